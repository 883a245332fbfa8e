/*
 * Turns keyboard events into per-player button words sampled on each read call. The key callbacks
 * only set or clear pressed bits in curr_input for player one, while read copies that state into
 * input and adds bytes for keys newly pressed, newly released, and a repeat that is set on every
 * second read. Consumers test bits of input, so read must run before they look at it; Escape is
 * reported only through quit.
 */
package game;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;

//------------------------------------------------------------------------------
// Input module
//------------------------------------------------------------------------------
public class Input implements KeyListener {
    // ライブラリ内部で使用する定数
    public static final int PLAYER_MAX = 2;         //!< 入力できるプレイヤー数
    public static final int P1      = 0;            //!< プレイヤーの定義
    public static final int P2      = 1;

    // プレイヤーボタンマスク
    public static final int INPUT_PRESS_MASK        = 0xFF;
    /**
     * Each byte uses the same bit order shifted by 8, 16 or 24, so BUTTON1 is 0x04 when pressed,
     * 0x0400 on key down, 0x040000 on key up and 0x04000000 on repeat.
     */
    public static final int INPUT_PRESS_START       = 0x0001;
    public static final int INPUT_PRESS_SELECT      = 0x0002;
    public static final int INPUT_PRESS_BUTTON1     = 0x0004;
    public static final int INPUT_PRESS_BUTTON2     = 0x0008;
    public static final int INPUT_PRESS_UP          = 0x0010;
    public static final int INPUT_PRESS_DOWN        = 0x0020;
    public static final int INPUT_PRESS_LEFT        = 0x0040;
    public static final int INPUT_PRESS_RIGHT       = 0x0080;
    public static final int INPUT_KEYDOWN_MASK      = 0xFF00;
    public static final int INPUT_KEYDOWN_START     = 0x0100;
    public static final int INPUT_KEYDOWN_SELECT    = 0x0200;
    public static final int INPUT_KEYDOWN_BUTTON1   = 0x0400;
    public static final int INPUT_KEYDOWN_BUTTON2   = 0x0800;
    public static final int INPUT_KEYDOWN_UP        = 0x1000;
    public static final int INPUT_KEYDOWN_DOWN      = 0x2000;
    public static final int INPUT_KEYDOWN_LEFT      = 0x4000;
    public static final int INPUT_KEYDOWN_RIGHT     = 0x8000;
    public static final int INPUT_KEYUP_MASK        = 0xFF0000;
    public static final int INPUT_KEYUP_START       = 0x010000;
    public static final int INPUT_KEYUP_SELECT      = 0x020000;
    public static final int INPUT_KEYUP_BUTTON1     = 0x040000;
    public static final int INPUT_KEYUP_BUTTON2     = 0x080000;
    public static final int INPUT_KEYUP_UP          = 0x100000;
    public static final int INPUT_KEYUP_DOWN        = 0x200000;
    public static final int INPUT_KEYUP_LEFT        = 0x400000;
    public static final int INPUT_KEYUP_RIGHT       = 0x800000;
    public static final int INPUT_REPEAT_MASK       = 0xFF000000;
    public static final int INPUT_REPEAT_START      = 0x01000000;
    public static final int INPUT_REPEAT_SELECT     = 0x02000000;
    public static final int INPUT_REPEAT_BUTTON1    = 0x04000000;
    public static final int INPUT_REPEAT_BUTTON2    = 0x08000000;
    public static final int INPUT_REPEAT_UP         = 0x10000000;
    public static final int INPUT_REPEAT_DOWN       = 0x20000000;
    public static final int INPUT_REPEAT_LEFT       = 0x40000000;
    /**
     * This value and the repeat mask have the sign bit set and are negative ints, which still
     * works with the & and != 0 tests used on them.
     */
    public static final int INPUT_REPEAT_RIGHT      = 0x80000000;

    // ライブラリ内部で使用する変数
    public static int[] input = new int[PLAYER_MAX];
    /**
     * Counts read calls; its lowest bit decides whether the repeat byte is set.
     */
    private static int count = 0;
    /**
     * Live pressed state written by the key callbacks and copied by read.
     */
    private static int[] curr_input = new int[PLAYER_MAX];
    /**
     * Static fields initialise in textual order, so the arrays above already exist when this
     * constructor calls init to fill them; placing this line above them would make init fail on
     * null arrays.
     */
    public static Input instance = new Input();
    public static boolean quit = false;

    private Input() {
        init();
    }

