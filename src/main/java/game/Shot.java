/*
 * Manages a pool of reusable shot records that move, animate, hit ships and are then recycled.
 * init fills or refills the pool. getInfo moves a record from pool to active and sets up its
 * sprite from the per-ID type table, and fire, which reads that sprite's surface, then places it
 * on a ship. Each frame, action walks the active list: it steers photons, drops shots that leave
 * the clip rectangle or are spent on a ship, and advances and queues the rest for Sprite drawing.
 * It returns the sum of the scores from Ship.down.
 */
package game;

import java.util.Iterator;
import java.util.LinkedList;

//========================================================================
public class Shot
{
	/**
	 * Used as the initial strength of the photon entry in types.
	 */
	public static final byte SHOT_LIMIT_STRENGTH = 10;	// 耐久度上限

	// 弾の識別コード
	public static final byte SHOT_ID_NORMAL  = 0;	// ショット
	public static final byte SHOT_ID_BALLET  = 1;	// ミサイル
	public static final byte SHOT_ID_RAY1    = 2;	// レーザー１
	public static final byte SHOT_ID_RAY2    = 3;	// レーザー２
	public static final byte SHOT_ID_PHOTON  = 4;	// フォトン
	/**
	 * Count of shot IDs; getInfo accepts 0 to one less than this, one per entry of types.
	 */
	public static final byte SHOT_ID_MAX     = 5;

	// 弾の状態
	public static final byte SHOT_STAT_LOST      = 0;		// 未使用状態
	public static final byte SHOT_STAT_NORMAL    = 1;		// 通常状態
	public static final byte SHOT_STAT_SEARCH    = 2;
	public static final byte SHOT_STAT_EXPLOSION = 3;
	public static final byte SHOT_STAT_MAX       = 4;

	// 弾情報
	static public class Info implements StrengthUsable
	{
		public int id;			// 弾の識別コード
		public Sprite.Info sprite = new Sprite.Info();	// スプライト
		public int stat;		// 状態
		/**
		 * Advanced by photon while a ship exists; the photon steers while this is below 180.
		 */
		public int count;		// 状態監視に使うフレームカウンター
		public int strength;	// 耐久度

		public void init()
		{
			id = 0;
			stat = SHOT_STAT_LOST;
			count = 0;
			strength = 0;
			sprite.init();
		}

		public int getStrength() { return strength; }
		public void setStrength(int s) { strength = s; }
	}

	// 弾マネージャ
	static public class Manager
	{
		LinkedList active = new LinkedList();
			// 使い終わった弾情報を
			// 再利用するための予備リスト
		LinkedList pool = new LinkedList();
	}

	// 識別コードごとの種類設定
	static public class Type
	{
		int tex_id;					// サーフェスＩＤ
		int strength;				// 初期耐久度
		int options;				// sprite.Info.option参照
		int frame_start;			// アニメーション開始コマ
		int frame_end;				// アニメーション終了コマ
		int frame_interval;			// アニメーション間隔（フレーム数）

		public Type(int _tex_id, int _strength, int _options,
					int _start, int _end, int _interval)
		{
			tex_id = _tex_id;
			strength = _strength;
			options = _options;
			frame_start = _start;
			frame_end = _end;
			frame_interval = _interval;
		}
	}

	// 識別コードごとの種類設定
	static private Type types[] = {
		// ＩＤ＿ＮＯＲＭＡＬ
		new Type(Texture.TEX_SHOT,	1,
						 Sprite.SPRITE_FRAME | 1,
						 0, 0, 0),
		// ＩＤ＿ＢＡＬＬＥＴ
		new Type(Texture.TEX_BALLET,	1,
						 Sprite.SPRITE_FRAME8 | Sprite.SPRITE_LOOP_ANIME | Sprite.SPRITE_USE_ANIME | 1,
						 0, 3, 2),
		// ＩＤ＿ＲＡＹ１
		new Type(Texture.TEX_RAY1,	2,
						 Sprite.SPRITE_FRAME | 1,
						 0, 0, 0),
		// ＩＤ＿ＲＡＹ２
		new Type(Texture.TEX_RAY2,	5,
						 Sprite.SPRITE_FRAME | 100,
						 0, 0, 0),
		// ＩＤ＿ＰＨＯＴＯＮ
		new Type(Texture.TEX_PHOTON,	SHOT_LIMIT_STRENGTH,
						 Sprite.SPRITE_FRAME | Sprite.SPRITE_LOOP_ANIME | Sprite.SPRITE_USE_ANIME | 1,
						 0, 3, 8),
	};

	//========================================================================
	// 処理
	//========================================================================

