/*
 * Schedules enemy waves and stage events from a fixed table. Each action call works on curr_map, a
 * copy of the current entry: after a gap counted in SystemInfo.encounter it loads the entry, waits
 * out its interval, then spawns one enemy or runs a task such as music or a background effect,
 * repeating until the entry's count runs out. Finishing an entry advances SystemInfo.map_index,
 * and wrapping past the end raises the level. Nothing advances while the boss bit is set.
 */
package game;

//----------------------------------------------------------------------------
// マップデータの管理
//----------------------------------------------------------------------------
public class Map {
    //------------------------------------------------------------------------------
    // ステータス定義
    //------------------------------------------------------------------------------
    public static final short STAT_READY = 0x4000;
    /**
     * Task entries combine STAT_EMPTY with a task number in the low 12 bits; & binds tighter than
     * |, so STAT_EMPTY | STAT_TASKS & TASK_MOON is 0x1000 | 3 = 0x1003.
     */
    public static final short STAT_EMPTY = 0x1000;
    public static final short STAT_TASKS = 0x0FFF;

    //!< マップの拡張タスク
    public static final short TASK_BGM1   = 1;
    public static final short TASK_BGM2   = 2;
    public static final short TASK_MOON   = 3;
    public static final short TASK_PLANET = 4;

    //----------------------------------------------------------------------------
    // Map info
    //----------------------------------------------------------------------------
    public static class Info {
        /**
         * Whether an entry spawns or runs a task is decided by STAT_EMPTY in status, not by the
         * sign of id.
         */
        short id;           //!< エネミーID (>0), 拡張タスクの場合(<0)
        short count;        //!< エネミーの出現数
        short interval;     //!< 次に出現するインターバル
        short status;       //!< ステータス
        public Info() {}
        public Info(int id, int count, int interval, int status) {
            this.id = (short) id;
            this.count = (short) count;
            this.interval = (short) interval;
            this.status = (short) status;
        }
        /**
         * Copies field values, so curr_map can be used up without changing the table.
         */
        public void copy(Info src) {
            this.id = src.id;
            this.count = src.count;
            this.interval = src.interval;
            this.status = src.status;
        }
    };

    //----------------------------------------------------------------------------
    // マップデータ
    //----------------------------------------------------------------------------
    private static Info[] map = new Info[] {
        new Info( -1,  1,   0,   STAT_EMPTY | STAT_TASKS & TASK_BGM1 ),     // ステージ① BGM1背景音楽
        new Info( -1,  1,   0,   STAT_EMPTY | STAT_TASKS & TASK_MOON ),     // 月
        new Info( -1,  1, 120,   STAT_EMPTY ),                              // 空白

        new Info(  1, 10,  20,   0 ),       // 雑魚①
        new Info(  2, 10,  20,   0 ),       // 雑魚②

        new Info(  3, 10,  20,   0 ),       // 雑魚③
        new Info(  1, 10,  20,   0 ),       // 雑魚①
        new Info(  2, 10,  20,   0 ),       // 雑魚②
        new Info(  3, 10,  20,   0 ),       // 雑魚③

        new Info(  5, 10,  20,   0 ),       // 雑魚⑤
        new Info(  2, 10,  20,   0 ),       // 雑魚②
        new Info(  3, 10,  20,   0 ),       // 雑魚③
        new Info( -1,  1,  60,   STAT_EMPTY | STAT_TASKS & TASK_BGM2 ),    // ステージ② BGM2背景音楽

        // boss 1
        new Info(  7,  1,  20,   0 ),       // ボスキャラ①

        new Info( -1,  1,   0,   STAT_EMPTY | STAT_TASKS & TASK_BGM1 ),     // ステージ③ BGM1背景音楽
        new Info( -1,  1, 120,   STAT_EMPTY ),                              // 空白

        new Info(  5, 10,  20,   0 ),       // 雑魚⑤
        new Info(  4, 10,  20,   0 ),       // 雑魚④
        new Info(  3, 10,  20,   0 ),       // 雑魚③
        new Info(  1, 10,  20,   0 ),       // 雑魚①
        new Info( -1,  1, 0,     STAT_EMPTY | STAT_TASKS & TASK_PLANET ),   // 長細い惑星
        new Info(  2, 10,  20,   0 ),       // 雑魚②

        new Info(  4, 10,  20,   0 ),       // 雑魚④
        new Info(  3, 10,  20,   0 ),       // 雑魚③
        new Info(  1, 10,  20,   0 ),       // 雑魚①
        new Info(  5, 10,  20,   0 ),       // 雑魚⑤
        new Info( -1,  1,  60,   STAT_EMPTY | STAT_TASKS & TASK_BGM2 ),    // ステージ④ BGM2背景音楽

        // boss 2
        new Info(  8,  1,  20,   0 ),       // ボスキャラ②
    };
    /**
     * Working copy that action counts down; its STAT_READY bit says whether the current entry is
     * loaded.
     */
    private static Info curr_map = new Info();
    /**
     * All zero, so after init curr_map lacks STAT_READY and the first action loads map[0].
     */
    private static Info empty_map = new Info(0, 0, 0, 0);

