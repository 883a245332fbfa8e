/*
 * Measures the frame rate actually reached against an expected rate. Each calc call counts a frame
 * and adds the nominal frame period to a running total; once that total reaches the interval, it
 * divides the frames counted by the real nanoseconds since the last measurement, prints the rate
 * and opens a new window. start must be given a System.nanoTime reading before the first calc, as
 * the first window is timed from it.
 */
package game;

import java.text.DecimalFormat;

//------------------------------------------------------------------------------
// 実現FPSの計算
//------------------------------------------------------------------------------
public class Fps {
    private static double expectFPS = SystemInfo.DEF_EXPECT_FPS;
    private static long fpsInterval = SystemInfo.DEF_FPS_INTERVAL;
    private static long fpsPeriod = SystemInfo.DEF_FPS_PERIOD;
    private static long frameCount = 0;
    private static int calcInterval = 0;
    private static long prevCalcTime = 0L;
    private static double actualFPS = 0.0;
    private static DecimalFormat df = new DecimalFormat("FPS=0.0");

    //------------------------------------------------------------------------------
    // FPS値やインターバルを設定する
    //------------------------------------------------------------------------------
    public static void set(double fps, long interval) {
        expectFPS = fps;
        fpsInterval = interval;
        // Period is one second in nanoseconds over the rate; for 60 FPS, 1000000000 / 60 truncates
        // to 16666666.
        fpsPeriod = (long) (1000000000.0 / fps);
    }

    //------------------------------------------------------------------------------
    // FPS計算を開始する
    //------------------------------------------------------------------------------
    public static void start(long value) {
        prevCalcTime = value;
    }

    //------------------------------------------------------------------------------
    // 期待FPSを取得する
    //------------------------------------------------------------------------------
    public static double getExpect() {
        return expectFPS;
    }

    //------------------------------------------------------------------------------
    // 期待FPS計算のインターバル(nanoSec)を取得する
    //------------------------------------------------------------------------------
    public static long getInterval() {
        return fpsInterval;
    }

    //------------------------------------------------------------------------------
    // 期待FPS計算のピリオド(nanoSec)を取得する
    //------------------------------------------------------------------------------
    public static long getPeriod() {
        return fpsPeriod;
    }

    //------------------------------------------------------------------------------
    // 実現FPSを計算して結果をstdoutに出力
    //------------------------------------------------------------------------------
    public static double calc() {
        frameCount++;
        // The window is closed by nominal time, not real time, so for a given period and interval
        // it always spans the same number of calls.
        calcInterval += fpsPeriod;
        if (calcInterval >= fpsInterval) {
            long timeNow = System.nanoTime();
            long realElapsedTime = timeNow - prevCalcTime;
            // For example, 60 frames over 1020000000 real nanoseconds gives about 58.8.
            actualFPS = ((double) frameCount / realElapsedTime) * 1000000000.0;
            System.out.println(df.format(actualFPS));
            frameCount = 0L;
            calcInterval = 0;
            prevCalcTime = timeNow;
        }
        // Between measurements the last result is returned, and 0.0 until the first window closes.
        return actualFPS;
    }

    //------------------------------------------------------------------------------
    // 実FPSを取得する
    //------------------------------------------------------------------------------
    public static double getActual() {
        return actualFPS;
    }
}
