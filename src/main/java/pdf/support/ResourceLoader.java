/*
 * Keeps static asset access shared by every caller.
 */
package pdf.support;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class ResourceLoader {
    public static boolean warningShown = false;
    public static AssetManager assets = null;
    public static Context context = null;

    public static InputStream openAsset(String filename) throws IOException {
        // Needs assets set first; with its null default this throws NullPointerException.
        return assets.open(filename);
    }

    public static boolean isInitialized() {
        // The warning is logged at most once, however many times this is called.
        if (assets == null && !warningShown) {
            Log.w("PdfBox-Android", "Call PDFBoxResourceLoader.init() first to decrease resource load time");
            warningShown = true;
        }
        return assets != null;
    }
}