	//------------------------------------------------------------------------
	// 弾性の初期化
	// 入力
	//    mgr = マネージャー
	//    max = オブジェクト上限数
	//------------------------------------------------------------------------
	public static void init(Manager mgr, int max)
	{
		// The first call creates max records; later calls ignore max and move every active record
		// back to the pool.
		if (mgr.active.isEmpty() && mgr.pool.isEmpty()) {
			while (max-- > 0) {
				mgr.pool.add(new Info());
			}
		} else {
			mgr.pool.addAll(mgr.active);
			mgr.active.clear();
		}
		Iterator it = mgr.pool.iterator();
		while (it.hasNext()) {
			Info info = (Info)it.next();
			info.init();
		}
	}

	//------------------------------------------------------------------------
	// 弾情報の取得
	// 入力
	//    mgr = マネージャー
	//    id = 弾種類ＩＤ
	// 返り値
	//    NULL = 失敗（使用可能な弾情報なし）
	//    else = 成功（取得した弾情報の実体）
	//------------------------------------------------------------------------
	public static Info getInfo(Manager mgr, int id)
	{
		// An empty pool makes poll return null, which is then returned; an id outside 0 to 4 makes
		// the types lookup throw.
		Info info = (Info)mgr.pool.poll();
		if (info != null) {
			Type type = types[id];
			Surface.Info surface = Surface.getInfo(type.tex_id);
			mgr.active.add(info);
			info.id = id;
			info.stat = SHOT_STAT_NORMAL;
			info.count = 0;
			info.strength = type.strength;
			info.sprite.surface_id = type.tex_id;
			info.sprite.options = Sprite.SPRITE_VISIBLE | Sprite.SPRITE_USE_COLLISION | Sprite.SPRITE_USE_MOVE |
							type.options;
			info.sprite.frame_start = type.frame_start;
			info.sprite.frame_end = type.frame_end;
			info.sprite.frame_interval = type.frame_interval;
			// The collision box spans the whole frame: an 8 by 8 frame gives corners 0,0 and 7,7
			// converted to Real.
			info.sprite.collision_x0 = Real.IntToReal(0);
			info.sprite.collision_y0 = Real.IntToReal(0);
			info.sprite.collision_x1 = Real.IntToReal(surface.frame_width - 1);
			info.sprite.collision_y1 = Real.IntToReal(surface.frame_height - 1);
		}
		return info;
	}

	//------------------------------------------------------------------------
	// 弾情報の廃棄
	// 入力
	//    mgr = マネージャー
	//    info = 弾情報の実体（取得済みの実データ）
	//------------------------------------------------------------------------
	public static void dropInfo(Manager mgr, Info info)
	{
		// Does not remove the record from active; the caller must already have taken it out, as
		// action does by polling the old list.
		info.init();
		mgr.pool.add(info);
	}

	//------------------------------------------------------------------------
	// 弾の行動
	// 入力
	//    mgr = マネージャー
	//    ship_mgr = 自機マネージャー
	// 返り値
	//	  得点
	//------------------------------------------------------------------------
	public static int action(Manager mgr, Ship.Manager ship_mgr)
	{
		LinkedList list = mgr.active;
		// Survivors are re-added to the fresh list while the old one drains; spent or off-screen
		// shots go to the pool instead.
		mgr.active = new LinkedList();
		int score = 0;
		while (!list.isEmpty()) {
			Info info = (Info)list.poll();
			Sprite.Info sprite = info.sprite;
			// 弾自身の特殊動作
			switch (info.id) {
			case SHOT_ID_PHOTON:
				photon(info, ship_mgr.active.iterator());
				break;
			}

			// スプライト動作
			Surface.Info surface = Surface.getInfo(sprite.surface_id);
			int x0, y0, x1, y1;
			// Pixel box of the current frame; a shot only partly inside the clip rectangle is
			// kept.
			x0 = Real.RealToInt(sprite.x);
			y0 = Real.RealToInt(sprite.y);
			x1 = x0 + surface.frame_width - 1;
			y1 = y0 + surface.frame_height - 1;
			if ((x0 <= SystemInfo.CLIP_X1) && (x1 >= SystemInfo.CLIP_X0) &&
			    (y0 <= SystemInfo.CLIP_Y1) && (y1 >= SystemInfo.CLIP_Y0)) {
				boolean killshot = false;
				// 自機との判定チェック
				Iterator it_ship = ship_mgr.active.iterator();
				while (it_ship.hasNext()) {
					Ship.Info ship = (Ship.Info)it_ship.next();
					if ((ship.stat == Ship.SHIP_STAT_LOST) || (ship.stat == Ship.SHIP_STAT_EXPLOSION)) continue;
					if (Sprite.collisionCheck(sprite, ship.sprite)) {
						// Ship.down gets the shot and one eighth of its velocity. If the shot
						// still has strength afterwards, it keeps checking the remaining ships, so
						// it can hit several in one frame.
						score += Ship.down(ship, info, sprite.dx >> 3, sprite.dy >> 3);
						if (info.strength > 0) continue;
						if (info.id == SHOT_ID_NORMAL) {
							// Only the normal shot spawns a hit effect, with a random drift;
							// nothing appears if Effect has no record free.
							Effect.Info effect = Effect.getInfo(Effect.EFFECT_ID_HIT);
							if (effect != null) {
								Effect.setPosition(effect, info.sprite, 0, 0);
								effect.sprite.dx = Real.ToReal(SystemInfo.Random(-1.5, 1.5));
								effect.sprite.dy = Real.ToReal(SystemInfo.Random(0.0, 2.0));
								info.count = 5;
							}
						}
						dropInfo(mgr, info);
						killshot = true;
						break;
					}
				}
				if (!killshot) {
					// 画面内の弾を保持リストに再登録
					Sprite.action(sprite);
					Sprite.put(sprite);
					mgr.active.add(info);
				}
			} else {
				// 画面外に出た弾は破棄
				dropInfo(mgr, info);
			}
		}
		return score;
	}

