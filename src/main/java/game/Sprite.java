/*
 * Holds the per-frame draw list plus movement, animation, collision and aiming helpers for
 * sprites. Game code updates a sprite with action and queues it with put. rendering sorts the
 * queued entries by the priority in the low byte of options and draws each through Surface.
 * Entries pile up until clean resets the count, and once SPRITE_MAX are queued, further puts are
 * ignored.
 */
package game;

import java.awt.Graphics;
import java.util.Arrays;

//========================================================================
public class Sprite
{
	public static final int SPRITE_MAX = 10000;

	// スプライト属性オプションＩＤ
	// 下位 ... Z層情報
	// 中位 ... システムフラグ
	// 上位 ... フレーム情報
	public static final int SPRITE_VISIBLE       = 1 << 16;
	public static final int SPRITE_USE_COLLISION = 1 << 17;
	public static final int SPRITE_USE_MOVE      = 1 << 18;
	public static final int SPRITE_USE_ANIME     = 1 << 19;
	public static final int SPRITE_USE_ALPHA     = 1 << 20;
	public static final int SPRITE_USE_LOWER     = 1 << 21;
	public static final int SPRITE_LOOP_ANIME    = 1 << 22;
	public static final int SPRITE_STOP_ANIME    = 1 << 23;

	public static final int SPRITE_FRAME = 1 << 24;
	public static final int SPRITE_FRAME8  = 2 << 24;
	public static final int SPRITE_FRAME16 = 3 << 24;
	public static final int SPRITE_FRAME32 = 4 << 24;
	public static final int SPRITE_FRAME64 = 5 << 24;
	public static final int SPRITE_MSK_FRAME = 0xff << 24;

	/**
	 * The low byte is the draw priority that compareTo reads and SPRITE_USE_LOWER raises.
	 */
	public static final int SPRITE_MSK_PRIORITY = 0xff <<  0;
	public static final int SPRITE_MSK_ALPHA    = 0xff <<  8;

	public static final int SPRITE_SFT_FRAME = 24;

	// スプライト情報
	static public class Info implements Comparable
	{
		public int surface_id;	// サーフェスＩＤ
		public int frame_no;	// フレーム番号

		public int options;		// オーダー優先度（下位）・属性（中位）
		public int x, y;		// 座標
		public int move_interval;	// 移動間隔
		public int move_counter;	// 移動カウンター
		public int dx, dy;		// 移動方向
		public int frame_start;		// アニメーション開始コマ
		public int frame_end;		// アニメーション終了コマ
		public int frame_interval;	// アニメーション間隔（フレーム数）
		public int frame_counter;	// アニメーションカウンター
		/**
		 * Box corners relative to x, y in Real units; collisionCheck treats the edges as
		 * exclusive.
		 */
		public int collision_x0, collision_y0;
		public int collision_x1, collision_y1;

		public void init()
		{
			surface_id = 0;
			frame_no = 0;
			options = 0;
			x = y = 0;
			move_interval = 0;
			move_counter = 0;
			dx = dy = 0;
			frame_start = 0;
			frame_end = 0;
			frame_interval = 0;
			frame_counter = 0;
			collision_x0 = collision_y0 = 0;
			collision_x1 = collision_y1 = 0;
		}

		public int compareTo(Object o)
		{
			// 比較演算
			//   正の数 ... 対象オブジェクトより自身の方が大きい
			//   ゼロ ... 比較すると等しい
			//   負の数 ... 対象オブジェクトの方が大きい
			int pri0 = options & SPRITE_MSK_PRIORITY;
			int pri1 = ((Info)o).options & SPRITE_MSK_PRIORITY;
			return (pri0 - pri1);
		}
	}

	/**
	 * The first sprite_count entries of sprite_table form the current draw list.
	 */
	private static int sprite_count = 0;
	private static Info[] sprite_table = new Info[SPRITE_MAX];

	//========================================================================
	// 処理
	//========================================================================

	//------------------------------------------------------------------------
	// 初期化
	//------------------------------------------------------------------------
	public static void init()
	{
		System.out.print("sprite_init ... ");
		sprite_count = 0;
		for (int i = 0; i < sprite_table.length; i++) {
			sprite_table[i] = null;
		}
		System.out.print("done.\n");
	}

	public static void clean()
	{
		// Old references stay in the table, but nothing past sprite_count is read, and later puts
		// overwrite them.
		sprite_count = 0;
	}

