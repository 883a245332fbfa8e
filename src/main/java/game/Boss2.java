/*
 * Drives the second boss as a state machine over info.stat, with the SHIP_ACT_* bits in info.flag
 * choosing a sub-behaviour inside each state. Enemy.action lowers info.count once per frame before
 * calling action, so each state waits until the count drops below zero and then reloads it. After
 * a slow entry the boss sweeps sideways firing paired rays. It then sprays aimed bullets, rushes
 * down and climbs back, or tracks the player and discharges rays, photons and missiles while
 * rising. init sets the SYSTEM_STAT_BOSS2 bit in the shared SystemInfo.status and term clears it.
 */
package game;

public class Boss2 implements EnemyModule
{
    /**
     * Action bits live in info.flag beside the Ship.SHIP_FLAG_* bits; the mask spans the low byte
     * and each value below is one single bit in it, so clearing with ~SHIP_ACT_MASK before setting
     * one leaves just that action among these set.
     */
    public static final short SHIP_ACT_MASK = 0xff;
    public static final short SHIP_ACT_MOVE = 1;
    public static final short SHIP_ACT_RUSH = 2;
    public static final short SHIP_ACT_BACK = 4;
    public static final short SHIP_ACT_CHARGE = 8;
    public static final short SHIP_ACT_DISCHARGE = 16;

    public void init(Ship.Info info)
    {
        Logging.trace("info=" + info + ", id=" + info.id);
        // Marks the boss as present in the shared status; term removes the bit again.
        SystemInfo.status |= SystemInfo.SYSTEM_STAT_BOSS2;
        // Starts heavy, immune to damage and exempt from the off-screen removal in Enemy.action.
        info.flag |= Ship.SHIP_FLAG_HEAVY | Ship.SHIP_FLAG_NODAMAGE | Ship.SHIP_FLAG_NOCLIP;
        // Replaces the entry count of 10 set by Enemy.getInfo, so the entry descent lasts 151
        // frames, as the count runs from 150 down to -1.
        info.count = 150;
        info.sprite.dy = Real.IntToReal(2) >> 1;
    }

