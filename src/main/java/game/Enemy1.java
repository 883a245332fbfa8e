/*
 * Runs a basic enemy that falls one unit per frame and cycles MOVE, NORMAL and FIRE, waiting six
 * frames per step, then taking a level-based chance each frame to go on and to release one homing
 * bullet.
 */
package game;

public class Enemy1 implements EnemyModule
{
    public void init(Ship.Info info)
    {
        Logging.trace("info=" + info + ", id=" + info.id);
        info.sprite.dy = Real.IntToReal(1);
    }

    public void action(Ship.Info info)
    {
        switch (info.stat)
        {
        case Ship.SHIP_STAT_APPEAR:
            if (info.count < 0)
            {
                info.count = 5;
                info.stat = Ship.SHIP_STAT_MOVE;
            }
            break;
        case Ship.SHIP_STAT_NORMAL:
            // Once the count is spent, each frame a 0..128 draw below the level moves it to FIRE,
            // so higher levels fire sooner.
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
                Shot.Info shot = Shot.getInfo(Enemy.enemy_shot_mgr, Shot.SHOT_ID_BALLET);

                if (shot != null)
                {
                    Shot.fire(shot, info, 0, 0);
                    // The bullet homes on the player ship at one unit of speed; the enemy returns
                    // to MOVE even when the shot pool returned nothing.
                    Shot.homing(shot, MyShip.ship, Real.IntToReal(1));
                }
                info.count = 5;
                info.stat = Ship.SHIP_STAT_MOVE;
            }
            break;
        // Any other state skips the edge bounce below.
        default:
            return;
        } // switch

        // Reverses horizontal motion past the 10 and 310 unit margins, but only when moving toward
        // that edge.
        if (info.sprite.dx < 0 && info.sprite.x < Real.IntToReal(10) || info.sprite.dx > 0 && info.sprite.x > Real.IntToReal(310))
        {
            info.sprite.dx = -info.sprite.dx;
        }
    }

    public void term(Ship.Info info)
    {
        Logging.trace("info=" + info);
    }
}
