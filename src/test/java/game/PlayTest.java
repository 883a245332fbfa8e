/*
 * Drives the game through GameDriver as a player would, one frame at a time. It checks modes,
 * movement limits, firing rhythm, stage order, combat, the scrolling layers and the first boss.
 * All tests share one game instance, so each starts with newGame or sets status itself.
 */
package game;

import static game.GameDriver.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

// What a player does, through the real Sample2 frame by frame.
public class PlayTest
{
	@Test
	public void modes() throws Exception
	{
		open();
		SystemInfo.status = SystemInfo.SYSTEM_MODE_READY;	// the title, as start() leaves it
		SystemInfo.score = 70;
		press(KeyEvent.VK_S);				// title -> game
		assertEquals(0, SystemInfo.status);
		assertEquals(0, SystemInfo.score);
		// Music 1 is the in-game track, counted by music() as its index among the loaded
		// sequences.
		assertEquals(1, music());

		press(KeyEvent.VK_S);				// pause
		assertEquals(SystemInfo.SYSTEM_MODE_PAUSE, SystemInfo.status);
		int ofs_y = Bg.info[1].ofs_y, x = MyShip.ship.sprite.x;
		key(KeyEvent.VK_LEFT, true);
		frames(10);
		key(KeyEvent.VK_LEFT, false);
		// While paused, neither the star layer nor the ship moves, though Left was held for ten
		// frames.
		assertEquals(ofs_y, Bg.info[1].ofs_y);
		assertEquals(x, MyShip.ship.sprite.x);

		press(KeyEvent.VK_S);				// resume: two frames run
		assertEquals(0, SystemInfo.status);
		// Layer 1 scrolls by -2 per frame, so the two frames of a press give -4.
		assertEquals(ofs_y - 4, Bg.info[1].ofs_y);

		SystemInfo.status = SystemInfo.SYSTEM_MODE_OVER;
		SystemInfo.score = 70;
		press(KeyEvent.VK_S);				// game over -> new game
		assertEquals(0, SystemInfo.status);
		assertEquals(0, SystemInfo.score);
	}

	@Test
	public void shipMovesInsideBoundsAndFires() throws Exception
	{
		newGame();
		Sprite.Info ship = MyShip.ship.sprite;
		int x = ship.x;
		key(KeyEvent.VK_RIGHT, true);
		frames(10);
		// Ten frames held give 20 units, two per frame.
		assertEquals(x + Real.IntToReal(20), ship.x);
		ship.x = Real.IntToReal(310);
		ship.y = Real.IntToReal(205);
		key(KeyEvent.VK_DOWN, true);
		frames(10);
		key(KeyEvent.VK_RIGHT, false);
		key(KeyEvent.VK_DOWN, false);
		// Right and Down held from near the corner stop at the limits: on the right the 32-wide
		// ship may overhang by SIDE_SPACE, and at the bottom BOTTOM_SPACE stays clear.
		assertEquals(Real.IntToReal(320 - 32 + MyShip.SIDE_SPACE), ship.x);
		assertEquals(Real.IntToReal(240 - MyShip.BOTTOM_SPACE), ship.y);
		ship.x = Real.IntToReal(-25);
		ship.y = Real.IntToReal(5);
		key(KeyEvent.VK_LEFT, true);
		key(KeyEvent.VK_UP, true);
		frames(10);
		key(KeyEvent.VK_LEFT, false);
		key(KeyEvent.VK_UP, false);
		// The left limit is -SIDE_SPACE and the top limit is 0.
		assertEquals(Real.IntToReal(-MyShip.SIDE_SPACE), ship.x);
		assertEquals(0, ship.y);

		ship.y = Real.IntToReal(200);
		key(KeyEvent.VK_Z, true);
		String fired = "";
		for (int i = 0; i < 8; i++) {
			int shots = MyShip.ship_shot_mgr.active.size();
			frames(1);
			fired += MyShip.ship_shot_mgr.active.size() - shots;
		}
		key(KeyEvent.VK_Z, false);
		// Each frame adds 1 or 0 shots: one shot every second frame, starting on either frame
		// depending on the phase when Z went down.
		assertTrue(fired, fired.equals("10101010") || fired.equals("01010101"));
	}