    public void action(Ship.Info info)
    {
        switch (info.stat)
        {
        case Ship.SHIP_STAT_APPEAR:
            // Entry ends once the 150-frame count runs out.
            if (info.count < 0)
            {
                // Keeps only bits inside Ship.SHIP_FLAG_SYSTEM, minus NODAMAGE, so from here on
                // the boss can take damage.
                info.flag &= Ship.SHIP_FLAG_SYSTEM & ~Ship.SHIP_FLAG_NODAMAGE;
                // First sweep: it bounces sideways for 61 frames with the MOVE action set.
                info.stat = Ship.SHIP_STAT_MOVE;
                info.count = 60;
                info.sprite.dy = 0;
                info.flag |= SHIP_ACT_MOVE;

                // Direction comes from the parity of the score's tens digit: score 1230 gives 123
                // % 10 = 3, which is odd, so it moves right; 1240 gives 4, so it moves left.
                if (((SystemInfo.score / 10) % 10 & 1) != 0)
                    info.sprite.dx = Real.IntToReal(2);
                else
                    info.sprite.dx = -Real.IntToReal(2);
            }
            break;
        case Ship.SHIP_STAT_NORMAL:
            // Every NORMAL exit waits for the count to underflow; the 5 loaded here is also the
            // first delay in FIRE and the recheck interval while the boss is still climbing.
            if (info.count < 0)
            {
                info.sprite.dx = 0;
                info.count = 5;

                // DISCHARGE or BACK means the boss is on its way back up; it stays NORMAL until y
                // is above 8 units, checked every six frames.
                if ((info.flag & (SHIP_ACT_DISCHARGE | SHIP_ACT_BACK)) != 0)
                {
                    if (info.sprite.y < Real.IntToReal(8))
                    {
                        // The truncated draw picks the next sweep: negative goes left and positive
                        // goes right, each for 121 frames, while zero sets CHARGE and enters MOVE
                        // without the MOVE bit, so the boss tracks the player.
                        int rand = (int)SystemInfo.Random(-3, 3);

                        // Clears the user flag bits before the next action bit is added.
                        info.flag &= ~Ship.SHIP_FLAG_USERS;
                        info.stat = Ship.SHIP_STAT_MOVE;
                        info.sprite.dy = 0;

                        if (rand < 0)
                        {
                            info.flag |= SHIP_ACT_MOVE;
                            info.sprite.dx = -Real.IntToReal(2);
                            info.count = 120;
                        }
                        else if (rand > 0)
                        {
                            info.flag |= SHIP_ACT_MOVE;
                            info.sprite.dx = Real.IntToReal(2);
                            info.count = 120;
                        }
                        else
                            info.flag |= SHIP_ACT_CHARGE;
                    }
                }
                else
                {
                    // CHARGE starts the discharge: the action bits are reset to DISCHARGE alone
                    // and y speed becomes minus half a unit per frame while it fires.
                    if ((info.flag & SHIP_ACT_CHARGE) != 0)
                    {
                        info.stat = Ship.SHIP_STAT_FIRE;
                        info.flag &= ~SHIP_ACT_MASK;
                        info.flag |= SHIP_ACT_DISCHARGE;
                        info.sprite.dy = -Real.IntToReal(1) >> 1;
                    }
                    else
                    {
                        // Otherwise FIRE; above level 7 a draw below 2 out of 0..4 makes it a RUSH
                        // moving down half a unit per frame, and without RUSH or DISCHARGE FIRE
                        // runs the aimed fan.
                        info.stat = Ship.SHIP_STAT_FIRE;

                        if (SystemInfo.level > 7 && SystemInfo.Random(0.0, 4.0) < 2.0)
                        {
                            info.flag &= ~SHIP_ACT_MASK;
                            info.flag |= SHIP_ACT_RUSH;
                            info.sprite.dy = Real.IntToReal(1) >> 1;
                        }
                    }
                }
            }
            break;
        case Ship.SHIP_STAT_MOVE:
            // When sweep time runs out the boss goes NORMAL for 121 frames, but the rest of this
            // case still runs in this frame.
            if (info.count < 0)
            {
                info.stat = Ship.SHIP_STAT_NORMAL;
                info.sprite.dx = 0;
                info.count = 120;
            }

            // With MOVE set the boss bounces: it reverses when moving left past x 0, or moving
            // right with its right edge beyond SystemInfo.WIDTH, all compared in reals.
            if ((info.flag & SHIP_ACT_MOVE) != 0)
            {
                Surface.Info surface_info = Surface.getInfo(info.sprite.surface_id);

                if (info.sprite.dx < 0 && info.sprite.x < 0 || info.sprite.dx > 0 && info.sprite.x + Real.IntToReal(surface_info.frame_width) > Real.IntToReal(SystemInfo.WIDTH))
                {
                    info.sprite.dx = -info.sprite.dx;
                }
            }
            else
            {
                // Without MOVE it tracks the player by comparing horizontal centres, each being x
                // plus half the frame width.
                Surface.Info surface_info = Surface.getInfo(info.sprite.surface_id);
                Surface.Info surface_ship = Surface.getInfo(MyShip.ship.sprite.surface_id);
                int x0 = info.sprite.x + (Real.IntToReal(surface_info.frame_width) >> 1);
                int x1 = MyShip.ship.sprite.x + (Real.IntToReal(surface_ship.frame_width) >> 1);
                int dx = x1 - x0;

                // Within 8 units either side counts as lined up: it stops and goes NORMAL for 61
                // frames; otherwise it steps 2 units per frame toward the player.
                if (-Real.IntToReal(8) <= dx && dx <= Real.IntToReal(8))
                {
                    info.sprite.dx = 0;
                    info.count = 60;
                    info.stat = Ship.SHIP_STAT_NORMAL;
                }
                else
                    info.sprite.dx = dx < 0 ? -Real.IntToReal(2) : Real.IntToReal(2);
            }

            // Paired rays while in MOVE: the count is masked with 7 above level 10, else with 15,
            // so volleys come every 8 or 16 frames; the count of 120 set above gives 120 & 7 = 0,
            // which fires, while 120 & 15 = 8 does not.
            if ((info.count & (SystemInfo.level > 10 ? 7 : 15)) == 0)
            {
                // Each ray fires only if the shared enemy shot pool returned one, with offsets of
                // minus and plus 30 in x and 40 in y, falling 3 units per frame.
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
                }
            }
            break;
        case Ship.SHIP_STAT_FIRE:
            // FIRE acts every six frames: the count reloads to 5 and is tested below zero.
            if (info.count < 0)
            {
                info.count = 5;

                if ((info.flag & SHIP_ACT_RUSH) != 0)
                {
                    // During a rush, a draw over -2..18 above the level fires a photon up at 8
                    // units per frame with a whole sideways speed from a -8..8 draw, so higher
                    // levels pass this test less often.
                    if (SystemInfo.Random(-2.0, 18.0) > SystemInfo.level)
                    {
                        Shot.Info shot = Shot.getInfo(Enemy.enemy_shot_mgr, Shot.SHOT_ID_PHOTON);

                        if (shot != null)
                        {
                            Shot.fire(shot, info, 0, 0);
                            shot.sprite.dy = Real.IntToReal(-8);
                            shot.sprite.dx = Real.IntToReal((int)SystemInfo.Random(-8, 8));
                        }
                    }

                    // The rush ends once the boss, moving down, passes y 224: it switches to BACK,
                    // waits in NORMAL and climbs one unit per frame until NORMAL sees y below 8.
                    if (info.sprite.dy > 0 && info.sprite.y > Real.IntToReal(224))
                    {
                        info.flag &= ~SHIP_ACT_MASK;
                        info.flag |= SHIP_ACT_BACK;
                        info.stat = Ship.SHIP_STAT_NORMAL;
                        info.count = 60;
                        info.sprite.dx = 0;
                        info.sprite.dy = -Real.IntToReal(1);
                    }
                }
                else if ((info.flag & SHIP_ACT_DISCHARGE) != 0)
                {
                    // Discharge drops a RAY2 from offset 32 in y every six frames, plus a photon
                    // when a 1..18 draw falls below the level, which grows likelier as the level
                    // rises.
                    Shot.Info shot = Shot.getInfo(Enemy.enemy_shot_mgr, Shot.SHOT_ID_RAY2);

                    if (shot != null)
                    {
                        Shot.fire(shot, info, 0, Real.IntToReal(32));
                        shot.sprite.dy = Real.IntToReal(3);
                    }
                    if (SystemInfo.Random(1.0, 18.0) < SystemInfo.level)
                    {
                        shot = Shot.getInfo(Enemy.enemy_shot_mgr, Shot.SHOT_ID_PHOTON);
                        if (shot != null)
                        {
                            Shot.fire(shot, info, 0, 0);
                            shot.sprite.dy = Real.IntToReal(-8);
                            shot.sprite.dx = Real.IntToReal((int)SystemInfo.Random(-8, 8));
                        }
                    }

                    // Two missiles spawn as enemies through Enemy.getInfo, centred 30 units left
                    // and right of the boss centre and 15 below it; half the missile frame is
                    // subtracted so its centre, not its corner, lands there.
                    if (SystemInfo.Random(-2.0, 18.0) < SystemInfo.level)
                    {
                        Surface.Info surface_info = Surface.getInfo(info.sprite.surface_id);
                        Surface.Info surface_ship = Surface.getInfo(Texture.TEX_MISSILE);
                        int x0 = info.sprite.x + (Real.IntToReal(surface_info.frame_width) >> 1);
                        int y0 = info.sprite.y + (Real.IntToReal(surface_info.frame_height) >> 1);
                        int x1 = Real.IntToReal(surface_ship.frame_width) >> 1;
                        int y1 = Real.IntToReal(surface_ship.frame_height) >> 1;

                        Enemy.getInfo(Ship.SHIP_ID_MISSILE, x0 - Real.IntToReal(30) - x1, y0 + Real.IntToReal(15) - y1);
                        Enemy.getInfo(Ship.SHIP_ID_MISSILE, x0 + Real.IntToReal(30) - x1, y0 + Real.IntToReal(15) - y1);
                    }

                    // Each step may end the discharge, going NORMAL for 121 frames with y speed
                    // zero; DISCHARGE stays set, so NORMAL next takes its DISCHARGE or BACK
                    // branch.
                    if (SystemInfo.Random(-2.0, 18.0) > SystemInfo.level)
                    {
                        info.stat = Ship.SHIP_STAT_NORMAL;
                        info.count = 120;
                        info.sprite.dy = 0;
                    }
                }
                else
                {
                    // With neither RUSH nor DISCHARGE, a draw over 0..128 above the level fires a
                    // nine-bullet fan at the player, each bullet at speed 2 units.
                    if (SystemInfo.Random(0.0, 128.0) > SystemInfo.level)
                    {
                        // The angle to the player is taken once: three bullets leave the origin at
                        // it and at plus and minus 15, and three from each side 25 units out at
                        // 30, 45 and 60 further, minus on the left, plus on the right.
                        double angle = Sprite.getAngle(info.sprite, MyShip.ship.sprite);
                        Shot.Info shot1 = Shot.getInfo(Enemy.enemy_shot_mgr, Shot.SHOT_ID_BALLET);
                        Shot.Info shot2 = Shot.getInfo(Enemy.enemy_shot_mgr, Shot.SHOT_ID_BALLET);
                        Shot.Info shot3 = Shot.getInfo(Enemy.enemy_shot_mgr, Shot.SHOT_ID_BALLET);
                        Shot.Info shot4 = Shot.getInfo(Enemy.enemy_shot_mgr, Shot.SHOT_ID_BALLET);
                        Shot.Info shot5 = Shot.getInfo(Enemy.enemy_shot_mgr, Shot.SHOT_ID_BALLET);
                        Shot.Info shot6 = Shot.getInfo(Enemy.enemy_shot_mgr, Shot.SHOT_ID_BALLET);
                        Shot.Info shot7 = Shot.getInfo(Enemy.enemy_shot_mgr, Shot.SHOT_ID_BALLET);
                        Shot.Info shot8 = Shot.getInfo(Enemy.enemy_shot_mgr, Shot.SHOT_ID_BALLET);
                        Shot.Info shot9 = Shot.getInfo(Enemy.enemy_shot_mgr, Shot.SHOT_ID_BALLET);

                        if (shot1 != null)
                        {
                            Shot.fire(shot1, info, 0, 0);
                            Sprite.setAngle(shot1.sprite, angle, Real.IntToReal(2));
                        }
                        if (shot2 != null)
                        {
                            Shot.fire(shot2, info, 0, 0);
                            Sprite.setAngle(shot2.sprite, angle - 15, Real.IntToReal(2));
                        }
                        if (shot3 != null)
                        {
                            Shot.fire(shot3, info, 0, 0);
                            Sprite.setAngle(shot3.sprite, angle + 15, Real.IntToReal(2));
                        }
                        if (shot4 != null)
                        {
                            Shot.fire(shot4, info, Real.IntToReal(-25), 0);
                            Sprite.setAngle(shot4.sprite, angle - 30, Real.IntToReal(2));
                        }
                        if (shot5 != null)
                        {
                            Shot.fire(shot5, info, Real.IntToReal(-25), 0);
                            Sprite.setAngle(shot5.sprite, angle - 45, Real.IntToReal(2));
                        }
                        if (shot6 != null)
                        {
                            Shot.fire(shot6, info, Real.IntToReal(-25), 0);
                            Sprite.setAngle(shot6.sprite, angle - 60, Real.IntToReal(2));
                        }
                        if (shot7 != null)
                        {
                            Shot.fire(shot7, info, Real.IntToReal(25), 0);
                            Sprite.setAngle(shot7.sprite, angle + 30, Real.IntToReal(2));
                        }
                        if (shot8 != null)
                        {
                            Shot.fire(shot8, info, Real.IntToReal(25), 0);
                            Sprite.setAngle(shot8.sprite, angle + 45, Real.IntToReal(2));
                        }
                        if (shot9 != null)
                        {
                            Shot.fire(shot9, info, Real.IntToReal(25), 0);
                            Sprite.setAngle(shot9.sprite, angle + 60, Real.IntToReal(2));
                        }

                        // After a fan, a draw over -4..18 above the level starts a 61-frame sweep
                        // in a random direction; otherwise the boss stays in FIRE and tries again
                        // after six frames.
                        if (SystemInfo.Random(-4.0, 18.0) > SystemInfo.level)
                        {
                            info.stat = Ship.SHIP_STAT_MOVE;
                            info.flag |= SHIP_ACT_MOVE;
                            info.count = 60;
                            info.sprite.dy = 0;

                            if (SystemInfo.Random(-2.0, 2.0) < 0)
                                info.sprite.dx = Real.IntToReal(-2);
                            else
                                info.sprite.dx = Real.IntToReal(2);
                        }
                    }
                }
            }
        }
    }

    public void term(Ship.Info info)
    {
        Logging.trace("info=" + info);
        SystemInfo.status &= ~SystemInfo.SYSTEM_STAT_BOSS2;
    }
}