    //----------------------------------------------------------------------------
    // 初期化
    //----------------------------------------------------------------------------
    public static void init() {
        // Takes the level bits from the options when the level option is set, otherwise the normal
        // level.
        SystemInfo.level = (SystemInfo.options & SystemInfo.SYSTEM_OPT_LEVEL) != 0 ? (SystemInfo.options & SystemInfo.SYSTEM_OPT_LEVEL_TYPE) : SystemInfo.SYSTEM_OPT_NORNAL;
        SystemInfo.targets = 0;
        SystemInfo.encounter = 0;
        SystemInfo.map_index = 0;
        curr_map.copy(empty_map);
    }

    //----------------------------------------------------------------------------
    // マップデータ - アクション
    //----------------------------------------------------------------------------
    public static void action() {
        // Holds the whole schedule, gaps included, while the boss flag is set.
        if ((SystemInfo.status & SystemInfo.SYSTEM_STAT_BOSS) != 0)
            return;

        // 遭遇カウント更新
        if (SystemInfo.encounter > 0) {
            // During the gap each call only counts down; with encounter at 60, the next entry
            // loads on the 61st call.
            SystemInfo.encounter--;
            return;
        }

        // マップデータをロードする
        if ((curr_map.status & STAT_READY) == 0) {
            curr_map.copy(map[SystemInfo.map_index]);
            curr_map.status |= STAT_READY;
        }

        // インターバル更新
        if (--curr_map.interval < 0) {
            if ((curr_map.status & STAT_EMPTY) == 0) {
                // エネミー出現
                Ship.Info enemy = Enemy.getInfo(curr_map.id, 0, 0);
                if (enemy != null) {
                    Surface.Info surface = Surface.getInfo(enemy.sprite.surface_id);
                    // Integer division picks a column index, multiplied back by the frame width so
                    // x lands on a multiple of that width.
                    enemy.sprite.x = Real.IntToReal((int) SystemInfo.Random(0, SystemInfo.WIDTH / surface.frame_width) * surface.frame_width);
                    // Starts at minus one frame height in y, so the sprite begins fully above y 0,
                    // with a random sideways speed.
                    enemy.sprite.y = Real.IntToReal(- surface.frame_height);
                    enemy.sprite.dx = Real.IntToReal((int) SystemInfo.Random(-2, 2));
                }
            } else {
                // 拡張タスクは背景音楽やエフェクトを出現させるときに使う
                int task = (curr_map.status & STAT_TASKS);
                switch (task) {
                case TASK_BGM1:
                    action_bgm1();
                    break;
                case TASK_BGM2:
                    action_bgm2();
                    break;
                case TASK_MOON:
                    action_moon();
                    break;
                case TASK_PLANET:
                    action_planet();
                    break;
                }
                // Clearing the task bits makes any repeat of this entry wait without rerunning the
                // task; STAT_EMPTY stays set.
                curr_map.status &= ~STAT_TASKS; // タスククリア
            }

            // マップデータ読み込み
            if (--curr_map.count > 0) {
                // 次のインターバルを読み込む
                curr_map.interval = map[SystemInfo.map_index].interval;
            } else {
                // 次のデータに備える
                SystemInfo.encounter = 60;
                // Clearing STAT_READY makes the call after the 60-call gap copy in the next entry;
                // an entry with count 10 and interval 20 thus spawns every 21 calls, ten times,
                // before that gap.
                curr_map.status &= ~STAT_READY;
                if (++SystemInfo.map_index >= map.length) {
                    // 次のレベル
                    SystemInfo.map_index = 0;
                    // Wrapping to the start of the table raises the level by one, capped at
                    // SystemInfo.LEVEL_MAX, which the enemies' random fire checks compare against.
                    if (++SystemInfo.level > SystemInfo.LEVEL_MAX)
                        SystemInfo.level = SystemInfo.LEVEL_MAX;
                }
            }
        }
    }
    //----------------------------------------------------------------------------
    // マップデータ拡張タスク - 背景音楽
    //----------------------------------------------------------------------------
    private static void action_bgm1() {
        Sound.playMusic(1, -1);
    }
    private static void action_bgm2() {
        Sound.playMusic(2, -1);
    }
    //----------------------------------------------------------------------------
    // マップデータ拡張タスク - 月
    //----------------------------------------------------------------------------
    private static void action_moon() {
        // Places the moon like an enemy spawn, on a random column above y 0, falling straight at a
        // raw Real speed of 4096.
        Effect.Info effect = Effect.getInfo(Effect.EFFECT_ID_MOON);
        if (effect != null) {
            Surface.Info surface = Surface.getInfo(effect.sprite.surface_id);
            effect.sprite.x  = Real.IntToReal((int) SystemInfo.Random(0, SystemInfo.WIDTH / surface.frame_width) * surface.frame_width);
            effect.sprite.y  = Real.IntToReal(- surface.frame_height);
            effect.sprite.dx = 0;
            effect.sprite.dy = 4096;
        }
    }
    //----------------------------------------------------------------------------
    // マップデータ拡張タスク - 惑星
    //----------------------------------------------------------------------------
    private static void action_planet() {
        Effect.Info effect = Effect.getInfo(Effect.EFFECT_ID_PLANET);
        if (effect != null) {
            Surface.Info surface = Surface.getInfo(effect.sprite.surface_id);
            effect.sprite.x  = Real.IntToReal((int) SystemInfo.Random(0, SystemInfo.WIDTH / surface.frame_width) * surface.frame_width);
            effect.sprite.y  = Real.IntToReal(- surface.frame_height);
            effect.sprite.dx = 0;
            // The planet's raw speed of 8192 is twice the moon's, so it falls twice as fast.
            effect.sprite.dy = 8192;
        }
    }
}
