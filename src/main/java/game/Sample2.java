/*
 * A Swing panel that runs a fixed-rate game loop on its own thread. main reads options, builds the
 * frame in window or full-screen mode, shows it and starts the thread. run calls start to load
 * textures and sounds and reset the game objects, then repeats update, render and draw until the
 * frame is hidden or Input.quit is set. update advances shared game state unless paused, render
 * composes the layers into the off-screen dbImage, and draw copies that image to the panel. The
 * mode bits in SystemInfo.status decide restart, pause and which overlay image is shown.
 */
package game;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class Sample2 extends JPanel implements Runnable {
	private static final long serialVersionUID = 1L;
	private static JFrame frame;
	private static GraphicsDevice device;
	private Image dbImage;
	/**
	 * Pads the score to eight digits, so 1234 prints as 00001234; the level format below turns 7
	 * into 07.
	 */
	DecimalFormat scoreFormat = new DecimalFormat("00000000");
	DecimalFormat levelFormat = new DecimalFormat("00");

	public Sample2() {
		setPreferredSize(new Dimension(SystemInfo.WIDTH, SystemInfo.HEIGHT));
		// Focusable so the panel can receive the key events that Input.instance listens for.
		setFocusable(true);
		addKeyListener(Input.instance);
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
	}

	private void start() {
		// createImage returns null while the panel is not displayable; render then draws nothing.
		dbImage = createImage(SystemInfo.WIDTH, SystemInfo.HEIGHT);
		Surface.init(this);
		Sprite.init();
		Bg.init();
		Sound.init();

		Surface.load("image/font8x8.png", Texture.TEX_FONT);
		Surface.load("image/bg.png", Texture.TEX_BG);
		Surface.load("image/title.png", Texture.TEX_TITLE);
		Surface.load("image/gameover.png", Texture.TEX_GAMEOVER);
		Surface.load("image/pause.png", Texture.TEX_PAUSE);
		Surface.load("image/explosion.png", Texture.TEX_EXPLOSION);
		// Sheets given a frame size are cut into cells of that size, here 64x64; images loaded
		// without setFrame get no frame size call.
		Surface.setFrame(Texture.TEX_EXPLOSION, 64, 64);
		Surface.load("image/bomb.png", Texture.TEX_BOMB);
		Surface.setFrame(Texture.TEX_BOMB, 240, 240);
		Surface.load("image/fire.png", Texture.TEX_FIRE);
		Surface.setFrame(Texture.TEX_FIRE, 56, 56);
		Surface.load("image/ship.png", Texture.TEX_SHIP);
		Surface.setFrame(Texture.TEX_SHIP, 60, 60);
		Surface.load("image/hit.png", Texture.TEX_HIT);
		Surface.setFrame(Texture.TEX_HIT, 32, 32);
		Surface.load("image/enemy1.png", Texture.TEX_ENEMY1);
		Surface.setFrame(Texture.TEX_ENEMY1, 60, 60);
		Surface.load("image/enemy2.png", Texture.TEX_ENEMY2);
		Surface.setFrame(Texture.TEX_ENEMY2, 60, 60);
		Surface.load("image/enemy3.png", Texture.TEX_ENEMY3);
		Surface.setFrame(Texture.TEX_ENEMY3, 60, 60);
		Surface.load("image/enemy4.png", Texture.TEX_ENEMY4);
		Surface.setFrame(Texture.TEX_ENEMY4, 60, 60);
		Surface.load("image/enemy5.png", Texture.TEX_ENEMY5);
		Surface.setFrame(Texture.TEX_ENEMY5, 60, 60);
		Surface.load("image/missile.png", Texture.TEX_MISSILE);
		Surface.setFrame(Texture.TEX_MISSILE, 16, 45);
		Surface.load("image/boss1.png", Texture.TEX_BOSS1);
		Surface.setFrame(Texture.TEX_BOSS1, 100, 181);
		Surface.load("image/boss2.png", Texture.TEX_BOSS2);
		Surface.setFrame(Texture.TEX_BOSS2, 100, 150);
		Surface.load("image/shot.png", Texture.TEX_SHOT);
		Surface.setFrame(Texture.TEX_SHOT, 28, 16);
		Surface.load("image/ballet.png", Texture.TEX_BALLET);
		Surface.setFrame(Texture.TEX_BALLET, 8, 8);
		Surface.load("image/ray1.png", Texture.TEX_RAY1);
		Surface.load("image/ray2.png", Texture.TEX_RAY2);
		Surface.load("image/photon.png", Texture.TEX_PHOTON);
		Surface.setFrame(Texture.TEX_PHOTON, 24, 24);
		Surface.load("image/moon.png", Texture.TEX_MOON);
		Surface.load("image/planet.png", Texture.TEX_PLANET);


		Sound.loadMusic("sound/50la-campanella.mid", 0);
		Sound.loadMusic("sound/12amaironokaminootome.mid",
				1);
		Sound.loadMusic("sound/8maou.mid", 2);
		Sound.loadMusic("sound/272morobitokozorite_b.mid", 3);

		Sound.loadEffect("sound/tm2_shoot000.wav", 0);
		Sound.loadEffect("sound/tm2_shoot001.wav", 1);
		Sound.loadEffect("sound/tm2_sonic000.wav", 2);
		Sound.loadEffect("sound/tm2_bom001.wav", 3);
		Sound.loadEffect("sound/tm2r_bom26_c.wav",
				4);
		Sound.loadEffect("sound/tm2r_bom31_b.wav",
				5);

		// Entering the ready mode means the first START press goes through restart.
		SystemInfo.status |= SystemInfo.SYSTEM_MODE_READY;
		Effect.init();
		MyShip.init();
		// The player ship stays marked lost while the game sits in the ready mode.
		MyShip.ship.stat = Ship.SHIP_STAT_LOST;
		Enemy.init();
		Map.init();
		background_init();

		// The ready screen plays music slot 0; restart switches to slot 1.
		Sound.playMusic(0, -1);
	}

	private void finish() {
		Input.free();
		Surface.free();
		Sound.free();
	}

	private void update() {
		Input.read();

		// START restarts from ready or over, clears the mode bits to resume from pause, and in any
		// other mode sets the pause bit.
		if ((Input.input[Input.P1] & Input.INPUT_KEYDOWN_START) != 0) {
			int mode = (SystemInfo.status & SystemInfo.SYSTEM_MODE_MASK);
			switch (mode) {
			case SystemInfo.SYSTEM_MODE_READY:
			case SystemInfo.SYSTEM_MODE_OVER:
				restart();
				break;
			case SystemInfo.SYSTEM_MODE_PAUSE:
				SystemInfo.status &= ~SystemInfo.SYSTEM_MODE_MASK;
				break;
			default:
				SystemInfo.status |= SystemInfo.SYSTEM_MODE_PAUSE;
				break;
			}
		}
		// While paused nothing moves and the score line is not reprinted; render still draws the
		// last frame with the pause overlay.
		if ((SystemInfo.status & SystemInfo.SYSTEM_MODE_MASK) != SystemInfo.SYSTEM_MODE_PAUSE) {
			Sprite.clean();

			// Layer 1 scrolls 2 per frame and layer 2 by 1, so the layer drawn first moves slower.
			Bg.info[1].ofs_y -= 2;
			Bg.info[2].ofs_y--;

			// Map.action runs only when no mode bit is set, that is during play; ships, shots and
			// effects still act in the ready and over modes.
			if ((SystemInfo.status & SystemInfo.SYSTEM_MODE_MASK) == 0) {
				Map.action();
			}
			// Both collision passes add their returned points to the score: player shots against
			// enemies, then enemy shots against the player ship.
			SystemInfo.score += Shot
					.action(MyShip.ship_shot_mgr, Enemy.enemy_mgr);
			SystemInfo.score += Shot
					.action(Enemy.enemy_shot_mgr, MyShip.ship_mgr);

			MyShip.action();
			Enemy.action();
			Effect.action();

			// The text goes on layer 0, which render draws above the sprites.
			Bg.fontLocate(0, 1, 1);
			Bg.fontPrint(0, "SCORE:" + scoreFormat.format(SystemInfo.score)
					+ "  LEVEL:" + levelFormat.format(SystemInfo.level));
		}
	}

	private void render() {
		if (dbImage != null) {
			Graphics screen = dbImage.getGraphics();

			screen.setColor(Color.BLACK);
			screen.fillRect(0, 0, SystemInfo.WIDTH, SystemInfo.HEIGHT);

			// Drawn back to front: layer 2, layer 1, sprites, the text layer, then the mode
			// overlay.
			Bg.rendaring(screen, 2);
			Bg.rendaring(screen, 1);
			Sprite.rendering(screen);
			Bg.rendaring(screen, 0);
			systemInfoDraw(screen);

			screen.dispose();
		}
	}

	private void draw() {
		Graphics g = getGraphics();
		g.drawImage(dbImage, 0, 0, null);
		// sync flushes the toolkit's pending drawing so the frame appears without waiting.
		Toolkit.getDefaultToolkit().sync();
		g.dispose();
	}

	private void restart() {
		// Clearing status removes every mode bit, which is the play mode.
		SystemInfo.status = 0;
		SystemInfo.score = 0;
		SystemInfo.frame = 0;
		MyShip.init();
		Enemy.init();
		Map.init();
		Effect.init();
		Sound.playMusic(1, -1);
	}

	private void background_init() {
		for (int y = 0; y < Bg.BG_MAP_HEIGHT + Bg.BG_MAP_RESERVE; y++) {
			for (int x = 0; x < Bg.BG_MAP_WIDTH + Bg.BG_MAP_RESERVE; x++) {
				// Each cell of both layers, reserve included, gets a tile only when Random(0, 10)
				// falls below 1; the cast truncates the tile number, so 5.7 becomes 5.
				if (SystemInfo.Random(0, 10) < 1.0) {
					Bg.info[1].map[x][y].surface_id = Texture.TEX_BG;
					Bg.info[1].map[x][y].map_id = (int) SystemInfo
							.Random(3, 9);
				}
				if (SystemInfo.Random(0, 10) < 1.0) {
					Bg.info[2].map[x][y].surface_id = Texture.TEX_BG;
					Bg.info[2].map[x][y].map_id = (int) SystemInfo
							.Random(2, 6);
				}
			}
		}
	}

	/**
	 * Indexed by the masked mode, so the mask must keep values within 0..3; -1 at index 0 means no
	 * overlay during play.
	 */
	private static final int info_id[] = { -1, Texture.TEX_TITLE, Texture.TEX_GAMEOVER, Texture.TEX_PAUSE };

	private void systemInfoDraw(Graphics screen) {
		int id = info_id[SystemInfo.status & SystemInfo.SYSTEM_MODE_MASK];
		if (id >= 0) {
			Surface.Info surface = Surface.getInfo(id);
			// Centres the overlay: a 200-wide frame on a 640-wide screen gives x = 220.
			Surface.draw(screen, id, (SystemInfo.WIDTH - surface.frame_width) / 2,
					(SystemInfo.HEIGHT - surface.frame_height) / 2);
		}
	}

	public void run() {
		long overSleepTime = 0L;
		int noDelays = 0;

		try {
			start();

			long beforeTime = System.nanoTime();
			Fps.start(beforeTime);

			while (isRunning()) {
				update();
				render();
				draw();


				long afterTime = System.nanoTime();
				long timeDiff = afterTime - beforeTime;

				// one frame at 60 fps, in nanoseconds
				long sleepTime = SystemInfo.DEF_FPS_PERIOD - timeDiff - overSleepTime;

				// Sleep time is the period minus the work time minus last frame's oversleep; with
				// a 16,666,666 ns period, 5,000,000 ns of work and 1,000,000 ns oversleep it is
				// 10,666,666 ns, passed to sleep as 10 ms.
				if (sleepTime > 0)
				{
					try {
						Thread.sleep(sleepTime / 1000000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Oversleep is the real time since afterTime minus the requested time,
					// including the sub-millisecond part lost by the division, and shortens the
					// next frame's sleep.
					overSleepTime = (System.nanoTime() - afterTime) - sleepTime;
				} else
				{
					// When a frame runs late there is no sleep and no oversleep carried over;
					// after 16 late frames in a row the thread yields once so other threads get to
					// run.
					overSleepTime = 0L;
					noDelays++;

					if (noDelays >= 16) {
						Thread.yield();
						noDelays = 0;
					}
				}
				// Taken after the sleep so the next timeDiff measures only update, render and
				// draw.
				beforeTime = System.nanoTime();
				Fps.calc();
			}
			// finish runs only when the loop ends normally; the finally block always restores the
			// screen and exits the JVM, even after an exception.
			finish();
		}
		catch (Exception e) {
			e.printStackTrace();
		} finally {
			restoreScreen();
			System.exit(0);
		}
	}

	private static void initFullScreen() {
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		device = ge.getDefaultScreenDevice();

		// Prints a message and exits when the default screen has no full-screen support.
		if (!device.isFullScreenSupported()) {
			System.out.println("フルスクリーンモードはサポートされていません。");
			System.exit(0);
		}

		frame.setIgnoreRepaint(true);
		// setUndecorated must be called before the frame is displayable, which holds here because
		// main shows it later.
		frame.setUndecorated(true);
		device.setFullScreenWindow(frame);

		// Keeps the current bit depth; a refresh rate of 0 is DisplayMode's unknown-rate value.
		DisplayMode mode = new DisplayMode(SystemInfo.WIDTH,
				SystemInfo.HEIGHT,
				device.getDisplayMode().getBitDepth(), 0);
		device.setDisplayMode(mode);
		// A cursor made from a new 1x1 ARGB image, whose pixels start fully transparent, hides the
		// pointer.
		Cursor cursor = Toolkit.getDefaultToolkit().createCustomCursor(
				new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB),
				new Point(), "");
		frame.setCursor(cursor);
	}

	private static void restoreScreen() {
		// device stays null in window mode, so there is nothing to restore.
		if (device != null) {
			Window w = device.getFullScreenWindow();
			if (w != null) {
				w.dispose();
			}
			device.setFullScreenWindow(null);
		}
	}

	private static void initWindow() {
		// pack sizes the frame to the panel's preferred size, WIDTH by HEIGHT.
		frame.pack();
		frame.setResizable(false);
	}

	private static synchronized boolean isRunning() {
		if (frame.isVisible() && !Input.quit) {
			return true;
		}
		return false;
	}

	public static void main(String[] args) {
		SystemInfo.init();
		SystemInfo.readArgs(args);

		frame = new JFrame();
		Sample2 game = new Sample2();
		frame.getContentPane().add(game);
		if ((SystemInfo.options & SystemInfo.SYSTEM_OPT_FULLSCREEN) != 0) {
			Sample2.initFullScreen();
		} else {
			Sample2.initWindow();
		}
		frame.setTitle(SystemInfo.TITLE);
		frame.setVisible(true);
		// The loop runs on this new thread; main returns right after starting it.
		new Thread(game).start();
	}
}
