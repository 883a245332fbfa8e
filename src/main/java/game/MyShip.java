/*
 * Owns the player's ship and its shots. init must run first, as it creates the managers and takes
 * the ship that action uses; each action then moves the ship from player one's pressed bits,
 * clamps it, fires on the repeat bit, runs the sprite's own action, handles the explosion and
 * draws the ship unless it is lost.
 */
package game;

//----------------------------------------------------------------------------
// 自機の管理
//----------------------------------------------------------------------------
public class MyShip {
    public static final short SIDE_SPACE   = 30;    //!< 画面端マージン (横)
    public static final short BOTTOM_SPACE = 30;    //!< 画面端マージン (縦)

    public static Ship.Manager ship_mgr = new Ship.Manager();           //!< 自機船体の管理
    public static Shot.Manager ship_shot_mgr = new Shot.Manager();      //!< 自機ショットの管理
    public static Ship.Info ship = null;                                //!< 自機船体情報

    //----------------------------------------------------------------------------
    // 初期化
    //----------------------------------------------------------------------------
    public static void init() {
        Ship.init(ship_mgr, SystemInfo.SHIP_MAX);
        Shot.init(ship_shot_mgr, SystemInfo.SHIP_SHOT_MAX);
        ship = Ship.getInfo(ship_mgr, Ship.SHIP_ID_ME);
        ship.sprite.x = Real.IntToReal(130);
        ship.sprite.y = Real.IntToReal(180);
    }

    //----------------------------------------------------------------------------
    // アクション
    //----------------------------------------------------------------------------
    public static void action() {
        // 自機の座標を更新する (左右)
        if ((Input.input[Input.P1] & Input.INPUT_PRESS_LEFT ) != 0)
            ship.sprite.x -= Real.IntToReal(2);
        // Opposite directions held together cancel, since each adds or subtracts two whole units
        // on its own.
        if ((Input.input[Input.P1] & Input.INPUT_PRESS_RIGHT) != 0)
            ship.sprite.x += Real.IntToReal(2);

        // 自機の座標を更新する (上下)
        if ((Input.input[Input.P1] & Input.INPUT_PRESS_UP  ) != 0)
            ship.sprite.y -= Real.IntToReal(2);
        if ((Input.input[Input.P1] & Input.INPUT_PRESS_DOWN) != 0)
            ship.sprite.y += Real.IntToReal(2);

        // 自機の座標の限界値を設定する
        if (ship.sprite.x < Real.IntToReal(- SIDE_SPACE))
            ship.sprite.x = Real.IntToReal(- SIDE_SPACE);
        // x may run 30 units past either side, with 32 also taken off the right limit, while y
        // runs from 0 to 30 units above the bottom.
        if (ship.sprite.x > Real.IntToReal(SystemInfo.WIDTH - 32 + SIDE_SPACE))
            ship.sprite.x = Real.IntToReal(SystemInfo.WIDTH - 32 + SIDE_SPACE);
        if (ship.sprite.y < 0)
            ship.sprite.y = 0;
        if (ship.sprite.y > Real.IntToReal(SystemInfo.HEIGHT - BOTTOM_SPACE))
            ship.sprite.y = Real.IntToReal(SystemInfo.HEIGHT - BOTTOM_SPACE);

        // 自機の攻撃
        if ((Input.input[Input.P1] & Input.INPUT_REPEAT_BUTTON1) != 0 && ship.stat != Ship.SHIP_STAT_LOST) {
            Shot.Info shot = Shot.getInfo(ship_shot_mgr, Shot.SHOT_ID_NORMAL);
            if (shot != null) {
                Shot.fire(shot, ship, 0, -32);
                shot.sprite.dy = Real.IntToReal(-16);
            }
        }

        // 自機のスプライトのアクション
        Sprite.action(ship.sprite);

        // 自機のステータスチェック
        switch (ship.stat) {
        case Ship.SHIP_STAT_EXPLOSION:
            if (ship.count == 0)
                Sound.stopEffect();
            Sound.playEffect(5);
            // Starting from count 0, the sound replays each call and the fourth call ends the
            // sequence, as count goes 0, 1, 2, 3 and only 3 > 2 passes.
            if (ship.count++ > 2) {
                ship.stat = Ship.SHIP_STAT_LOST;
                // Assigns rather than ORs, replacing the whole status word, including the boss bit
                // Map.action tests.
                SystemInfo.status = SystemInfo.SYSTEM_MODE_OVER;
                Sound.playMusic(3, -1);
            }
            break;
        }

        // ステータスが0のときは自機を描画しない
        if (ship.stat != Ship.SHIP_STAT_LOST)
            Sprite.put(ship.sprite);
    }
}
