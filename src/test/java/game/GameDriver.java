/*
 * Runs one shared game object inside this JVM for the tests. open builds it once, and frames
 * advances it by calling its private update and render through reflection, as its own loop would.
 * Key presses are built as KeyEvents and handed straight to Input.instance. Private fields of the
 * game, sound and effect code are read through reflection so tests can inspect their state.
 */
package game;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedList;

import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.swing.JFrame;

// Test helper: the real Sample2 in a JFrame of this JVM, its start(), update() and render() called frame by frame.
class GameDriver
{
	/**
	 * Shared by every test in the JVM, so state left by one test carries into the next.
	 */
	static Sample2 game;

	static synchronized void open() throws Exception
	{
		// Only the first call builds the window; later calls keep the running game.
		if (game == null) {
			SystemInfo.init();
			JFrame frame = new JFrame();
			game = new Sample2();
			frame.getContentPane().add(game);
			frame.pack();
			frame.setVisible(true);
			call("start");
		}
	}

	static void call(String name) throws Exception
	{
		// getDeclaredMethod finds only a no-argument method declared on Sample2 itself, whatever
		// its access.
		Method m = Sample2.class.getDeclaredMethod(name);
		m.setAccessible(true);
		m.invoke(game);
	}

	static void frames(int n) throws Exception
	{
		while (n-- > 0) {
			call("update");
			call("render");
		}
	}

	static void key(int code, boolean down)
	{
		// The event goes to the listener directly rather than through the AWT queue, so it shows
		// on the next Input read.
		KeyEvent e = new KeyEvent(game, down ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
		if (down)
			Input.instance.keyPressed(e);
		else
			Input.instance.keyReleased(e);
	}

	/**
	 * One press spends two frames: one with the key down and one after release.
	 */
	static void press(int code) throws Exception
	{
		key(code, true);
		frames(1);
		key(code, false);
		frames(1);
	}

	// S on the title screen: a new game
	static void newGame() throws Exception
	{
		open();
		SystemInfo.status = SystemInfo.SYSTEM_MODE_READY;
		press(KeyEvent.VK_S);
	}

	static Object field(Class cls, Object obj, String name) throws Exception
	{
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		// obj is null for a static field.
		return f.get(obj);
	}

	static BufferedImage screen() throws Exception
	{
		return (BufferedImage)field(Sample2.class, game, "dbImage");
	}

	static LinkedList effects() throws Exception
	{
		return ((Effect.Manager)field(Effect.class, null, "mgr")).active;
	}

	static Sequencer sequencer() throws Exception
	{
		return (Sequencer)field(MidiEngine.class, field(Sound.class, null, "midiMgr"), "sequencer");
	}

	// number of the BGM the sequencer holds
	static int music() throws Exception
	{
		Sequence[] loaded = (Sequence[])field(MidiEngine.class, field(Sound.class, null, "midiMgr"), "sequences");
		// indexOf gives -1 when the sequencer holds a sequence that is not in that array.
		return Arrays.asList(loaded).indexOf(sequencer().getSequence());
	}

	static Ship.Info enemy(int id)
	{
		for (Object o : Enemy.enemy_mgr.active) {
			if (((Ship.Info)o).id == id)
				return (Ship.Info)o;
		}
		return null;
	}

	static boolean hasEffect(int id) throws Exception
	{
		for (Object o : effects()) {
			if (((Effect.Info)o).id == id)
				return true;
		}
		return false;
	}
}
