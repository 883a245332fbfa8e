/*
 * Keeps a table of up to 256 loaded images, each with a frame size, and draws either whole images
 * or single cells of sprite sheets. init stores the component MediaTracker needs, so it must
 * precede load. load reads an image through the class loader and blocks until it is ready.
 * setFrame can then shrink the frame size so drawFrame slices the image into a grid, and
 * Sprite.draw reaches the cell routines through draw's funcid dispatch.
 */
package game;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

public class Surface
{
	//
	// 変数定数
	//
	public static final int SURFACES_MAX = 256;

	/**
	 * Codes 1 to 5 match the top byte of Sprite options, from SPRITE_FRAME to SPRITE_FRAME64.
	 */
	public static final byte FUNCID_SURFACE_DRAW    = 1;
	public static final byte FUNCID_SURFACE_DRAW_8  = 2;
	public static final byte FUNCID_SURFACE_DRAW_16 = 3;
	public static final byte FUNCID_SURFACE_DRAW_32 = 4;
	public static final byte FUNCID_SURFACE_DRAW_64 = 5;

	static public class Info
	{
		public Image surface;
		/**
		 * Cell size used by drawFrame and by collision and centring code; load sets it to the full
		 * image size.
		 */
		public int frame_width;
		public int frame_height;
	}

	public static Info[] surfaces = new Info[SURFACES_MAX];

	private static Component canvas;

	//
	// 処理
	//

	// 初期化処理
	public static void init(Component comp)
	{
		System.out.print("surface_init ... ");
		canvas = comp;
		for (int i = 0; i < surfaces.length; i++) {
			surfaces[i] = null;
		}
		System.out.print("done.\n");
	}

