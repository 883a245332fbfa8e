/*
 * Keeps one Clip per effect number, loaded from the classpath, and plays, stops or releases them;
 * play restarts a clip from its first frame even while it is sounding.
 */
package game;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

//========================================================================
// 効果音（ＷＡＶ）の再生
//========================================================================
public class WaveEngine
{
	/**
	 * Indexed by effect number; a null slot means nothing is loaded, and play ignores it.
	 */
	private Clip[] clips = new Clip[SystemInfo.CHUNK_MAX];

	// ＷＡＶデータの読み込み
	//    no : 効果音のＩＤ
	//    filename : クラスパス上のファイル名
	public void load(int no, String filename)
	{
		try {
			Clip clip = AudioSystem.getClip();
			AudioInputStream stream = AudioSystem.getAudioInputStream(WaveEngine.class.getClassLoader().getResource(filename));
			try {
				clip.open(stream);
			} finally {
				// The stream is closed once open has read it, even when open throws.
				stream.close();
			}
			clips[no] = clip;
		} catch (Exception e) {
			// Any failure is printed, and the slot keeps whatever clip it held before.
			e.printStackTrace();
		}
	}

	// 再生（再生中でも先頭から）
	public void play(int no)
	{
		Clip clip = clips[no];
		if (clip != null) {
			// Stopping and rewinding first makes a repeated call sound from the start.
			clip.stop();
			clip.setFramePosition(0);
			clip.start();
		}
	}

	// 全て停止
	public void stop()
	{
		for (int i = 0; i < clips.length; i++) {
			if (clips[i] != null) {
				clips[i].stop();
			}
		}
	}

	// 全て解放
	public void close()
	{
		for (int i = 0; i < clips.length; i++) {
			if (clips[i] != null) {
				clips[i].close();
				// Clearing the slot turns later play calls for it into no-ops until load runs
				// again.
				clips[i] = null;
			}
		}
	}
}
