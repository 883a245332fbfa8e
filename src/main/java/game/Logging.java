/*
 * Prints log lines headed by a timestamp and the calling class, method and line. info and both
 * error forms always print, errors to standard error, while warn and trace print only when the
 * verbose bit is set in SystemInfo.options.
 */
package game;

import java.text.SimpleDateFormat;
import java.util.Calendar;

//----------------------------------------------------------------------------
// トレースとログ出力
//----------------------------------------------------------------------------
public class Logging {
    /**
     * One formatter serves every method; its pattern ends with a separator so the caller's
     * location follows directly.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS - ");

    /**
     * Reads the option bit on each call, so a change to options applies from the next message.
     */
    public static boolean isTraceEnable() {
        return ((SystemInfo.options & SystemInfo.SYSTEM_OPT_VERBOSE) != 0);
    }

    public static void info(String str) {
        Calendar now = Calendar.getInstance();
        // Index 0 of the new exception's trace is this method itself, so index 1 is the caller
        // named in the header.
        StackTraceElement e = (new Exception()).getStackTrace()[1];
        String header = sdf.format(now.getTime()) + e.getClassName() + '.' + e.getMethodName() + '(' + e.getLineNumber() + ')' + " [INFO ] ";
        System.out.println(header + str);
    }

    public static void warn(String str) {
        if (isTraceEnable()) {
            Calendar now = Calendar.getInstance();
            StackTraceElement e = (new Exception()).getStackTrace()[1];
            String header = sdf.format(now.getTime()) + e.getClassName() + '.' + e.getMethodName() + '(' + e.getLineNumber() + ')' + " [WARN ] ";
            System.out.println(header + str);
        }
    }

    public static void trace(String str) {
        if (isTraceEnable()) {
            Calendar now = Calendar.getInstance();
            StackTraceElement e = (new Exception()).getStackTrace()[1];
            String header = sdf.format(now.getTime()) + e.getClassName() + '.' + e.getMethodName() + '(' + e.getLineNumber() + ')' + " [TRACE] ";
            System.out.println(header + str);
        }
    }

    public static void error(String str) {
        Calendar now = Calendar.getInstance();
        StackTraceElement e = (new Exception()).getStackTrace()[1];
        String header = sdf.format(now.getTime()) + e.getClassName() + '.' + e.getMethodName() + '(' + e.getLineNumber() + ')' + " [ERROR] ";
        System.err.println(header + str);
    }

    /**
     * Also prints the throwable's message and stack trace, so th must not be null.
     */
    public static void error(String str, Throwable th) {
        Calendar now = Calendar.getInstance();
        StackTraceElement e = (new Exception()).getStackTrace()[1];
        String header = sdf.format(now.getTime()) + e.getClassName() + '.' + e.getMethodName() + '(' + e.getLineNumber() + ')' + " [ERROR] ";
        System.err.println(header + str);
        System.err.println(th.getMessage());
        th.printStackTrace();
    }
}
