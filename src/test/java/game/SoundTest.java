/*
 * Plays music and effects through Sound and inspects the sequencer and clips behind it with
 * GameDriver's field reader. Each test calls Sound.init first and Sound.free at the end to release
 * the devices.
 */
package game;

import static org.junit.Assert.*;

import javax.sound.midi.Sequencer;
import javax.sound.sampled.Clip;

import org.junit.Test;

// Music and effects through Sound as Sample2 uses it, on the null sound device (stubs/asound.conf).
public class SoundTest
{
	static Clip clip(int no) throws Exception
	{
		// Reads the private clips array of the WaveEngine held in Sound's static waveMgr.
		return ((Clip[])GameDriver.field(WaveEngine.class, GameDriver.field(Sound.class, null, "waveMgr"), "clips"))[no];
	}

	@Test
	public void musicLoopsAndEffectsPlay() throws Exception
	{
		Sound.init();
		Sound.loadMusic("sound/50la-campanella.mid", 0);
		Sound.loadEffect("sound/tm2_bom001.wav", 3);
		// A loop count of -1 asks for endless looping.
		Sound.playMusic(0, -1);
		Sequencer sequencer = GameDriver.sequencer();
		assertTrue(sequencer.isRunning());
		Thread.sleep(1500);	// three times the one-beat sequence
		assertTrue(sequencer.isRunning());
		// Still running after 1.5 s, with the tick inside the sequence, shows the music looped
		// rather than ended.
		assertTrue(sequencer.getTickPosition() < sequencer.getTickLength());

		Sound.playEffect(3);
		Clip clip = clip(3);
		Thread.sleep(30);
		assertTrue(clip.isActive());

		Sound.stopMusic();
		assertFalse(sequencer.isRunning());
		Sound.free();
		assertFalse(sequencer.isOpen());
		assertFalse(clip.isOpen());
	}

	@Test
	public void playSwitchesMusicAndRestartsEffects() throws Exception
	{
		Sound.init();
		Sound.loadMusic("sound/8maou.mid", 2);
		Sound.loadMusic("sound/272morobitokozorite_b.mid", 3);
		Sound.loadEffect("sound/tm2r_bom31_b.wav", 5);
		Sound.playMusic(2, -1);
		Thread.sleep(200);
		Sound.playMusic(3, 0);
		assertEquals(3, GameDriver.music());
		// Switching tracks starts the new one from its beginning, with loop count 0 as passed.
		assertTrue(GameDriver.sequencer().getTickPosition() < 100);
		assertEquals(0, GameDriver.sequencer().getLoopCount());

		Sound.playEffect(5);
		Thread.sleep(80);
		int played = clip(5).getFramePosition();
		assertTrue(played > 0);
		Sound.playEffect(5);
		// A second play while the clip is still sounding rewinds it.
		assertTrue(clip(5).getFramePosition() < played);
		Sound.free();
	}
}
