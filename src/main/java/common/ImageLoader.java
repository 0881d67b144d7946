package common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Loads a stored image (a file path or a URI) through the Universal Image Loader that C4meApp
 * configures; null for a null, empty or unreadable path.
 */
public class ImageLoader {

    /**
     * Loads synchronously, so the calling thread waits for the decode.
     */
    public static Bitmap loadBitmap(String path, Context ctx) {
        if (path == null || path.length() == 0) {
            return null;
        }
        String uri = path.contains("://") ? path : "file://" + path;
        try {
            return com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(uri);
        } catch (RuntimeException e) {
            AppLog.error("ImageLoader", e.getMessage());
            return null;
        }
    }

    public static Drawable loadDrawable(String path, Context ctx) {
        Bitmap bitmap = loadBitmap(path, ctx);
        return bitmap == null ? null : new BitmapDrawable(ctx.getResources(), bitmap);
    }
}
