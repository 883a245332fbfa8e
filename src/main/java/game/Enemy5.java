/*
 * Drives an enemy that closes in on the player while appearing, then cycles through move, idle and
 * fire states. Its fire state launches a missile as a separate ship created through Enemy.getInfo.
 */
package game;

//----------------------------------------------------------------------------
// Enemy module 5
//----------------------------------------------------------------------------
public class Enemy5 implements EnemyModule {
    public void init(Ship.Info info) {
        Logging.trace("info=" + info + ", id=" + info.id);
        info.sprite.dy = Real.IntToReal(1);
    }
    public void action(Ship.Info info) {
        switch (info.stat) {
        case Ship.SHIP_STAT_APPEAR:
            // While appearing, sideways speed is negated whenever it points away from the player,
            // so the ship keeps heading toward the player's x.
            if ((info.sprite.x < MyShip.ship.sprite.x && info.sprite.dx < 0) || (info.sprite.x > MyShip.ship.sprite.x && info.sprite.dx > 0)) {
                info.sprite.dx = -info.sprite.dx;
            }
            if (info.count < 0) {
                info.count = 5;
                info.stat = Ship.SHIP_STAT_MOVE;
            }
            break;
        case Ship.SHIP_STAT_NORMAL:
            if (info.count < 0 && SystemInfo.Random(0, 128) < SystemInfo.level) {
                info.count = 5;
                info.stat = Ship.SHIP_STAT_FIRE;
            }
            break;
        case Ship.SHIP_STAT_MOVE:
            if (info.count < 0) {
                info.count = 5;
                info.stat = Ship.SHIP_STAT_NORMAL;
            }
            break;
        case Ship.SHIP_STAT_FIRE:
            if (info.count < 0 && SystemInfo.Random(0, 128) < SystemInfo.level) {
                // The missile starts 22 whole units right of this ship's x at the same y; the
                // sound plays only if it was created, but the state moves on either way.
                Ship.Info missile = Enemy.getInfo(Ship.SHIP_ID_MISSILE, info.sprite.x + Real.IntToReal(22), info.sprite.y);
                if (missile != null) {
                    Sound.playEffect(2);
                }
                info.count = 10;
                info.stat = Ship.SHIP_STAT_MOVE;
            }
            break;
        }
    }
    public void term(Ship.Info info) {
        Logging.trace("info=" + info);
    }
};
