/*
 * Keeps the screen as BG_LAYER_MAX grids of 8x8-dot cells, each cell naming a surface and a frame
 * to draw there, all held in the static info array shared by every method. init must run first,
 * because each slot of info is null until then. fontLocate and fontPrint write font frames into a
 * layer's cells at its text cursor. rendaring draws every filled cell of one layer, shifted up by
 * the layer's ofs_y and wrapped vertically.
 */
package game;

import java.awt.Graphics;

//========================================================================
// 背景とテキストのレイヤー（8x8ドットのセル単位）
//========================================================================
public class Bg
{
	public static final int BG_MAP_WIDTH   = 40;	// 画面の横セル数（320/8）
	public static final int BG_MAP_HEIGHT  = 30;	// 画面の縦セル数（240/8）
	public static final int BG_MAP_RESERVE = 2;		// スクロール用の予備セル数
	public static final int BG_LAYER_MAX   = 3;		// レイヤー数（0:テキスト 1,2:星）

	// セル情報
	static public class Cell
	{
		public int surface_id = -1;	// サーフェスＩＤ（-1 = 空き）
		public int map_id;			// 画像コマ番号
	}

	// レイヤー情報
	static public class Info
	{
		/**
		 * Indexed [x][y] and sized 42 by 32 cells, one column and one row larger than the 320x240
		 * screen, so a row can be partly visible while scrolling.
		 */
		public Cell map[][] = new Cell[BG_MAP_WIDTH + BG_MAP_RESERVE][BG_MAP_HEIGHT + BG_MAP_RESERVE];
		public int ofs_y;			// 縦スクロール位置（ドット）
		public int cursor_x;		// テキストカーソル（セル）
		public int cursor_y;

		public Info()
		{
			for (int x = 0; x < map.length; x++) {
				for (int y = 0; y < map[x].length; y++) {
					map[x][y] = new Cell();
				}
			}
		}
	}

	/**
	 * Slots stay null until init, so any other method called earlier throws NullPointerException.
	 */
	public static Info info[] = new Info[BG_LAYER_MAX];

	//========================================================================
	// 処理
	//========================================================================

	//------------------------------------------------------------------------
	// 初期化（全レイヤーを空きセルにする）
	//------------------------------------------------------------------------
	public static void init()
	{
		System.out.print("bg_init ... ");
		for (int i = 0; i < info.length; i++) {
			info[i] = new Info();
		}
		System.out.print("done.\n");
	}

	//------------------------------------------------------------------------
	// テキストカーソルの設定
	// 入力
	//    layer = レイヤー番号
	//    x, y = セル座標
	//------------------------------------------------------------------------
	public static void fontLocate(int layer, int x, int y)
	{
		info[layer].cursor_x = x;
		info[layer].cursor_y = y;
	}

	//------------------------------------------------------------------------
	// テキストの書き込み（文字コード = font8x8.pngのコマ番号）
	// 入力
	//    layer = レイヤー番号
	//    text = 文字列
	//------------------------------------------------------------------------
	public static void fontPrint(int layer, String text)
	{
		Info bg = info[layer];
		// The cursor moves once per character even past the right edge. Those characters are
		// dropped, not wrapped. Only upper bounds are checked, so coordinates must be
		// non-negative.
		for (int i = 0; i < text.length(); i++, bg.cursor_x++) {
			if (bg.cursor_x < bg.map.length && bg.cursor_y < bg.map[0].length) {
				Cell cell = bg.map[bg.cursor_x][bg.cursor_y];
				cell.surface_id = Texture.TEX_FONT;
				// Each char value is used directly as the frame number in the font surface.
				cell.map_id = text.charAt(i);
			}
		}
	}

	//------------------------------------------------------------------------
	// レイヤーの描画（縦はレイヤーの高さで折り返す）
	// 入力
	//    screen = 描画先のグラフィッククラス
	//    layer = レイヤー番号
	//------------------------------------------------------------------------
	public static void rendaring(Graphics screen, int layer)
	{
		Info bg = info[layer];
		// Wrap height in dots: 32 cells times 8 gives 256.
		int height = bg.map[0].length << 3;
		for (int x = 0; x < bg.map.length; x++) {
			for (int y = 0; y < bg.map[x].length; y++) {
				Cell cell = bg.map[x][y];
				if (Surface.isExists(cell.surface_id)) {
					// With ofs_y=12 and y=0: (0-12+8) floorMod 256 = 252, minus 8 gives 244. The
					// +8/-8 lets a row sit up to 8 dots above the top before it wraps to the
					// bottom.
					int py = Math.floorMod((y << 3) - bg.ofs_y + 8, height) - 8;
					Surface.drawFrame8(screen, cell.surface_id, cell.map_id, x << 3, py);
				}
			}
		}
	}
}
