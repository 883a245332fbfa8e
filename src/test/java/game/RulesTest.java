/*
 * Tests single rules of the game code by calling Input, Sprite, Ship, enemy modules, pools and Bg
 * directly, without running full frames except where newGame sets up the ship and managers. setUp
 * opens the shared game first, so these classes are already initialised.
 */
package game;

import static game.GameDriver.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import org.junit.Before;
import org.junit.Test;

// The rules that play rests on: input, sprites, damage, bosses, aiming, pools and the text layer.
public class RulesTest
{
	@Before
	public void setUp() throws Exception
	{
		open();
	}

	@Test
	public void inputKeyDownKeyUpAndRepeat()
	{
		// This read clears state left by earlier tests before Z goes down.
		Input.read();
		key(KeyEvent.VK_Z, true);
		Input.read();
		int first = Input.input[Input.P1];
		Input.read();
		int second = Input.input[Input.P1];
		key(KeyEvent.VK_Z, false);
		Input.read();
		int released = Input.input[Input.P1];

		assertNotEquals(0, first & Input.INPUT_PRESS_BUTTON1);
		assertNotEquals(0, first & Input.INPUT_KEYDOWN_BUTTON1);
		assertNotEquals(0, second & Input.INPUT_PRESS_BUTTON1);
		assertEquals(0, second & Input.INPUT_KEYDOWN_BUTTON1);
		// REPEAT toggles between the two reads while the key is held.
		assertEquals(Input.INPUT_REPEAT_BUTTON1, (first ^ second) & Input.INPUT_REPEAT_BUTTON1);
		// After release only KEYUP is set; PRESS, KEYDOWN and REPEAT are all clear.
		assertEquals(Input.INPUT_KEYUP_BUTTON1, released);
	}

	@Test
	public void spriteCollisionEdgesAndAnimationEnd()
	{
		Sprite.Info a = new Sprite.Info(), b = new Sprite.Info();
		a.options = b.options = Sprite.SPRITE_USE_COLLISION;
		a.collision_x1 = a.collision_y1 = b.collision_x1 = b.collision_y1 = Real.IntToReal(10);
		b.x = Real.IntToReal(10);
		// Both boxes are 10 by 10; at x 10, b starts exactly where a ends, and touching edges are
		// no hit.
		assertFalse(Sprite.collisionCheck(a, b));	// edges touch
		b.x = Real.IntToReal(9);
		assertTrue(Sprite.collisionCheck(a, b));
		// The check gives the same result either way round.
		assertTrue(Sprite.collisionCheck(b, a));
		b.y = Real.IntToReal(-10);
		assertFalse(Sprite.collisionCheck(a, b));
		b.y = 0;
		b.options = 0;
		// Both sprites need SPRITE_USE_COLLISION for a hit.
		assertFalse(Sprite.collisionCheck(a, b));

		Sprite.Info once = new Sprite.Info(), loop = new Sprite.Info();
		once.options = Sprite.SPRITE_USE_ANIME;
		loop.options = Sprite.SPRITE_USE_ANIME | Sprite.SPRITE_LOOP_ANIME;
		once.frame_end = loop.frame_end = 1;
		for (int i = 0; i < 3; i++) {
			Sprite.action(once);
			Sprite.action(loop);
		}
		// A one-shot animation goes from frame 0 to 1 and stays there, with SPRITE_STOP_ANIME set.
		assertEquals(1, once.frame_no);
		assertNotEquals(0, once.options & Sprite.SPRITE_STOP_ANIME);
		assertEquals(1, loop.frame_no);
		Sprite.action(loop);
		// The loop runs 0, 1, 0, 1 over three steps and wraps to 0 on the fourth, never stopping.
		assertEquals(0, loop.frame_no);
		assertEquals(0, loop.options & Sprite.SPRITE_STOP_ANIME);
	}

