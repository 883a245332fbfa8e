/*
 * Keeps pools of reusable ship records and a per-kind stats table. Each Manager holds an active
 * list and a pool; init fills the pool on first use or moves every active record back to it.
 * getInfo takes a record from the pool, adds it to active and resets it from types[id]. down
 * applies a hit, drawing strength from the hitter, and either knocks the ship back or sets it
 * exploding and returns its points.
 */
package game;

import java.util.LinkedList;

public class Ship {

	/**
	 * Implements StrengthUsable so a ship can also be the hitter passed to down.
	 */
	public static class Info implements StrengthUsable{
		public int id;
		public Sprite.Info sprite = new Sprite.Info();
		public int stat;
		public int flag;
		/**
		 * Set to SHIP_DEF_LOST_WAIT when the ship starts exploding.
		 */
		public int count;
		public int point;
		public int strength;


		public int getStrength(){

			return strength;
		}
		@Override
		public void setStrength(int value) {
			strength = value;

		}
	}

	public static class Manager {
		/**
		 * Both raw lists hold Info records; a record moves from pool to active in getInfo.
		 */
		LinkedList active = new LinkedList();
		LinkedList pool = new LinkedList();
	}

	public static class Type {


		public Type(int tex_id, int strength, int point, int options, int collision_x0, int collision_y0,
				int collision_x1, int collision_y1) {

			this.tex_id = tex_id;
			this.strength = strength;
			this.point = point;
			this.options = options;
			this.collision_x0 = collision_x0;
			this.collision_y0 = collision_y0;
			this.collision_x1 = collision_x1;
			this.collision_y1 = collision_y1;
		}
		/**
		 * The collision box corners are in Real units, converted with IntToReal in the table
		 * below.
		 */
		int tex_id;
		int strength;
		int point;
		int options;
		int collision_x0;
		int collision_y0;
		int collision_x1;
		int collision_y1;
	}

	public static final byte SHIP_DEF_LOST_WAIT = 2;

	public static final byte SHIP_ID_ME = 0;
	public static final byte SHIP_ID_ENEMY = 1;

	/**
	 * The IDs index types, so ENEMY1 shares value 1 with ENEMY, and the table order must match: 0
	 * is the player ship, 8 the second boss, and SHIP_ID_MAX 9 equals the table length.
	 */
	public static final byte SHIP_ID_ENEMY1 = SHIP_ID_ENEMY;
	public static final byte SHIP_ID_ENEMY2 = 2;
	public static final byte SHIP_ID_ENEMY3 = 3;
	public static final byte SHIP_ID_ENEMY4 = 4;
	public static final byte SHIP_ID_ENEMY5 = 5;
	public static final byte SHIP_ID_MISSILE = 6;
	public static final byte SHIP_ID_BOSS1 = 7;
	public static final byte SHIP_ID_BOSS2 = 8;
	public static final byte SHIP_ID_MAX = 9;

	public static final byte SHIP_STAT_LOST = 0;
	public static final byte SHIP_STAT_APPEAR = 1;
	public static final byte SHIP_STAT_NORMAL = 2;
	public static final byte SHIP_STAT_MOVE = 3;
	public static final byte SHIP_STAT_FIRE = 4;
	public static final byte SHIP_STAT_EXPLOSION = 5;
	public static final byte SHIP_STAT_MAX = 6;

	public static final int SHIP_FLAG_DOWN = 1 << 24;
	public static final int SHIP_FLAG_HEAVY = 1 << 25;
	public static final int SHIP_FLAG_NODAMAGE = 1 << 26;
	public static final int SHIP_FLAG_NOCLIP = 1 << 27;
	public static final int SHIP_FLAG_NOPOOL = 1 << 28;

	/**
	 * The top eight bits hold the system flags DOWN to NOPOOL (bits 24 to 28); the low 24 bits are
	 * left to users.
	 */
	public static final int SHIP_FLAG_SYSTEM = 0xff000000;
	public static final int SHIP_FLAG_USERS = 0x00ffffff;

	/**
	 * Each table entry ORs its own small number into these sprite flags.
	 */
	private static final int SPRITE_OPT_SHIP = Sprite.SPRITE_FRAME | Sprite.SPRITE_LOOP_ANIME | Sprite.SPRITE_USE_ANIME |
			Sprite.SPRITE_USE_MOVE | Sprite.SPRITE_USE_COLLISION | Sprite.SPRITE_VISIBLE;

