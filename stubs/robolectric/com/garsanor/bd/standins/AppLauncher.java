// Stand-in for the device's launcher: starts the app's launcher activity, MainActivity, under
// Robolectric with the stand-ins of robolectric.properties, and writes a PNG of its window to
// target/screens/main.png. README's start command runs it; it is not part of the test run.
// -Dclicks=<id>,<id>... taps the views with those resource ids one after the other, as a person
// would, and writes a PNG of the screen in front after each tap (target/screens/<n>-<id>.png).
package com.garsanor.bd.standins;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.garsanor.bd.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        File screens = new File("target/screens");
        screens.mkdirs();
        writePng(activity, new File(screens, "main.png"));
        String clicks = System.getProperty("clicks", "");
        int n = 0;
        for (String id : clicks.split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            int resId = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
            View view = activity.findViewById(resId);
            view.performClick();
            settle();
            android.content.Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = (Activity) Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                settle();
            }
            writePng(activity, new File(screens, ++n + "-" + id + ".png"));
        }
    }

    private static void settle() throws InterruptedException {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowEspeakTextToSpeech.awaitIdle();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The app's own threads (plain new Thread(...), e.g. the language lookup) end before the
        // screen is taken, as a person waits for it to fill; then what they posted is run.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!thread.isDaemon() && thread.getName().startsWith("Thread-")) {
                thread.join(60_000);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static void writePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