	//------------------------------------------------------------------------
	// スプライトを表示リストに追加する（満杯なら無視）
	// 入力
	//	  sprite = スプライト情報
	//------------------------------------------------------------------------
	public static void put(Info sprite)
	{
		if (sprite_count < sprite_table.length) {
			sprite_table[sprite_count++] = sprite;
		}
	}

	//------------------------------------------------------------------------
	// スプライトの描画
	// 入力
	//	   screen = 描画先のグラフィッククラス
	//------------------------------------------------------------------------
	public static void rendering(Graphics screen)
	{
		if (sprite_count > 0) {
			int count = sprite_count;
			// Sorted ascending, then drawn from the end, so higher priority values are drawn first
			// and priority 0 ends up on top.
			Arrays.sort(sprite_table, 0, count);
			while (count-- > 0) {
				draw(screen, sprite_table[count]);
			}
		}
	}

	//------------------------------------------------------------------------
	// スプライトの描画
	// 入力
	//	   screen = 描画先のグラフィッククラス
	//	   sprite = スプライトのデータ
	//------------------------------------------------------------------------
	public static void draw(Graphics screen, Info sprite)
	{
		if ((sprite.options & SPRITE_VISIBLE) != 0) {
			// Top byte of options picks the Surface routine; 0 falls through to drawing the whole
			// image.
			int func_id = (sprite.options & SPRITE_MSK_FRAME) >> SPRITE_SFT_FRAME;
			int x, y;
			x = Real.RealToInt(sprite.x);
			y = Real.RealToInt(sprite.y);
			// An empty slot, or one whose image failed to load, is logged and skipped.
			if (!Surface.isExists(sprite.surface_id)) {
				Logging.error("Surface is nothing. (" + sprite.surface_id + ")");
			} else {
				Surface.draw(func_id,
						screen, sprite.surface_id, sprite.frame_no,
						x, y);
			}
		} else {
			Logging.warn("Sprite is not visible.");
		}
	}

	//------------------------------------------------------------------------
	// スプライトの行動処理
	// 入力
	//	   sprite = スプライトの実データ
	//------------------------------------------------------------------------
	public static void action(Info sprite)
	{
		// 移動処理
		if ((sprite.options & SPRITE_USE_MOVE) != 0) {
			// Moves once the counter exceeds move_interval, so an interval of 0 moves every call
			// and 2 moves every third call.
			if (++sprite.move_counter > sprite.move_interval) {
				sprite.move_counter = 0;
				sprite.x += sprite.dx;
				sprite.y += sprite.dy;
			}
		}
		// フレーム・アニメーション処理
		if ((sprite.options & SPRITE_USE_ANIME) != 0 &&
			(sprite.options & SPRITE_STOP_ANIME) == 0)
		{
			if (++sprite.frame_counter > sprite.frame_interval) {
				sprite.frame_counter = 0;
				// Past frame_end, a looping sprite goes back to frame_start (0,1,2,3,0 for 0 to
				// 3). A non-looping one holds frame_end and sets STOP_ANIME, which ends its
				// animation.
				if (++sprite.frame_no > sprite.frame_end) {
					if ((sprite.options & SPRITE_LOOP_ANIME) != 0) {
						sprite.frame_no = sprite.frame_start;
					} else {
						sprite.frame_no = sprite.frame_end;
						sprite.options |= SPRITE_STOP_ANIME;
					}
				}
			}
		}
		// 表示優先度の変更処理
		if ((sprite.options & SPRITE_USE_LOWER) != 0) {
			int pri = sprite.options & SPRITE_MSK_PRIORITY;
			// Raises the priority by one per call up to 255, pushing the sprite under others in
			// drawing order.
			if (pri < SPRITE_MSK_PRIORITY) {
				sprite.options &= ~SPRITE_MSK_PRIORITY;
				sprite.options |= pri + 1;
			}
		}
	}

	//------------------------------------------------------------------------
	// 衝突判定
	// 入力
	//	   s0 = スプライト０のデータ
	//	   s1 = スプライト１のデータ
	// 返り値
	//    false = 衝突なし
	//    true  = 衝突あり
	//------------------------------------------------------------------------
	public static boolean collisionCheck(Info s0, Info s1)
	{
		boolean result = false;
		if ((s0.options & SPRITE_USE_COLLISION) != 0 &&
		    (s1.options & SPRITE_USE_COLLISION) != 0)
		{
			// Moves s1's box into s0's local frame. With the strict comparisons, boxes that only
			// share an edge do not collide, such as an s0 box ending at 7 and an s1 box starting
			// at 7.
			int x0 = s1.x + s1.collision_x0 - s0.x;
			int y0 = s1.y + s1.collision_y0 - s0.y;
			int x1 = s1.x + s1.collision_x1 - s0.x;
			int y1 = s1.y + s1.collision_y1 - s0.y;
			if (x0 < s0.collision_x1 && x1 > s0.collision_x0 &&
			    y0 < s0.collision_y1 && y1 > s0.collision_y0)
			{
				result = true;
			}
		}
		return result;
	}