	// サーフェスデータの読み込み
	public static Info load(String filename, int no)
	{
		System.out.print("surface_load(" + filename + ") ... ");
		Info info = new Info();
		// The slot is filled before loading, so after an exception it holds an Info with a null
		// image and zero size, which isExists reports as absent.
		surfaces[no] = info;
		try {
			MediaTracker tracker = new MediaTracker(canvas);
			URL url = Surface.class.getClassLoader().getResource(filename);
			Image image = Toolkit.getDefaultToolkit().getImage(url);
			tracker.addImage(image, 0);
			try {
				// Blocks until the image is loaded so the width and height below are known; an
				// interrupt is printed and loading goes on.
				tracker.waitForID(0);
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
			info.surface = image;
			info.frame_width = image.getWidth(null);
			info.frame_height = image.getHeight(null);
			System.out.print("done.\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	// サーフェスデータの廃棄
	public static void trash(int no)
	{
		Info info = surfaces[no];
		// Empty slots are skipped, so free can call this for every index.
		if (info != null) {
			info.surface = null;
			surfaces[no] = null;
		}
	}

	// サーフェスデータの開放
	public static void free()
	{
		System.out.print("surface_free ... ");
		for (int i = 0; i < surfaces.length; i++) {
			trash(i);
		}
		System.out.print("done.\n");
	}

	// サーフェスのフレームサイズを再設定する
	public static void setFrame(int no, int w, int h)
	{
		// An empty slot makes this throw, so load must come first.
		Info info = surfaces[no];
		info.frame_width = w;
		info.frame_height = h;
	}

	// 座標を指定して描画する
	//    no : サーフェス番号
	//    x  : 描画するX座標
	//    y  : 描画するY座標
	public static void draw(int funcid, Graphics screen, int no, int frame, int x, int y)
	{
		switch (funcid) {
		case FUNCID_SURFACE_DRAW:
			drawFrame(screen, no, frame, x, y);
			break;
		case FUNCID_SURFACE_DRAW_8:
			drawFrame8(screen, no, frame, x, y);
			break;
		case FUNCID_SURFACE_DRAW_16:
			drawFrame16(screen, no, frame, x, y);
			break;
		case FUNCID_SURFACE_DRAW_32:
			drawFrame32(screen, no, frame, x, y);
			break;
		case FUNCID_SURFACE_DRAW_64:
			drawFrame64(screen, no, frame, x, y);
			break;
		// Unknown codes, including 0, draw the whole image.
		default:
			draw(screen, no, x, y);
			break;
		}
	}

	// 座標を指定して描画する
	//    no : サーフェス番号
	//    x  : 描画するX座標
	//    y  : 描画するY座標
	public static void draw(Graphics screen, int no, int x, int y)
	{
		Info info = surfaces[no];
		screen.drawImage(info.surface,
						x, y,
						x + info.frame_width, y + info.frame_height,
						0, 0,
						info.frame_width, info.frame_height,
						null);
	}

	// 画像イメージを大きさを指定して描画する
	//    no : サーフェス番号
	//    frame : 表示するフレーム番号
	//    x  : 描画するX座標
	//    y  : 描画するY座標
	public static void drawFrame(Graphics screen, int no, int frame, int x, int y)
	{
		Info info = surfaces[no];
		// Frames run left to right, then down: a 64-wide image with 16-wide frames has 4 columns,
		// so frame 5 starts at sx 16 and one frame height down.
		int w = info.surface.getWidth(null) / info.frame_width;
		int sx = (frame % w) * info.frame_width;
		int sy = (frame / w) * info.frame_height;
		screen.drawImage(info.surface,
						x, y,
						x + info.frame_width, y + info.frame_height,
						sx, sy,
						sx + info.frame_width, sy + info.frame_height,
						null);
	}

	// 画像イメージを大きさを指定して描画するただし、
	// コマ単位の処理なので特殊効果はない
	//    no : サーフェス番号
	//    frame : 表示する画像コマ番号
	//    x  : 描画するX座標
	//    y  : 描画するY座標
	public static void drawFrame8(Graphics screen, int no, int frame, int x, int y)
	{
		Info info = surfaces[no];
		// Fixed 8-pixel cells: a 32-wide image holds 4 per row, so frame 6 is at sx 16, sy 8.
		int w = info.surface.getWidth(null) >> 3;
		int sx = (frame % w) << 3;
		int sy = (frame / w) << 3;
		screen.drawImage(info.surface, x, y, x + 8, y + 8, sx, sy, sx + 8, sy + 8, null);
	}

	// 画像イメージを大きさを指定して描画するただし、
	// コマ単位の処理なので特殊効果はない
	//    no : サーフェス番号
	//    frame : 表示する画像コマ番号
	//    x  : 描画するX座標
	//    y  : 描画するY座標
	public static void drawFrame16(Graphics screen, int no, int frame, int x, int y)
	{
		Info info = surfaces[no];
		int w = info.surface.getWidth(null) >> 4;
		int sx = (frame % w) << 4;
		int sy = (frame / w) << 4;
		screen.drawImage(info.surface, x, y, x + 16, y + 16, sx, sy, sx + 16, sy + 16, null);
	}

	// 画像イメージを大きさを指定して描画するただし、
	// コマ単位の処理なので特殊効果はない
	//    no : サーフェス番号
	//    frame : 表示する画像コマ番号
	//    x  : 描画するX座標
	//    y  : 描画するY座標
	public static void drawFrame32(Graphics screen, int no, int frame, int x, int y)
	{
		Info info = surfaces[no];
		int w = info.surface.getWidth(null) >> 5;
		int sx = (frame % w) << 5;
		int sy = (frame / w) << 5;
		screen.drawImage(info.surface, x, y, x + 32, y + 32, sx, sy, sx + 32, sy + 32, null);
	}

	// 画像イメージを大きさを指定して描画するただし、
	// コマ単位の処理なので特殊効果はない
	//    no : サーフェス番号
	//    frame : 表示する画像コマ番号
	//    x  : 描画するX座標
	//    y  : 描画するY座標
	public static void drawFrame64(Graphics screen, int no, int frame, int x, int y)
	{
		Info info = surfaces[no];
		int w = info.surface.getWidth(null) >> 6;
		int sx = (frame % w) << 6;
		int sy = (frame / w) << 6;
		screen.drawImage(info.surface, x, y, x + 64, y + 64, sx, sy, sx + 64, sy + 64, null);
	}

	// 画像情報を返す
	public static Info getInfo(int no)
	{
		return surfaces[no];
	}

	public static boolean isExists(int no)
	{
		boolean result = false;
		// Out-of-range numbers give false instead of throwing, unlike getInfo.
		Info info = (no >= 0 && no < surfaces.length) ? surfaces[no] : null;
		if (no >= 0 && no < surfaces.length && info != null && info.surface != null)
			result = true;
		return result;
	}

}