    //------------------------------------------------------------------------------
    // 入力を初期化する
    //------------------------------------------------------------------------------
    public static void init() {
        // Clears quit and both arrays, so the next read computes its edge bytes against no keys
        // held.
        System.out.print("input_init ... ");
        quit = false;
        Arrays.fill(input, 0);
        Arrays.fill(curr_input, 0);
        System.out.print(" done.\n");
    }

    //------------------------------------------------------------------------------
    // 入力を取得する
    //------------------------------------------------------------------------------
    public static void read() {
        count++;
        for (int i = 0; i < PLAYER_MAX; i++) {
            // 現在の入力値をセットする
            int prev = (input[i] & INPUT_PRESS_MASK);
            int curr = curr_input[i];
            input[i] = 0;
            // Bits pressed now but not at the last read go to the key down byte and bits released
            // since go to the key up byte; with prev 0x04 and curr 0x14, UP is newly down and the
            // word becomes 0x1014 before repeat.
            input[i] = curr;

            // keydownに対応する入力値をセットする
            input[i] |= ((curr & ~prev) << 8);

            // keyupに対応する入力値をセットする
            input[i] |= ((~curr & prev) << 16);

            // リピート：1フレームおきに現在の入力値をセットする
            if ((count & 0x1) != 0) {
                // On odd counts a held key also shows in the repeat byte, so it is reported on
                // every second read; MyShip fires on REPEAT_BUTTON1 this way.
                input[i] |= (curr << 24);
            }
        }
    }

    //------------------------------------------------------------------------------
    // 入力を解放する
    //------------------------------------------------------------------------------
    public static void free() {
        System.out.print("input_free ... ");
        System.out.print("done.\n");
    }

    // Not Implements
    @Override
    public void keyTyped(KeyEvent e) {
    }

    // KeyPressedコールバック
    @Override
    public void keyPressed(KeyEvent e) {
        // Only player one is mapped, and two keys share each button bit; Escape only raises quit,
        // which only init clears.
        int key = e.getKeyCode();
        switch (key) {
        case KeyEvent.VK_SHIFT:
        case KeyEvent.VK_Z:
            curr_input[P1] |= INPUT_PRESS_BUTTON1;
            break;
        case KeyEvent.VK_CONTROL:
        case KeyEvent.VK_X:
            curr_input[P1] |= INPUT_PRESS_BUTTON2;
            break;
        case KeyEvent.VK_ESCAPE:
            quit = true;
            break;
        case KeyEvent.VK_LEFT:
            curr_input[P1] |= INPUT_PRESS_LEFT;
            break;
        case KeyEvent.VK_UP:
            curr_input[P1] |= INPUT_PRESS_UP;
            break;
        case KeyEvent.VK_RIGHT:
            curr_input[P1] |= INPUT_PRESS_RIGHT;
            break;
        case KeyEvent.VK_DOWN:
            curr_input[P1] |= INPUT_PRESS_DOWN;
            break;
        case KeyEvent.VK_A:
            curr_input[P1] |= INPUT_PRESS_SELECT;
            break;
        case KeyEvent.VK_S:
            curr_input[P1] |= INPUT_PRESS_START;
            break;
        }
    }

    // KeyReleasedコールバック
    @Override
    public void keyReleased(KeyEvent e) {
        // Clears the same bits; since keys share a bit, releasing either clears it even while the
        // other is still held.
        int key = e.getKeyCode();
        switch (key) {
        case KeyEvent.VK_LEFT:
            curr_input[P1] &= ~INPUT_PRESS_LEFT;
            break;
        case KeyEvent.VK_UP:
            curr_input[P1] &= ~INPUT_PRESS_UP;
            break;
        case KeyEvent.VK_RIGHT:
            curr_input[P1] &= ~INPUT_PRESS_RIGHT;
            break;
        case KeyEvent.VK_DOWN:
            curr_input[P1] &= ~INPUT_PRESS_DOWN;
            break;
        case KeyEvent.VK_A:
            curr_input[P1] &= ~INPUT_PRESS_SELECT;
            break;
        case KeyEvent.VK_S:
            curr_input[P1] &= ~INPUT_PRESS_START;
            break;
        case KeyEvent.VK_CONTROL:
        case KeyEvent.VK_X:
            curr_input[P1] &= ~INPUT_PRESS_BUTTON2;
            break;
        case KeyEvent.VK_SHIFT:
        case KeyEvent.VK_Z:
            curr_input[P1] &= ~INPUT_PRESS_BUTTON1;
            break;
        }
    }
}