	//------------------------------------------------------------------------
	// 角度の算出（スプライトから見た角度）
	// 入力
	//    s0 = スプライト０のデータ
	//    s1 = スプライト１のデータ
	// 返り値
	//    角度
	//------------------------------------------------------------------------
	public static double getAngle(Info s0, Info s1)
	{
		Surface.Info surface0 = Surface.getInfo(s0.surface_id);
		Surface.Info surface1 = Surface.getInfo(s1.surface_id);
		// Offset between the two centres as doubles; the angle's convention is whatever
		// SystemInfo.angle uses.
		double dx = (s1.x + (Real.IntToReal(surface1.frame_width) >> 1) -
					s0.x - (Real.IntToReal(surface0.frame_width) >> 1)) / 65536.0;
		double dy = (s1.y + (Real.IntToReal(surface1.frame_height) >> 1) -
					s0.y - (Real.IntToReal(surface0.frame_height) >> 1)) / 65536.0;
		return SystemInfo.angle(dx, dy);
	}

	//------------------------------------------------------------------------
	// 角度の設定
	// 入力
	//    s = 角度を指定するスプライトのデータ
	//    angle = 角度
	//    speed = 移動速度
	//------------------------------------------------------------------------
	public static void setAngle(Info s, double angle, int speed)
	{
		// Degrees to radians; sin feeds dx and cos feeds dy, so 0 degrees moves along positive y
		// and 90 along positive x. The int cast truncates toward zero.
		double r = angle * Math.PI/ 180.0;
		s.dx = (int)(Math.sin(r) * speed);
		s.dy = (int)(Math.cos(r) * speed);
	}

	//------------------------------------------------------------------------
	// 発射処理
	// 入力
	//	  sprite = スプライトの情報
	//    parent = 親の情報の実体（取得済みの実データ）
	//    ox, oy = 発射時の誤差座標
	//------------------------------------------------------------------------
	public static void fire(Info sprite, Info parent, int ox, int oy)
	{
		Surface.Info surface_this, surface_parent;
		surface_this = Surface.getInfo(sprite.surface_id);
		surface_parent = Surface.getInfo(parent.surface_id);
		// Centres the sprite on the parent plus ox, oy: a 32-wide parent and a 16-wide sprite put
		// it 8 pixels in.
		sprite.x = parent.x + ox +
				(Real.IntToReal(surface_parent.frame_width - surface_this.frame_width) >> 1);
		sprite.y = parent.y + oy +
				(Real.IntToReal(surface_parent.frame_height - surface_this.frame_height) >> 1);
	}

	//------------------------------------------------------------------------
	// ホーミング制御
	// 入力
	//	  sprite = 自身インスタンス
	//	  target = 追尾ターゲット
	//    speed = 移動速度
	//------------------------------------------------------------------------
	public static void homing(Info sprite, Info target, int speed)
	{
		Surface.Info surface_this = Surface.getInfo(sprite.surface_id);
		Surface.Info surface_target = Surface.getInfo(target.surface_id);
		// Unit vector from this centre to the target centre, times speed; at zero distance, dx is
		// 0 and dy is speed.
		double dx = (target.x + (Real.IntToReal(surface_target.frame_width) >> 1) -
					sprite.x - (Real.IntToReal(surface_this.frame_width) >> 1)) / 65536.0;
		double dy = (target.y + (Real.IntToReal(surface_target.frame_height) >> 1) -
					sprite.y - (Real.IntToReal(surface_this.frame_height) >> 1)) / 65536.0;
		double d = Math.sqrt(dx * dx + dy * dy);
		if (d != 0) {
			double spd = speed / 65536.0;
			sprite.dx = (int)((dx / d) * spd * 65536.0);
			sprite.dy = (int)((dy / d) * spd * 65536.0);
		} else {
			sprite.dx = 0;
			sprite.dy = speed;
		}
	}

}
