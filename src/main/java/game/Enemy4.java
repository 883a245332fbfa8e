/*
 * Drives one enemy type through a cycle of states: it enters, slides toward the player's column,
 * slows to aim, fires a pair of shots and moves again. Each action call takes at most one
 * transition, and only once the ship's count is below zero; the aim and fire steps also need a
 * random draw to pass against the level.
 */
package game;

//----------------------------------------------------------------------------
// Enemy module 4
//----------------------------------------------------------------------------
public class Enemy4 implements EnemyModule {
    public void init(Ship.Info info) {
        Logging.trace("info=" + info + ", id=" + info.id);
        // Starts the ship moving down at one whole unit in Real's fixed-point form, the same speed
        // the fire step restores.
        info.sprite.dy = Real.IntToReal(1);
    }
    public void action(Ship.Info info) {
        switch (info.stat) {
        case Ship.SHIP_STAT_APPEAR:
            if (info.count < 0) {
                info.count = 5;
                info.stat = Ship.SHIP_STAT_MOVE;
            }
            break;
        case Ship.SHIP_STAT_NORMAL:
            // Higher levels pass this check more often, since the value drawn by Random(0, 128)
            // must fall below SystemInfo.level.
            if (info.count < 0 && SystemInfo.Random(0, 128) < SystemInfo.level) {
                info.sprite.dx = 0;
                // Right-shifting the fixed-point unit halves it, so the ship drifts down at half
                // speed while it aims.
                info.sprite.dy = Real.IntToReal(1) >> 1;
                info.count = 5;
                info.stat = Ship.SHIP_STAT_FIRE;
            }
            break;
        case Ship.SHIP_STAT_MOVE:
            if (info.count < 0) {
                // Steers toward the player's current x with a fresh random speed, and stops
                // sideways drift when both x values are equal.
                if (info.sprite.x < MyShip.ship.sprite.x) {
                    info.sprite.dx = Real.IntToReal((int) SystemInfo.Random(2, 6));
                } else if (info.sprite.x > MyShip.ship.sprite.x) {
                    info.sprite.dx = -Real.IntToReal((int) SystemInfo.Random(2, 6));
                } else {
                    info.sprite.dx = 0;
                }
                info.count = 5;
                info.stat = Ship.SHIP_STAT_NORMAL;
            }
            break;
        case Ship.SHIP_STAT_FIRE:
            if (info.count < 0 && SystemInfo.Random(0, 128) < SystemInfo.level) {
                // The two shots are requested separately, so either may be null when the pool is
                // full; the sound plays only when the second, right-hand shot is fired.
                Shot.Info shot1 = Shot.getInfo(Enemy.enemy_shot_mgr, Shot.SHOT_ID_RAY1);
                Shot.Info shot2 = Shot.getInfo(Enemy.enemy_shot_mgr, Shot.SHOT_ID_RAY1);
                if (shot1 != null) {
                    Shot.fire(shot1, info, Real.IntToReal(-16), 0);
                    shot1.sprite.dy = Real.IntToReal(2);
                }
                if (shot2 != null) {
                    Shot.fire(shot2, info, Real.IntToReal(16), 0);
                    shot2.sprite.dy = Real.IntToReal(2);
                    Sound.playEffect(0);
                }
                info.sprite.dy = Real.IntToReal(1);
                info.count = 20;
                info.stat = Ship.SHIP_STAT_MOVE;
            }
            break;
        }
    }
    public void term(Ship.Info info) {
        Logging.trace("info=" + info);
    }
};