	private static Type types[] = {
			new Type(Texture.TEX_SHIP, 1, 0, SPRITE_OPT_SHIP | 2,
					Real.IntToReal(28), Real.IntToReal(10), Real.IntToReal(31), Real.IntToReal(19)),
			new Type(Texture.TEX_ENEMY1, 1, 10, SPRITE_OPT_SHIP | 10,
					Real.IntToReal(2), Real.IntToReal(2), Real.IntToReal(57), Real.IntToReal(57)),
			new Type(Texture.TEX_ENEMY2, 2, 20, SPRITE_OPT_SHIP | 11,
					Real.IntToReal(2), Real.IntToReal(2), Real.IntToReal(57), Real.IntToReal(57)),
			new Type(Texture.TEX_ENEMY3, 10, 30, SPRITE_OPT_SHIP | 12,
					Real.IntToReal(2), Real.IntToReal(2), Real.IntToReal(57), Real.IntToReal(57)),
			new Type(Texture.TEX_ENEMY4, 20, 40, SPRITE_OPT_SHIP | 13,
					Real.IntToReal(2), Real.IntToReal(2), Real.IntToReal(57), Real.IntToReal(57)),
			new Type(Texture.TEX_ENEMY5, 30, 50, SPRITE_OPT_SHIP | 14,
					Real.IntToReal(2), Real.IntToReal(2), Real.IntToReal(57), Real.IntToReal(57)),
			new Type(Texture.TEX_MISSILE, 1, 10, SPRITE_OPT_SHIP | 15,
					Real.IntToReal(4), Real.IntToReal(10), Real.IntToReal(12), Real.IntToReal(53)),
			new Type(Texture.TEX_BOSS1, 500, 1000, SPRITE_OPT_SHIP | 20,
					Real.IntToReal(18), Real.IntToReal(45), Real.IntToReal(81), Real.IntToReal(164)),
			new Type(Texture.TEX_BOSS2, 1000, 5000, SPRITE_OPT_SHIP | 20,
					Real.IntToReal(8), Real.IntToReal(42), Real.IntToReal(91), Real.IntToReal(116)),

	};

	public static void init(Manager mgr, int count) {
		// Only the first call creates count records; later calls ignore count and return all
		// active records to the pool, so after init(mgr, 50) and three getInfo calls, a second
		// init leaves 50 pooled and none active.
		if (mgr.active.isEmpty() && mgr.pool.isEmpty()) {
			for (; count-- > 0;) {
				mgr.pool.add(new Info());
			}
		} else {
			mgr.pool.addAll(mgr.active);
			mgr.active.clear();
		}
	}

	public static Info getInfo(Manager mgr, int id) {
		// poll returns null on an empty pool, so getInfo then returns null and callers must check.
		Info info = (Info) mgr.pool.poll();
		if (info != null) {
			Type type = types[id];
			mgr.active.add(info);
			info.id = id;
			info.stat = SHIP_STAT_NORMAL;
			info.flag = 0;
			info.count = 0;
			info.point = type.point;
			info.strength = type.strength;
			info.sprite.surface_id = type.tex_id;
			info.sprite.options = type.options;
			info.sprite.frame_start = 0;
			info.sprite.frame_end = 1;
			info.sprite.frame_interval = 5;

			info.sprite.collision_x0 = type.collision_x0;
			info.sprite.collision_y0 = type.collision_y0;
			info.sprite.collision_x1 = type.collision_x1;
			info.sprite.collision_y1 = type.collision_y1;
		}
		return info;
	}

	public static void dropInfo(Manager mgr, Info info) {
		// Appends to the pool only; the active list is not changed here.
		mgr.pool.add(info);
	}

	public static int down(Info info, StrengthUsable ctr, int x, int y) {
		int strength;
		int score = 0;

		// Exploding or lost ships ignore the hit and score 0.
		if (info.stat == SHIP_STAT_EXPLOSION
				|| info.stat == SHIP_STAT_LOST) {
			;
		} else {
			strength = ctr.getStrength();
			// The hitter spends at most SHOT_LIMIT_STRENGTH per hit: with strength 30 and a limit
			// of 10, 10 is applied and the hitter keeps 20.
			if (strength > Shot.SHOT_LIMIT_STRENGTH) {
				strength = Shot.SHOT_LIMIT_STRENGTH;
			}
			ctr.setStrength(ctr.getStrength() - strength);

			// With NODAMAGE the hitter's strength is still spent but the ship keeps its own.
			if ((info.flag & SHIP_FLAG_NODAMAGE) == 0) {
				info.strength -= strength;
			}
			// A surviving ship is flagged DOWN and pushed by (x, y) unless HEAVY.
			if (info.strength > 0) {
				info.flag |= SHIP_FLAG_DOWN;
				if ((info.flag & SHIP_FLAG_HEAVY) == 0) {
					info.sprite.x += x;
					info.sprite.y += y;
				}
				Sound.playEffect(1);
			} else {
				Effect.Info effect = null;
				// A destroyed ship yields its points, for example 30 for an ENEMY3 whose strength
				// of 10 is used up.
				score = info.point;
				info.stat = SHIP_STAT_EXPLOSION;
				info.count = SHIP_DEF_LOST_WAIT;
				// stop moving
				info.sprite.options &= ~Sprite.SPRITE_USE_MOVE;

				// Bosses get the bomb effect and sound 4; every other ship gets the explosion
				// effect and sound 3.
				switch (info.id) {
				case SHIP_ID_BOSS1:
				case SHIP_ID_BOSS2:
					effect = Effect.getInfo(Effect.EFFECT_ID_BOMB);
					Sound.playEffect(4);
					break;
				default:
					effect = Effect.getInfo(Effect.EFFECT_ID_EXPLOSION);
					Sound.playEffect(3);
					break;
				}
				// Effect.getInfo can return null, in which case no effect is placed.
				if (effect != null) {
					Effect.setPosition(effect, info.sprite, 0, 0);
				}
			}
		}
		return score;
	}
}
