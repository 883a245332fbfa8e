/*
 * Runs the first boss through two states chosen by info.stat: an entry that lowers it from above
 * while it takes no damage, then a side-to-side patrol that fires aimed bullets and paired lasers.
 * init raises the SYSTEM_STAT_BOSS1 status bit and term clears it, so other code can tell this
 * boss is on screen for as long as it lives. info.count is the shared timer: it ends the entry
 * when it drops below zero, paces the aimed bullets, and fires the lasers each time it goes
 * negative.
 */
package game;

//----------------------------------------------------------------------------
// Enemy module (ボスキャラ①)
//----------------------------------------------------------------------------
public class Boss1 implements EnemyModule
{
    public void init(Ship.Info info)
    {
        Logging.trace("info=" + info + ", id=" + info.id);
        SystemInfo.status |= SystemInfo.SYSTEM_STAT_BOSS1;
        info.flag |= Ship.SHIP_FLAG_HEAVY | Ship.SHIP_FLAG_NODAMAGE | Ship.SHIP_FLAG_NOCLIP;
        // The entry lasts until count falls below zero; dy is half of Real.IntToReal(1), so the
        // boss drifts down slowly.
        info.count = 320;
        info.sprite.dy = Real.IntToReal(1) >> 1;
    }

    public void action(Ship.Info info)
    {
        switch (info.stat)
        {
        case Ship.SHIP_STAT_APPEAR:
            // 登場：上からゆっくり降りてくる
            info.sprite.dx = 0;
            if (info.count < 0)
            {
                // The mask keeps only SHIP_FLAG_SYSTEM bits and always drops SHIP_FLAG_NODAMAGE,
                // so hits count from here on; RulesTest sees strength fall from 500 to 490 after
                // this step.
                info.flag &= Ship.SHIP_FLAG_SYSTEM & ~Ship.SHIP_FLAG_NODAMAGE;
                info.stat = Ship.SHIP_STAT_MOVE;
                info.count = 60;
                info.sprite.dy = 0;
                info.sprite.dx = Real.IntToReal(1);
            }
            break;
        case Ship.SHIP_STAT_MOVE:
            // 画面内で左右に移動
            Surface.Info surface_info = Surface.getInfo(info.sprite.surface_id);

            // The bounce happens only while heading outward, so a boss already past an edge turns
            // once rather than flipping every frame.
            if (info.sprite.dx < 0 && info.sprite.x < 0 || info.sprite.dx > 0 && info.sprite.x + Real.IntToReal(surface_info.frame_width) > Real.IntToReal(SystemInfo.WIDTH))
            {
                info.sprite.dx = -info.sprite.dx;
            }

            // 自機を狙う弾
            if ((info.count & (SystemInfo.level > 7 ? 15 : 31)) == 0)
            {
                Shot.Info shot = Shot.getInfo(Enemy.enemy_shot_mgr, Shot.SHOT_ID_BALLET);

                if (shot != null)
                {
                    Shot.fire(shot, info, 0, Real.IntToReal(40));
                    Sprite.setAngle(shot.sprite, Sprite.getAngle(shot.sprite, MyShip.ship.sprite), Real.IntToReal(2));
                }
            }

            // レーザー
            if (info.count < 0)
            {
                Shot.Info shot1 = Shot.getInfo(Enemy.enemy_shot_mgr, Shot.SHOT_ID_RAY1);
                Shot.Info shot2 = Shot.getInfo(Enemy.enemy_shot_mgr, Shot.SHOT_ID_RAY1);

                if (shot1 != null)
                {
                    Shot.fire(shot1, info, Real.IntToReal(-30), Real.IntToReal(40));
                    shot1.sprite.dy = Real.IntToReal(3);
                }
                if (shot2 != null)
                {
                    Shot.fire(shot2, info, Real.IntToReal(30), Real.IntToReal(40));
                    shot2.sprite.dy = Real.IntToReal(3);
                    Sound.playEffect(0);
                }
                // Example: level 5 waits 120 - 30 = 90 counts before the next pair of lasers.
                info.count = 120 - SystemInfo.level * 6;
            }
            break;
        }
    }

    public void term(Ship.Info info)
    {
        Logging.trace("info=" + info);
        SystemInfo.status &= ~SystemInfo.SYSTEM_STAT_BOSS1;
    }
}
