/*
 * Steers a missile toward the player while it is above the player and trails fire effects behind
 * it, spawning one whenever count is below zero.
 */
package game;

//----------------------------------------------------------------------------
// Enemy module (ミサイル)
//----------------------------------------------------------------------------
public class Missile implements EnemyModule {
    public void init(Ship.Info info) {
        Logging.trace("info=" + info + ", id=" + info.id);
        info.sprite.options |= 0x000F;
        info.sprite.dy = Real.IntToReal(2);
    }
    public void action(Ship.Info info) {
        Surface.Info surface_info = Surface.getInfo(info.sprite.surface_id);
        Surface.Info surface_ship = Surface.getInfo(MyShip.ship.sprite.surface_id);
        info.sprite.dx = 0;
        // Steering happens only while the missile's y is less than the player's; after that dx
        // stays 0 and it moves only vertically.
        if (info.sprite.y < MyShip.ship.sprite.y) {
            // Centres are compared by adding half of each frame width in fixed-point, so sprites
            // of different widths line up.
            int x0 = info.sprite.x + (Real.IntToReal(surface_info.frame_width) >> 1);
            int x1 = MyShip.ship.sprite.x + (Real.IntToReal(surface_ship.frame_width) >> 1);
            if (x0 < x1)
                info.sprite.dx = Real.IntToReal(1);
            else if (x0 > x1)
                info.sprite.dx = -Real.IntToReal(1);
        }
        if (info.count < 0) {
            Effect.Info effect = Effect.getInfo(Effect.EFFECT_ID_FIRE);
            if (effect != null) {
                Effect.setPosition(effect, info.sprite, 0, -Real.IntToReal(25));
                effect.sprite.dx = Real.IntToReal((int) SystemInfo.Random(-2, 2));
                effect.sprite.dy = -Real.IntToReal((int) SystemInfo.Random(2, 4));
                // count is reset only when an effect was obtained, so a full effect pool makes it
                // retry on the next action.
                info.count = 5;
            }
        }
    }
    public void term(Ship.Info info) {
        Logging.trace("info=" + info);
    }
};
