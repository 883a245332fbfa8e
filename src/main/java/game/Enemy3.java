/*
 * Runs an enemy that falls half a unit per frame, turns its horizontal motion toward the player
 * during entry, then cycles MOVE, NORMAL and FIRE, dropping single rays with a sound.
 */
package game;

public class Enemy3 implements EnemyModule
{
    public void init(Ship.Info info)
    {
        Logging.trace("info=" + info + ", id=" + info.id);
        info.sprite.dy = Real.IntToReal(1) >> 1;
    }

    public void action(Ship.Info info)
    {
        switch (info.stat)
        {
        case Ship.SHIP_STAT_APPEAR:
            // Flips dx whenever it points away from the player's x, so during entry it heads
            // toward the player's side.
            if (info.sprite.x < MyShip.ship.sprite.x && info.sprite.dx < 0 || info.sprite.x > MyShip.ship.sprite.x && info.sprite.dx > 0)
                info.sprite.dx = -info.sprite.dx;
            if (info.count < 0)
            {
                info.count = 5;
                info.stat = Ship.SHIP_STAT_MOVE;
            }
            break;
        case Ship.SHIP_STAT_NORMAL:
            // Once the count is spent, each frame a 0..128 draw below the level starts FIRE.
            if (info.count < 0 && SystemInfo.Random(0, 128) < SystemInfo.level)
            {
                info.count = 5;
                info.stat = Ship.SHIP_STAT_FIRE;
            }
            break;
        case Ship.SHIP_STAT_MOVE:
            if (info.count < 0)
            {
                info.count = 5;
                info.stat = Ship.SHIP_STAT_NORMAL;
            }
            break;
        case Ship.SHIP_STAT_FIRE:
            if (info.count < 0 && SystemInfo.Random(0, 128) < SystemInfo.level)
            {
                // The ray falls 2 units per frame and sound effect 0 plays only when a shot was
                // available; the next MOVE lasts 11 frames.
                Shot.Info shot = Shot.getInfo(Enemy.enemy_shot_mgr, Shot.SHOT_ID_RAY1);

                if (shot != null)
                {
                    Shot.fire(shot, info, 0, 0);
                    shot.sprite.dy = Real.IntToReal(2);
                    Sound.playEffect(0);
                }

                info.count = 10;
                info.stat = Ship.SHIP_STAT_MOVE;
            }
            break;
        } // switch
    }

    public void term(Ship.Info info)
    {
        Logging.trace("info=" + info);
    }
}