	@Test
	public void shipDownLimitsShotStrengthKnocksBackAndExplodes() throws Exception
	{
		newGame();
		Ship.Info enemy = Enemy.getInfo(Ship.SHIP_ID_ENEMY4, Real.IntToReal(100), Real.IntToReal(50));	// strength 20
		Shot.Info shot = Shot.getInfo(MyShip.ship_shot_mgr, Shot.SHOT_ID_NORMAL);
		shot.strength = 25;
		// Enemy4 at 20 and a shot of 25 each lose 10, and the enemy is pushed by (1, 2); down
		// returns 0 because the enemy survives.
		assertEquals(0, Ship.down(enemy, shot, Real.IntToReal(1), Real.IntToReal(2)));
		assertEquals(15, shot.strength);
		assertEquals(10, enemy.strength);
		assertEquals(Real.IntToReal(101), enemy.sprite.x);
		assertEquals(Real.IntToReal(52), enemy.sprite.y);
		assertNotEquals(0, enemy.flag & Ship.SHIP_FLAG_DOWN);

		enemy.flag |= Ship.SHIP_FLAG_HEAVY;
		shot.strength = 3;
		// A shot of 3 takes 3 more; with SHIP_FLAG_HEAVY the enemy is not pushed.
		assertEquals(0, Ship.down(enemy, shot, Real.IntToReal(1), Real.IntToReal(2)));
		assertEquals(7, enemy.strength);
		assertEquals(Real.IntToReal(101), enemy.sprite.x);

		shot.strength = 25;
		// The enemy at 7 is destroyed: down returns 40 and the enemy starts exploding.
		assertEquals(40, Ship.down(enemy, shot, 0, 0));
		assertEquals(Ship.SHIP_STAT_EXPLOSION, enemy.stat);
		// A hit on an exploding ship returns 0; the shot ends at 15, which is 10 below its 25.
		assertEquals(0, Ship.down(enemy, shot, 0, 0));		// already exploding
		assertEquals(15, shot.strength);
	}

	@Test
	public void boss1TakesNoDamageDuringItsEntry() throws Exception
	{
		newGame();
		Ship.Info boss = Enemy.getInfo(Ship.SHIP_ID_BOSS1, 0, Real.IntToReal(-181));
		Shot.Info shot = Shot.getInfo(MyShip.ship_shot_mgr, Shot.SHOT_ID_NORMAL);
		shot.strength = 10;
		// During the entry, strength holds at 500 and the push of (4, 4) is not applied.
		Ship.down(boss, shot, Real.IntToReal(4), Real.IntToReal(4));
		assertEquals(500, boss.strength);
		assertEquals(0, boss.sprite.x);

		boss.count = -1;	// the entry is over
		// Setting count to -1 ends the entry in a single action call.
		new Boss1().action(boss);
		shot.strength = 10;
		Ship.down(boss, shot, 0, 0);
		assertEquals(490, boss.strength);
	}

	@Test
	public void anglesAndAimKeepTheirQuadrant() throws Exception
	{
		// angle gives degrees for a direction; (1, -1) is 135.
		assertEquals(135.0, SystemInfo.angle(1, -1), 1e-9);	// right and up
		Sprite.Info s = new Sprite.Info();
		// 270 degrees at speed 2 moves straight left, so dx is -2.
		Sprite.setAngle(s, 270, Real.IntToReal(2));
		assertEquals(-Real.IntToReal(2), s.dx);			// left

		newGame();
		Sprite.Info ship = MyShip.ship.sprite;
		// Enemy2 is placed 60 left of and 60 below the ship; with count -1, a single action sets
		// its heading.
		Ship.Info enemy = Enemy.getInfo(Ship.SHIP_ID_ENEMY2, ship.x - Real.IntToReal(60), ship.y + Real.IntToReal(60));
		enemy.stat = Ship.SHIP_STAT_MOVE;
		enemy.count = -1;
		new Enemy2().action(enemy);		// turns away from the ship, as it does from one below it
		// It heads down and left, away from the ship.
		assertTrue(enemy.sprite.dx < 0 && enemy.sprite.dy > 0);
	}

