/*
 * Static front end over a MidiEngine for music and a WaveEngine for effects, each addressed by
 * slot number. init must run before any other call, because both engines are created there.
 */
package game;

public class Sound
{
	//
	// 変数定数
	//
	private static MidiEngine midiMgr;
	private static WaveEngine waveMgr;

	//
	// 処理
	//

	// 初期化
	public static void init()
	{
		System.out.print("sound_init ... ");
		midiMgr = new MidiEngine();
		waveMgr = new WaveEngine();
		System.out.print("done.\n");
	}

	// ＢＧＭデータの読み込み
	public static void loadMusic(String filename, int no)
	{
		System.out.print("music_load(" + filename + ") ... ");
		midiMgr.load(no, filename);
		System.out.print("done.\n");
	}

	// 効果音データ読み込み
	public static void loadEffect(String filename, int no)
	{
		System.out.print("effect_load(" + filename + ") ... ");
		waveMgr.load(no, filename);
		System.out.print("done.\n");
	}

	// 終了処理
	public static void free()
	{
		System.out.print("sound_free ... ");
		// Music is stopped before both engines are closed.
		stopMusic();
		midiMgr.close();
		waveMgr.close();
		System.out.print("done.\n");
	}

	// ＢＧＭを再生する
	//   no : 開始する音楽のＩＤ
	//   loop : ループ回数
	public static void playMusic(int no, int loop)
	{
		midiMgr.play(no, loop);
	}

	// ＢＧＭを中断する
	public static void stopMusic()
	{
		midiMgr.stop();
	}

	// 効果音を再生する
	public static void playEffect(int no)
	{
		waveMgr.play(no);
	}

	// 効果音を止める
	public static void stopEffect()
	{
		waveMgr.stop();
	}
}
