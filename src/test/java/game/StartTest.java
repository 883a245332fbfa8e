/*
 * Starts game.Sample2 from target/classes in a child JVM and waits for its FPS line. It then
 * clicks and presses Esc through Robot, expecting exit code 0 within 30 s. run returns the merged
 * stdout and stderr, and checkRun checks that text for complete loading and shutdown.
 */
package game;

import static org.junit.Assert.*;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

// The game as a player starts it: game.Sample2 in a child JVM on this display, quit with Esc.
public class StartTest
{
	static String run(String... args) throws Exception
	{
		String[] cmd = new String[4 + args.length];
		// Uses the same Java installation as the test JVM.
		cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		cmd[1] = "-cp";
		cmd[2] = new File("target/classes").getAbsolutePath();
		cmd[3] = "game.Sample2";
		System.arraycopy(args, 0, cmd, 4, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// Filled by the reader thread and read by this one; StringBuffer is synchronized.
		final StringBuffer out = new StringBuffer();
		final InputStream in = p.getInputStream();
		// Draining the output on its own thread keeps the child from blocking on a full pipe.
		Thread reader = new Thread() {
			public void run() {
				try {
					for (int c; (c = in.read()) >= 0; )
						out.append((char)c);
				} catch (Exception e) {
				}
			}
		};
		reader.start();
		// Waits up to 30 s for the first FPS line, or less if the process ends early, as it does
		// for --help.
		for (int i = 0; i < 300 && out.indexOf("FPS=") < 0 && p.isAlive(); i++)
			Thread.sleep(100);
		if (p.isAlive()) {
			Thread.sleep(1500);
			Robot robot = new Robot();
			// The click gives the window focus so that the Esc key reaches it.
			robot.mouseMove(160, 120);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			robot.delay(300);
			robot.keyPress(KeyEvent.VK_ESCAPE);
			robot.delay(100);
			robot.keyRelease(KeyEvent.VK_ESCAPE);
		}
		assertTrue("the game did not end", p.waitFor(30, TimeUnit.SECONDS));
		reader.join(5000);
		assertEquals(0, p.exitValue());
		return out.toString();
	}

	static void checkRun(String out)
	{
		int loads = 0;
		for (String line : out.split("\n")) {
			if (line.matches("(surface|music|effect)_load.*")) {
				assertTrue(line, line.endsWith("done."));
				loads++;
			}
		}
		// Exactly 35 surface, music and effect loads are expected.
		assertEquals(out, 35, loads);
		assertFalse(out, out.contains("Exception"));
		// The last effect load must come just before the first FPS line, and sound_free must end
		// the output.
		assertTrue(out, out.matches("(?s).*effect_load\\(sound/tm2r_bom31_b.wav\\) \\.\\.\\. done\\.\nFPS=.*sound_free \\.\\.\\. done\\.\n"));
	}

	@Test
	public void startsAndQuitsWithEsc() throws Exception
	{
		checkRun(run());
	}

	@Test
	public void runsFullScreen() throws Exception
	{
		checkRun(run("-f"));
	}
}
