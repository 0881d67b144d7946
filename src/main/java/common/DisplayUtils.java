/*
 * Converts density-independent pixels to pixels by the screen's density factor; at density 2.0, 16
 * dp become 32 px.
 */
package common;

import android.content.Context;

public class DisplayUtils {

    public static float dpToPx(float dp, Context ctx) {
        return dp * ctx.getResources().getDisplayMetrics().density;
    }
}
