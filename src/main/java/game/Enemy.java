/*
 * Owns the enemy ship and enemy shot pools and runs every live enemy each frame, handing its
 * behaviour to a per-type module picked by ship id. getInfo takes a ship from the pool, puts it in
 * APPEAR and lets the module's init adjust it. action moves, collides, dispatches and draws each
 * ship, and returns it to the pool when it leaves the clip area or reaches LOST. Modules share the
 * enemy shot manager and can spawn further enemies through getInfo.
 */
package game;

import java.util.LinkedList;

public class Enemy
{
    public static Ship.Manager enemy_mgr = new Ship.Manager();
    public static Shot.Manager enemy_shot_mgr = new Shot.Manager();

    /**
     * Indexed by ship id minus one, so ids run from 1 to 8; any other id throws
     * ArrayIndexOutOfBoundsException.
     */
    private static EnemyModule func_enemy[] =
    {
        new Enemy1(),   // 1
        new Enemy2(),   // 2
        new Enemy3(),   // 3
        new Enemy4(),   // 4
        new Enemy5(),   // 5
        new Missile(),  // 6
        new Boss1(),    // 7
        new Boss2()     // 8
    };

    public static void init()
    {
        Ship.init(enemy_mgr, SystemInfo.ENEMY_MAX);
        Shot.init(enemy_shot_mgr, SystemInfo.ENEMY_SHOT_MAX);

    }

    /**
     * Get an enemy info from the enemy pool and position it at (x, y).
     */
    public static Ship.Info getInfo(int id, int x, int y)
    {
        Ship.Info info = Ship.getInfo(enemy_mgr, id);

        if (info != null)
        {
            info.stat = Ship.SHIP_STAT_APPEAR;
            // Default entry count of 10, set before the module's init so init may override it, as
            // Boss2 does.
            info.count = 10;
            info.sprite.x = x;
            info.sprite.y = y;

            func_enemy[id-1].init(info);
        }

        return info;
    }


    /**
     * Move and draw every active enemy. Enemies are dropped when they
     * drift off-screen (unless flagged SHIP_FLAG_NOCLIP) or when their state
     * reaches 0; touching the player's ship knocks it down.
     */
    public static void action()
    {
        LinkedList active = enemy_mgr.active;

        // The active list is swapped out and rebuilt, so this pass handles only the enemies
        // present when it starts.
        enemy_mgr.active = new LinkedList();

        while (!active.isEmpty())
        {
            Ship.Info info = (Ship.Info)active.poll();
            int x0 = 0, y0 = 0, x1 = 0, y1 = 0;
            boolean remove = false;
    
            // Check if off-screen
            if ((info.flag & Ship.SHIP_FLAG_NOCLIP) == 0)
            {
                Surface.Info surface = Surface.getInfo(info.sprite.surface_id);
    
                x0 = Real.RealToInt(info.sprite.x);
                y0 = Real.RealToInt(info.sprite.y);
                x1 = x0 + surface.frame_width - 1;
                y1 = y0 + surface.frame_height - 1;

                if (x0 > SystemInfo.CLIP_X1 || x1 < SystemInfo.CLIP_X0 || y0 > SystemInfo.CLIP_Y1 || y1 < SystemInfo.CLIP_Y0)
                    remove = true;
            }

            if (remove)
            {
                Logging.trace("delete(info=" + info + ", id=" + info.id + ", x0=" + x0 + ", y0=" + y0 + ", x1=" + x1 + ", y1=" + y1 + ")");
                Ship.dropInfo(enemy_mgr, info);
            }
            else
            {
                // The count drops before the module runs, so a module that loads count N sees it
                // below zero on the N+1th frame.
                info.count--;

                switch (info.stat)
                {
                case Ship.SHIP_STAT_APPEAR:
                case Ship.SHIP_STAT_NORMAL:
                case Ship.SHIP_STAT_MOVE:
                case Ship.SHIP_STAT_FIRE:
                    if (Sprite.collisionCheck(info.sprite, MyShip.ship.sprite))
                    {
                        // Touching the player knocks the player ship down with a quarter of this
                        // enemy's velocity.
                        Ship.down(MyShip.ship, info, info.sprite.dx >> 2, info.sprite.dy >> 2);
                    }
                    // Tested again because Ship.down also receives this enemy, and the module must
                    // not run once it is exploding.
                    if (info.stat != Ship.SHIP_STAT_EXPLOSION)
                        func_enemy[info.id-1].action(info);
                    break;
                case Ship.SHIP_STAT_EXPLOSION:
                    // Once the explosion count runs out the ship becomes LOST and is released just
                    // below, in the same frame.
                    if (info.count < 0)
                        info.stat = Ship.SHIP_STAT_LOST;
                    break;
                }

                if (info.stat == Ship.SHIP_STAT_LOST)
                {
                    func_enemy[info.id-1].term(info);
                    Logging.trace("delete(info=" + info + ", id=%" + info.id + ")");
                    Ship.dropInfo(enemy_mgr, info);
                }
                else
                {
                    // The DOWN flag lasts one frame; it is cleared before the ship is moved, drawn
                    // and kept for the next pass.
                    info.flag &= ~Ship.SHIP_FLAG_DOWN;
                    Sprite.action(info.sprite);
                    Sprite.put(info.sprite);
                    enemy_mgr.active.add(info);
                }
            }
        } // while active

    }
}