	//------------------------------------------------------------------------
	// 発射処理
	// 入力
	//	  info = 弾情報
	//    ship = 自機の情報の実体（取得済みの実データ）
	//    ox, oy = 発射時の誤差座標
	//------------------------------------------------------------------------
	public static void fire(Info info, Ship.Info ship, int ox, int oy)
	{
		// Centres the shot on the ship, then adds ox, oy straight to the Real coordinates. For
		// example, a 32-wide ship and an 8-wide shot put the shot 12 pixels, half of 24, in from
		// the ship's left edge.
		Surface.Info surface_shot, surface_ship;
		surface_shot = Surface.getInfo(info.sprite.surface_id);
		surface_ship = Surface.getInfo(ship.sprite.surface_id);
		info.sprite.x = ship.sprite.x + ox +
				(Real.IntToReal(surface_ship.frame_width - surface_shot.frame_width) >> 1);
		info.sprite.y = ship.sprite.y + oy +
				(Real.IntToReal(surface_ship.frame_height - surface_shot.frame_height) >> 1);
	}

	//------------------------------------------------------------------------
	// ホーミング制御
	// 入力
	//	  info = 弾インスタンス
	//	  ship = 自機インスタンス
	//    speed = 移動速度
	//------------------------------------------------------------------------
	public static void homing(Info info, Ship.Info ship, int speed)
	{
		Surface.Info surface_ship = Surface.getInfo(ship.sprite.surface_id);
		Surface.Info surface_shot = Surface.getInfo(info.sprite.surface_id);
		// Aims from the shot's centre at the ship's centre. The 65536 divide and multiply cancel,
		// so an offset of 3, 4 gives length 5 and velocity 0.6 and 0.8 of speed. At zero distance
		// the shot moves along positive y.
		double dx = (ship.sprite.x + (Real.IntToReal(surface_ship.frame_width) >> 1) -
					info.sprite.x - (Real.IntToReal(surface_shot.frame_width) >> 1)) / 65536.0;
		double dy = (ship.sprite.y + (Real.IntToReal(surface_ship.frame_height) >> 1) -
					info.sprite.y - (Real.IntToReal(surface_shot.frame_height) >> 1)) / 65536.0;
		double d = Math.sqrt(dx * dx + dy * dy);
		if (d != 0) {
			double spd = speed / 65536.0;
			info.sprite.dx = (int)((dx / d) * spd * 65536.0);
			info.sprite.dy = (int)((dy / d) * spd * 65536.0);
		} else {
			info.sprite.dx = 0;
			info.sprite.dy = speed;
		}
	}

	//------------------------------------------------------------------------
	// フォトン
	// 入力
	//    info = 弾の情報の実体
	//	  it   = 自機リストのイテレータ
	//------------------------------------------------------------------------
	private static void photon(Info info, Iterator it)
	{
		// Only the first ship is chased; with no ship, the velocity is kept and count does not
		// advance.
		if (it.hasNext()) {
			Ship.Info ship = (Ship.Info)it.next();
			if (info.count++ < 180) {
				int dx = info.sprite.dx;
				int dy = info.sprite.dy;
				homing(info, ship, Real.IntToReal(1));
				// Blends one eighth of the homing velocity with seven eighths of the old one: an
				// old dx of 0 and a homing dx of 800 give 100.
				info.sprite.dx = (info.sprite.dx + dx * 7) >> 3;
				info.sprite.dy = (info.sprite.dy + dy * 7) >> 3;
			} else if ((info.count & 3) == 0) {
				if (Real.RealMul(info.sprite.dx, info.sprite.dx) +
					Real.RealMul(info.sprite.dy, info.sprite.dy)
					< Real.IntToReal(16))
				{
					info.sprite.dx += (info.sprite.dx >> 4);
					info.sprite.dy += (info.sprite.dy >> 4);
				}
			}
		}
	}

}
