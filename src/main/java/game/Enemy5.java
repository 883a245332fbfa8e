package game;

//----------------------------------------------------------------------------
// Enemy module 5
//----------------------------------------------------------------------------
public class Enemy5 implements EnemyModule {
    public void init(Ship.Info info) {
        Logging.trace("info=" + info + ", id=" + info.id);
        info.sprite.dy = Real.IntToReal(1);
    }
    public void action(Ship.Info info) {
        switch (info.stat) {
        case 1:
            if ((info.sprite.x < MyShip.ship.sprite.x && info.sprite.dx < 0) || (info.sprite.x > MyShip.ship.sprite.x && info.sprite.dx > 0)) {
                info.sprite.dx = -info.sprite.dx;
            }
            if (info.count < 0) {
                info.count = 5;
                info.stat = 3;
            }
            break;
        case 2:
            if (info.count < 0 && SystemInfo.Random(0, 128) < SystemInfo.level) {
                info.count = 5;
                info.stat = 4;
            }
            break;
        case 3:
            if (info.count < 0) {
                info.count = 5;
                info.stat = 2;
            }
            break;
        case 4:
            if (info.count < 0 && SystemInfo.Random(0, 128) < SystemInfo.level) {
                Ship.Info missile = Enemy.getInfo(Ship.SHIP_ID_MISSILE, info.sprite.x + Real.IntToReal(22), info.sprite.y);
                if (missile != null) {
                    Sound.playEffect(2);
                }
                info.count = 10;
                info.stat = 3;
            }
            break;
        }
    }
    public void term(Ship.Info info) {
        Logging.trace("info=" + info);
    }
};
