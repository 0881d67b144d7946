package util;

import android.util.Base64;

/**
 * Base64 text of the bytes with android.util.Base64's flags (10: URL_SAFE | NO_WRAP).
 */
public class Encoder {

    public static String encode(byte[] bytes, int flags) {
        return Base64.encodeToString(bytes, flags);
    }
}