	@Test
	public void stageBringsEnemiesInMapOrderAndLevelsUp() throws Exception
	{
		newGame();
		MyShip.ship.stat = Ship.SHIP_STAT_LOST;	// out of play: nothing ends the game
		List<Integer> order = new ArrayList<Integer>();
		boolean moon = false;
		for (int i = 0; i < 2000 && order.size() < 4; i++) {
			frames(1);
			moon |= hasEffect(Effect.EFFECT_ID_MOON);
			for (Object o : Enemy.enemy_mgr.active) {
				Ship.Info info = (Ship.Info)o;
				// An enemy is logged at count 9 of its entry, and consecutive arrivals with the
				// same id collapse into one entry.
				if (info.stat == Ship.SHIP_STAT_APPEAR && info.count == 9 && (order.isEmpty() || order.get(order.size() - 1) != info.id))
					order.add(info.id);
			}
		}
		assertTrue(moon);
		assertEquals("[1, 2, 3, 1]", order.toString());

		newGame();
		// After the last entry the index wraps to 0 and the level rises from 2 to 3.
		SystemInfo.map_index = 27;	// the map's last entry
		frames(100);
		assertEquals(0, SystemInfo.map_index);
		assertEquals(3, SystemInfo.level);
		newGame();
		SystemInfo.level = 15;
		SystemInfo.map_index = 27;
		// Level 15 does not rise any further.
		frames(100);
		assertEquals(15, SystemInfo.level);
	}

	@Test
	public void combat() throws Exception
	{
		newGame();
		// Placed 120 units straight above the ship, with dx zeroed, the enemy sits in the path of
		// the ship's shots.
		Ship.Info enemy = Enemy.getInfo(Ship.SHIP_ID_ENEMY1, MyShip.ship.sprite.x, MyShip.ship.sprite.y - Real.IntToReal(120));
		enemy.sprite.dx = 0;
		key(KeyEvent.VK_Z, true);
		// Stops at the first score change, after at most 30 frames.
		for (int i = 0; i < 30 && SystemInfo.score == 0; i++)
			frames(1);
		key(KeyEvent.VK_Z, false);
		assertEquals(10, SystemInfo.score);
		assertEquals(Ship.SHIP_STAT_EXPLOSION, enemy.stat);
		assertTrue(hasEffect(Effect.EFFECT_ID_EXPLOSION));

		Shot.Info shot = Shot.getInfo(Enemy.enemy_shot_mgr, Shot.SHOT_ID_BALLET);
		// The bullet lands on the ship's hit box, so within 10 frames the game ends and music 3
		// plays.
		Shot.fire(shot, MyShip.ship, 0, Real.IntToReal(-15));	// on the ship's hit box
		frames(10);
		assertEquals(SystemInfo.SYSTEM_MODE_OVER, SystemInfo.status);
		assertEquals(3, music());
	}

	@Test
	public void textAndStarLayers() throws Exception
	{
		newGame();
		SystemInfo.score = 1234;
		frames(1);
		String line = "SCORE:00001234  LEVEL:02";
		// Row 1 of layer 0 reads the score padded to eight digits and then the level, each glyph
		// from TEX_FONT.
		for (int i = 0; i < line.length(); i++) {
			assertEquals(Texture.TEX_FONT, Bg.info[0].map[1 + i][1].surface_id);
			assertEquals(line.charAt(i), Bg.info[0].map[1 + i][1].map_id);
		}

		// one star at the bottom of layer 1, column 30 (x 240-247)
		for (int layer = 1; layer <= 2; layer++) {
			// Setting every cell to -1 empties both star layers, so the only lit pixels come from
			// the one star placed below.
			Bg.info[layer].ofs_y = 0;
			for (Bg.Cell[] column : Bg.info[layer].map)
				for (Bg.Cell cell : column)
					cell.surface_id = -1;
		}
		// Column 30, row 29 with 8-pixel cells spans x 240 to 247 and y 232 to 239.
		Bg.info[1].map[30][29].surface_id = Texture.TEX_BG;
		Bg.info[1].map[30][29].map_id = 3;
		frames(2);
		assertEquals(-4, Bg.info[1].ofs_y);
		assertEquals(-2, Bg.info[2].ofs_y);
		// The star is drawn at 232 - ofs_y: an offset of -4 puts it at 236, covering y 238.
		assertNotEquals(0, screen().getRGB(244, 238) & 0xffffff);	// moved down to y 236
		frames(4);
		// At ofs_y -12 the star is at 244, below the 240-pixel screen, and nothing else lights y
		// 1.
		assertEquals(0, screen().getRGB(244, 238) & 0xffffff);		// below the screen
		assertEquals(0, screen().getRGB(244, 1) & 0xffffff);
		frames(4);
		// At ofs_y -20 it would be at 252; a lit top pixel shows the layer wraps and draws it
		// again at the top.
		assertNotEquals(0, screen().getRGB(244, 1) & 0xffffff);		// wrapped to the top, y -4
	}

