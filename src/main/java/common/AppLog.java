package common;

import android.util.Log;

/**
 * The app's logging front: each call goes to android.util.Log under the given tag.
 */
public class AppLog {

    public static void info(String tag, String text) {
        // String.valueOf turns a null text into "null", as Log does not take a null message.
        Log.i(tag, String.valueOf(text));
    }

    public static void debug(String tag, String text) {
        Log.d(tag, String.valueOf(text));
    }

    public static void error(String tag, String text) {
        Log.e(tag, String.valueOf(text));
    }

    /**
     * Logged at verbose level.
     */
    public static void log(String tag, String text) {
        Log.v(tag, String.valueOf(text));
    }
}
