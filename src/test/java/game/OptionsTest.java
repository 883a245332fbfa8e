/*
 * Checks command-line options two ways. Help and a bad option are run by starting the game in a
 * child JVM. --hard with -v is run in this JVM, with stdout captured so the trace can be read.
 */
package game;

import static game.GameDriver.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

// Command line options (SystemInfo.readArgs).
public class OptionsTest
{
	@Test
	public void helpAndIllegalOptionExit() throws Exception
	{
		String help = StartTest.run("--help");
		assertTrue(help, help.startsWith("Options: -v            Verbose mode\n         -f or --full  Full screen mode\n"));
		assertTrue(help, help.endsWith("         --hyper   Level hyper\n"));
		assertEquals("Illegal option: --bogus\n", StartTest.run("--bogus"));
	}

	@Test
	public void hardLevelAndVerboseTrace() throws Exception
	{
		open();
		SystemInfo.readArgs(new String[] { "--hard", "-v" });
		PrintStream out = System.out;
		ByteArrayOutputStream trace = new ByteArrayOutputStream();
		// Autoflush pushes every trace line into the buffer before it is read.
		System.setOut(new PrintStream(trace, true));
		try {
			newGame();
			MyShip.ship.stat = Ship.SHIP_STAT_LOST;	// out of play: nothing ends the game
			// 700 frames give enemies time both to appear and to be deleted, which the trace
			// checks rely on.
			frames(700);
		} finally {
			System.setOut(out);
		}
		assertEquals(5, SystemInfo.level);
		String level = "LEVEL:05";
		for (int i = 0; i < level.length(); i++)
			assertEquals(level.charAt(i), Bg.info[0].map[17 + i][1].map_id);
		assertTrue(trace.toString().contains("game.Enemy1.init("));	// an enemy comes
		assertTrue(trace.toString().contains("[TRACE] delete("));	// and goes
	}
}
