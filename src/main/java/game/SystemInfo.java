/*
 * Holds the game's fixed settings and its shared mutable state as static members, turns
 * command-line arguments into an option bit set, and offers two math helpers. readArgs ORs the
 * value of each recognised argument into options, prints usage and exits on --help, and exits on
 * any unknown argument. init sets all eight state fields back to zero, so calling it after
 * readArgs also clears the parsed options.
 */
package game;

public class SystemInfo {

	public static final String TITLE = "Sample2 for Java/Swing";
	public static final int WIDTH = 320;
	public static final int HEIGHT = 240;
	public static final int DEPTH = 32;
	public static final int DELAY = 40;
	public static final int SCREEN_BUFFERS = 2;
	
	public static final int CHANNEL_MAX = 16;
	public static final int CHUNK_MAX = 16;
	public static final int SHIP_MAX = 3;
	public static final int ENEMY_MAX = 50;
	public static final int SHIP_SHOT_MAX = 10;
	public static final int ENEMY_SHOT_MAX = 200;
	public static final int EFFECT_MAX = 200;
	public static final int LEVEL_MAX = 15;
	
	public static final int CLIP_X0 = -32;
	public static final int CLIP_Y0 = -32;
	/**
	 * The clip rectangle reaches 32 pixels past each screen edge, e.g. x runs from -32 to 351 for
	 * a width of 320.
	 */
	public static final int CLIP_X1 = WIDTH+31;
	public static final int CLIP_Y1 = HEIGHT+31;
	
	public static final int SYSTEM_OPT_VERBOSE = 0x10000000;		//Print verbose messages
	public static final int SYSTEM_OPT_FULLSCREEN = 0x20000000;		//Full screen mode
	/**
	 * The LEVEL bit marks that a level was chosen, and the level number sits in the low four bits
	 * selected by LEVEL_TYPE; SUPER is 8 and HYPER is 11, so both fit the mask.
	 */
	public static final int SYSTEM_OPT_LEVEL = 0x10;				//Game level
	public static final int SYSTEM_OPT_LEVEL_TYPE = 0x0f;			//Game level mask
	public static final int SYSTEM_OPT_EASY = 0;
	public static final int SYSTEM_OPT_NORNAL = 0x02;
	public static final int SYSTEM_OPT_HARD = 0x05;
	public static final int SYSTEM_OPT_SUPER = SYSTEM_OPT_HARD+3;
	public static final int SYSTEM_OPT_HYPER = SYSTEM_OPT_SUPER+3;
	public static final int 
		   SYSTEM_MODE_MASK = 0x03;									//Game mode mask
	public static final int 
		   SYSTEM_MODE_READY = 0x01,								//Ready
	       SYSTEM_MODE_OVER = 0x02,									//Game over 
	       SYSTEM_MODE_PAUSE = 0x03;								//Pause

	/**
	 * The boss flags use bits 16 and 17, and BOSS is both together (0x10000 | 0x20000 = 0x30000).
	 */
	public static final int SYSTEM_STAT_BOSS1 = 0x10000,			//Boss 1
	                        SYSTEM_STAT_BOSS2 = 0x20000,			//Boss 2
			                SYSTEM_STAT_BOSS = 0x30000;				//Boss
	
	public static final int DEF_EXPECT_FPS = 60;
	/**
	 * The period is one second in nanoseconds divided by 60, truncated to 16666666.
	 */
	public static final long 
		DEF_FPS_INTERVAL = 1000000000L,
		DEF_FPS_PERIOD = DEF_FPS_INTERVAL / DEF_EXPECT_FPS;
	
	//System info
	public static int options;
	public static long score;
	public static int status;
	public static long frame;
	public static int level;
	public static int targets;
	public static int encounter;
	public static int map_index;
	public static void init() {
		options = 0;
		score = 0;
		status = 0;
		frame = 0;
		level = 0;
		targets = 0;
		encounter = 0;
		map_index = 0;
	}

	//Command line options
	public static class OptionInfo {
		public String command;
		public int value;
		public OptionInfo(String cmd, int val) {
			command = cmd;
			value = val;
		}
	}
	/**
	 * Level entries add the LEVEL bit to the level number, e.g. --hard gives 0x10 + 0x05 = 0x15.
	 */
	public static OptionInfo[] optionInfos = {
		new OptionInfo("-v",SYSTEM_OPT_VERBOSE),
		new OptionInfo("-f",SYSTEM_OPT_FULLSCREEN),
		new OptionInfo("--full",SYSTEM_OPT_FULLSCREEN),
		new OptionInfo("--easy",SYSTEM_OPT_LEVEL + SYSTEM_OPT_EASY),
		new OptionInfo("--normal",SYSTEM_OPT_LEVEL + SYSTEM_OPT_NORNAL),
		new OptionInfo("--hard",SYSTEM_OPT_LEVEL + SYSTEM_OPT_HARD),
		new OptionInfo("--super",SYSTEM_OPT_LEVEL + SYSTEM_OPT_SUPER),
		new OptionInfo("--hyper",SYSTEM_OPT_LEVEL + SYSTEM_OPT_HYPER),
	};
	public static void readArgs(String [] args) {
		int i, j;
		String cmd;
		OptionInfo opt;
		for (i=0; i<args.length; i++) {
			cmd = args[i];
			// --help is checked before the table lookup, so it prints usage and ends the program
			// with status 0.
			if ("--help".compareTo(cmd)==0) {
				System.out.print(
					"Options: -v            Verbose mode\n" +
					"         -f or --full  Full screen mode\n" +
					"         --easy    Level easy\n" +
					"         --normal  Level normal (default)\n" +
					"         --hard    Level hard\n" +
					"         --super   Level super\n" +
					"         --hyper   Level hyper\n" 
				);
				System.exit(0);
			}
			// The search runs from the end of the table, and when nothing matches it leaves j at
			// -1, which the check below uses.
			for (j=optionInfos.length-1; j>=0; j--) {
				opt = optionInfos[j];
				if (opt.command.compareTo(cmd)==0) {
					// Values are ORed, so repeated level options merge their bits, e.g. --normal
					// then --hard leaves 0x17.
					options |= opt.value;
					break;
				}
			}
			if (j<0) {
				System.err.println("Illegal option: " + cmd);
				// An unknown argument stops the program with status 0.
				System.exit(0);
			}
		}
	}
	
	//Useful functions
	public static double Random(double min, double max) {
		// Math.random is in [0,1), so the result lies in [min, max).
		return (java.lang.Math.random() * (max - min)) + min;
	}
	/**
	 * Returns degrees from the positive y axis toward positive x: asin gives -90 to 90, and for y
	 * < 0 it is mirrored by 180 - a, so (0,-1) gives 180 and (-1,-1) gives 225; a zero vector
	 * gives 0.
	 */
	public static double angle(double x, double y) {
		double a,b;
		b = java.lang.Math.sqrt(x*x+y*y);
		if(b != 0.0) {
			a = java.lang.Math.asin(x / b)/java.lang.Math.PI*180.0;
		} else {
			a = 0.0;
		}
		if(y < 0.0) {
			a = 180 - a;
		}
		return a;
	}
}
