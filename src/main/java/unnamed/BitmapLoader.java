/*
 * Decodes an image file from the app's assets, given either a Context or a page's native context.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.autonavi.minimap.ajx3.context.IAjxContext;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

    /**
     * Decodes the named image from the assets of the page's native context.
     */
    public static Bitmap loadBitmap(IAjxContext iAjxContext, String icon) {
        return loadBitmap(iAjxContext.getNativeContext(), icon);
    }

    /**
     * Returns null, with the exception logged, when the image can't be read.
     */
    public static Bitmap loadBitmap(Context context, String icon) {
        // The stream is closed in every case; decodeStream itself returns null when the bytes
        // aren't an image, and nothing is logged then.
        try (InputStream in = context.getAssets().open(icon)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            LogUtil.logException(e);
            return null;
        }
    }
}
