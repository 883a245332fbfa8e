/*
 * Plays background music through one Sequencer, opened in the constructor, with loaded sequences
 * kept in numbered slots. Every failure is printed, not thrown.
 */
package game;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;

//========================================================================
// ＢＧＭ（ＭＩＤＩ）の再生
//========================================================================
public class MidiEngine
{
	private Sequencer sequencer;
	/**
	 * Slot numbers run from 0 to CHANNEL_MAX-1. An out-of-range number throws inside the try
	 * blocks, and the exception is printed.
	 */
	private Sequence[] sequences = new Sequence[SystemInfo.CHANNEL_MAX];

	public MidiEngine()
	{
		try {
			sequencer = MidiSystem.getSequencer();
			sequencer.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ＭＩＤＩデータの読み込み
	//    no : 音楽のＩＤ
	//    filename : クラスパス上のファイル名
	public void load(int no, String filename)
	{
		try {
			sequences[no] = MidiSystem.getSequence(MidiEngine.class.getClassLoader().getResource(filename));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 再生（loop : ループ回数、-1 = 無限）
	public void play(int no, int loop)
	{
		try {
			sequencer.stop();
			sequencer.setSequence(sequences[no]);
			// Rewinding to tick 0 makes replaying the current song start from its beginning.
			sequencer.setTickPosition(0);
			sequencer.setLoopCount(loop);
			sequencer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 停止
	public void stop()
	{
		// Unlike play, this checks for a missing or closed sequencer instead of relying on a
		// caught exception.
		if (sequencer != null && sequencer.isOpen()) {
			sequencer.stop();
		}
	}

	// 終了
	public void close()
	{
		if (sequencer != null) {
			sequencer.close();
		}
	}
}
