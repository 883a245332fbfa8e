package game;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Visual effects are recycled between the pool and active lists instead of being allocated per
 * use.
 */
public class Effect
{
    public static final byte EFFECT_ID_EXPLOSION = 0;
    public static final byte EFFECT_ID_BOMB = 1;
    public static final byte EFFECT_ID_FIRE = 2;
    public static final byte EFFECT_ID_MOON = 3;
    public static final byte EFFECT_ID_PLANET = 4;
    public static final byte EFFECT_ID_HIT = 5;
    public static final byte EFFECT_ID_MAX = 6;

    public static class Info
    {
        public int id;
        public Sprite.Info sprite;

        public Info()
        {
            sprite = new Sprite.Info();
        }

        public void init()
        {
            id = 0;
            sprite.init();
        }
    }

    public static class Type
    {
        int tex_id;
        int options;
        int frame_start;
        int frame_end;
        int frame_interval;

        public Type(int tex_id, int options, int frame_start, int frame_end, int frame_interval)
        {
            this.tex_id = tex_id;
            this.options = options;
            this.frame_start = frame_start;
            this.frame_end = frame_end;
            this.frame_interval = frame_interval;
        }
    }

    public static class Manager
    {
        LinkedList active;
        LinkedList pool;

        public Manager()
        {
            active = new LinkedList();
            pool = new LinkedList();
        }
    }

    /**
     * Indexed by EFFECT_ID_*, so the order must match the ids. EFFECT_ID_MAX equals the length of
     * this table.
     */
    private static Type types[] =
    {
        new Type(Texture.TEX_EXPLOSION, Sprite.SPRITE_FRAME64 | Sprite.SPRITE_USE_ANIME, 0, 14, 1),
        new Type(Texture.TEX_BOMB, Sprite.SPRITE_FRAME | Sprite.SPRITE_USE_ANIME, 0, 15, 1),
        new Type(Texture.TEX_FIRE, Sprite.SPRITE_FRAME | Sprite.SPRITE_USE_LOWER | Sprite.SPRITE_USE_ANIME | Sprite.SPRITE_USE_MOVE, 0, 9, 2),
        new Type(Texture.TEX_MOON, Sprite.SPRITE_USE_MOVE | 255, 0, 0, 0),
        new Type(Texture.TEX_PLANET, Sprite.SPRITE_USE_MOVE | 254, 0, 0, 0),
        new Type(Texture.TEX_HIT, Sprite.SPRITE_FRAME32 | Sprite.SPRITE_USE_ANIME | Sprite.SPRITE_USE_MOVE, 0, 7, 4)
    };

    private static Manager mgr = new Manager();

    /**
     * Reset the effect manager: on first use allocate a pool of EFFECT_MAX
     * effects, otherwise recycle every active effect back into the pool.
     * All pooled effects are then reset.
     */
    public static void init()
    {
        int count = SystemInfo.EFFECT_MAX;

        // Both lists being empty marks first use. With EFFECT_MAX 0 every call takes this path and
        // allocates nothing.
        if (mgr.active.isEmpty() && mgr.pool.isEmpty())
        {
            // First time: allocate the pool (EFFECT_MAX effect structs)
            for (; count-- > 0; )
            {
                mgr.pool.add(new Info());
            }
        }
        else
        {
            // Recycle active effects back into the pool
            mgr.pool.addAll(mgr.active);
            mgr.active.clear();
        }

        // Reset all effects in the pool to clean state
        for (Iterator it = mgr.pool.iterator(); it.hasNext(); )
        {
            Info info = (Info)it.next();
            info.init();
        }
    }

    /**
     * Get a new effect from the pool and activate it.
     *
     * @param id the effect id (EFFECT_ID_*)
     * @return the new effect, or null if none available
     */
    public static Info getInfo(int id)
    {
        Info info = (Info)mgr.pool.poll();

        if (info != null)
        {
            // id must be 0 to EFFECT_ID_MAX-1. The pool is polled first, so with an empty pool any
            // id returns null without reading types.
            Type type = types[id];

            mgr.active.add(info);
            info.id = id;
            info.sprite.surface_id = type.tex_id;
            info.sprite.options = Sprite.SPRITE_VISIBLE | type.options;
            info.sprite.frame_start = type.frame_start;
            info.sprite.frame_end = type.frame_end;
            info.sprite.frame_interval = type.frame_interval;
        }

        return info;
    }

    /**
     * Does not touch the active list. Callers must already have removed info from it, or the
     * effect would sit in both lists.
     */
    public static void dropInfo(Info info)
    {
        info.init();
        mgr.pool.add(info);
    }

    /**
     * Move and draw every active effect. Effects flagged for removal or
     * off-screen are recycled to the pool.
     */
    public static void action()
    {
        LinkedList active = mgr.active;

        // Swaps in a fresh list, so dropped effects are simply not re-added while the old list
        // drains.
        mgr.active = new LinkedList();
        while (!active.isEmpty())
        {
            Info info = (Info)active.poll();
            boolean remove = (info.sprite.options & Sprite.SPRITE_STOP_ANIME) != 0;

            // Check if off-screen
            if (!remove)
            {
                Surface.Info surface = Surface.getInfo(info.sprite.surface_id);
                int x0, y0, x1, y1;

                x0 = Real.RealToInt(info.sprite.x);
                y0 = Real.RealToInt(info.sprite.y);
                // Right and bottom edges are inclusive. An effect is dropped only when it lies
                // wholly outside the clip rectangle; partial overlap keeps it.
                x1 = x0 + surface.frame_width - 1;
                y1 = y0 + surface.frame_height - 1;

                if (x0 > SystemInfo.CLIP_X1 || x1 < SystemInfo.CLIP_X0 || y0 > SystemInfo.CLIP_Y1 || y1 < SystemInfo.CLIP_Y0)
                {
                    remove = true;
                }
            }

            if (remove)
            {
                dropInfo(info);
            }
            else
            {
                Sprite.action(info.sprite);
                Sprite.put(info.sprite);
                mgr.active.add(info);
            }
        }
    }

    /**
     * Center the effect on the given sprite, shifted by an offset.
     *
     * @param info the effect to position
     * @param spr  the sprite to position relative to
     * @param ox   x offset in reals
     * @param oy   y offset in reals
     */
    public static void setPosition(Info info, Sprite.Info spr, int ox, int oy)
    {
        Surface.Info surface_effect = Surface.getInfo(info.sprite.surface_id);
        Surface.Info surface_ship = Surface.getInfo(spr.surface_id);
        
        // Offsets by half the size difference to centre the effect. For example, a 32-wide ship
        // and a 64-wide effect shift the effect 16 pixels left.
        info.sprite.x = spr.x + ox + (Real.IntToReal(surface_ship.frame_width - surface_effect.frame_width) >> 1);
        info.sprite.y = spr.y + oy + (Real.IntToReal(surface_ship.frame_height - surface_effect.frame_height) >> 1);
    }
}