	@Test
	public void boss2ChargeTracksTheShipUntilAligned() throws Exception
	{
		newGame();
		Sprite.Info ship = MyShip.ship.sprite;
		Ship.Info boss = Enemy.getInfo(Ship.SHIP_ID_BOSS2, ship.x - Real.IntToReal(100), 0);
		boss.stat = Ship.SHIP_STAT_MOVE;
		boss.count = 5;
		boss.flag = (boss.flag & ~Boss2.SHIP_ACT_MASK) | Boss2.SHIP_ACT_CHARGE;
		new Boss2().action(boss);
		// The ship is 100 to the right, so the charge moves right at 2.
		assertEquals(Real.IntToReal(2), boss.sprite.dx);

		// centred is the gap between the boss x and the ship x when their centres line up; the
		// ship is set 5 short of that.
		int centred = (Real.IntToReal(Surface.getInfo(boss.sprite.surface_id).frame_width) >> 1) - (Real.IntToReal(Surface.getInfo(ship.surface_id).frame_width) >> 1);
		ship.x = boss.sprite.x + centred - Real.IntToReal(5);
		new Boss2().action(boss);
		assertEquals(0, boss.sprite.dx);
		assertEquals(Ship.SHIP_STAT_NORMAL, boss.stat);
		// Within 5 of alignment the charge ends, with dx 0, stat NORMAL and count 60.
		assertEquals(60, boss.count);
	}

	@Test
	public void shotAndEffectPoolsRecycleOnInit() throws Exception
	{
		Shot.Manager mgr = new Shot.Manager();
		Shot.init(mgr, 3);
		Shot.Info shot = Shot.getInfo(mgr, Shot.SHOT_ID_RAY2);
		shot.sprite.x = Real.IntToReal(5);
		Shot.getInfo(mgr, Shot.SHOT_ID_NORMAL);
		assertEquals(2, mgr.active.size());
		assertEquals(1, mgr.pool.size());
		// A second init takes back both active shots, so all 3 are pooled again.
		Shot.init(mgr, 3);
		assertEquals(0, mgr.active.size());
		assertEquals(3, mgr.pool.size());
		// A recycled shot is reset: stat LOST, with strength and x at zero.
		assertEquals(Shot.SHOT_STAT_LOST, shot.stat);
		assertEquals(0, shot.strength);
		assertEquals(0, shot.sprite.x);

		Effect.init();
		Effect.Info effect = Effect.getInfo(Effect.EFFECT_ID_BOMB);
		Effect.getInfo(Effect.EFFECT_ID_HIT);
		assertEquals(2, effects().size());
		Effect.init();
		assertEquals(0, effects().size());
		// All EFFECT_MAX effects are back in the pool.
		assertEquals(SystemInfo.EFFECT_MAX, ((Effect.Manager)field(Effect.class, null, "mgr")).pool.size());
		assertEquals(0, effect.sprite.surface_id);
	}

	@Test
	public void bgEmptyCellsDrawNothingAndTextStaysInTheLayer() throws Exception
	{
		Bg.init();
		Bg.fontLocate(0, 38, 2);
		// Starting at column 38, six letters reach column 43, and 'D' lands at 41.
		Bg.fontPrint(0, "ABCDEF");	// past the layer's width
		assertEquals('D', Bg.info[0].map[41][2].map_id);
		// A large negative offset still draws the layer, with row 2 ending up at y 81.
		Bg.info[0].ofs_y = -1000001;
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Bg.rendaring(image.getGraphics(), 0);
		// 'A' at column 38 covers x 304 to 311.
		assertNotEquals(0, image.getRGB(305, 82) & 0xffffff);	// 'A', row 2 scrolled to y 81
		// An empty cell draws nothing rather than being painted with glyph 0.
		assertEquals(0, image.getRGB(10, 10) & 0xffffff);		// an empty cell, not glyph 0
	}
}