	@Test
	public void boss1HoldsTheMapFiresAndFalls() throws Exception
	{
		newGame();
		MyShip.ship.stat = Ship.SHIP_STAT_LOST;	// out of play: nothing ends the game
		Ship.Info boss = null;
		// Allows up to 5000 frames for the stage to reach the boss; the ship is out of play, so it
		// cannot end the run.
		for (int i = 0; i < 5000 && boss == null; i++) {
			frames(1);
			boss = enemy(Ship.SHIP_ID_BOSS1);
		}
		assertNotNull(boss);
		assertNotEquals(0, SystemInfo.status & SystemInfo.SYSTEM_STAT_BOSS1);
		int map_index = SystemInfo.map_index;
		// Only the boss is kept and the enemy shots are reset, so every shot counted later comes
		// from the boss.
		Enemy.enemy_mgr.active.clear();
		Enemy.enemy_mgr.active.add(boss);
		Shot.init(Enemy.enemy_shot_mgr, SystemInfo.ENEMY_SHOT_MAX);

		boolean aimed = false, laser = false;
		Sprite.Info ship = MyShip.ship.sprite;
		for (int i = 0; i < 600; i++) {
			frames(1);
			for (Object o : Enemy.enemy_shot_mgr.active) {
				Shot.Info shot = (Shot.Info)o;
				laser |= shot.id == Shot.SHOT_ID_RAY1;
				if (shot.id == Shot.SHOT_ID_BALLET) {
					// The vectors run from the bullet's centre (4 in) to the ship's centre (30
					// in); a cosine above 0.99 means the bullet heads within about 8 degrees of
					// the ship.
					double dx = ship.x + Real.IntToReal(30) - shot.sprite.x - Real.IntToReal(4);
					double dy = ship.y + Real.IntToReal(30) - shot.sprite.y - Real.IntToReal(4);
					double dot = dx * shot.sprite.dx + dy * shot.sprite.dy;
					aimed |= dot > 0.99 * Math.hypot(dx, dy) * Math.hypot(shot.sprite.dx, shot.sprite.dy);
				}
			}
		}
		assertTrue(aimed);
		assertTrue(laser);
		// The map does not advance while the boss lives, and no other enemy joins it.
		assertEquals(map_index, SystemInfo.map_index);
		assertEquals(1, Enemy.enemy_mgr.active.size());

		long score = SystemInfo.score;
		for (int i = 0; i < 1000 && boss.stat != Ship.SHIP_STAT_EXPLOSION; i++) {
			Shot.Info shot;
			// Every free normal shot is placed on the boss each frame, so hits pile up until it
			// explodes.
			while ((shot = Shot.getInfo(MyShip.ship_shot_mgr, Shot.SHOT_ID_NORMAL)) != null) {
				shot.sprite.x = boss.sprite.x + Real.IntToReal(40);
				shot.sprite.y = boss.sprite.y + Real.IntToReal(100);
			}
			frames(1);
		}
		// The first boss is worth 1000 points.
		assertEquals(score + 1000, SystemInfo.score);
		assertTrue(hasEffect(Effect.EFFECT_ID_BOMB));
		frames(5);
		assertEquals(0, SystemInfo.status & SystemInfo.SYSTEM_STAT_BOSS);
		frames(100);
		// Once the boss status is gone, the map moves on and music 1 plays for stage 3.
		assertTrue(SystemInfo.map_index > map_index);
		assertEquals(1, music());	// stage 3
	}
}
