/*
 * Runs an enemy that falls two units per frame while bouncing between margins, then turns away
 * from the player at speed 4 and fires paired falling bullets at random, level-weighted moments.
 */
package game;

public class Enemy2 implements EnemyModule
{
    public void init(Ship.Info info)
    {
        Logging.trace("info=" + info + ", id=" + info.id);
        info.sprite.dy = Real.IntToReal(2);
    }

    public void action(Ship.Info info)
    {
        switch (info.stat)
        {
        case Ship.SHIP_STAT_APPEAR:
            // Only during entry does x bounce at the 10 and 310 unit margins.
            if (info.sprite.dx < 0 && info.sprite.x < Real.IntToReal(10) || info.sprite.dx > 0 && info.sprite.x > Real.IntToReal(310))
                info.sprite.dx = -info.sprite.dx;
            // Entry uses the count of 10 from Enemy.getInfo, so after 11 frames it goes to MOVE
            // for 61 frames.
            if (info.count < 0)
            {
                info.count = 60;
                info.stat = Ship.SHIP_STAT_MOVE;
            }
            break;
        case Ship.SHIP_STAT_NORMAL:
            // NORMAL ignores the count, so each frame a 0..128 draw below the level starts FIRE
            // with a 10-frame delay.
            if (SystemInfo.Random(0, 128) < SystemInfo.level)
            {
                info.count = 10;
                info.stat = Ship.SHIP_STAT_FIRE;
            }
            break;
        case Ship.SHIP_STAT_MOVE:
            if (info.count < 0)
            {
                // The velocity becomes speed 4 along the reverse of the angle getAngle gives from
                // this enemy to the player.
                Sprite.setAngle(info.sprite, Sprite.getAngle(info.sprite, MyShip.ship.sprite) - 180, Real.IntToReal(4));
                info.count = 0;
                info.stat = Ship.SHIP_STAT_NORMAL;
            }
            break;
        case Ship.SHIP_STAT_FIRE:
            // After the delay the draw is retried each frame; the bullets leave at x offsets -6
            // and 30 and fall 3 units per frame, and NORMAL follows even if the pool gave none.
            if (info.count < 0 && SystemInfo.Random(0, 128) < SystemInfo.level)
            {
                Shot.Info shot1 = Shot.getInfo(Enemy.enemy_shot_mgr, Shot.SHOT_ID_BALLET);
                Shot.Info shot2 = Shot.getInfo(Enemy.enemy_shot_mgr, Shot.SHOT_ID_BALLET);

                if (shot1 != null)
                {
                    Shot.fire(shot1, info, Real.IntToReal(-6), 0);
                    shot1.sprite.dy = Real.IntToReal(3);
                }

                if (shot2 != null)
                {
                    Shot.fire(shot2, info, Real.IntToReal(30), 0);
                    shot2.sprite.dy = Real.IntToReal(3);
                }
                info.count = 0;
                info.stat = Ship.SHIP_STAT_NORMAL;
            }
            break;
        } // switch
    }

    public void term(Ship.Info info)
    {
        Logging.trace("info=" + info);
    }
}
