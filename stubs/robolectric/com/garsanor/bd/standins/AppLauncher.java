// Stand-in for the device's launcher: starts the app's launcher activity, MainActivity, under
// Robolectric with the stand-ins of robolectric.properties, and writes a PNG of its window to
// target/screens/main.png. README's start command runs it; it is not part of the test run.
// -Dsteps="<step>;<step>..." does what a person does, one step after the other, and writes a PNG
// of the screen in front after each (target/screens/<n>-<step>.png). A step is a resource id to tap
// (a view of the screen or of its dialog, else an item of the popup menu, the drawer or the options
// menu), home to tap the button at the left of the screen's toolbar (the drawer's button on
// MainActivity, the Up arrow elsewhere), text=<label> to tap what shows that text (a row, a tab),
// <id>=<text> to type into a field, ok / cancel to press a button of the dialog showing, back for the
// Back key (to the dialog showing, else the screen), or pick=<path> to choose that file in the picker
// the app opened. The clock moves on two seconds before each step, as a person takes a moment, and
// frames are drawn before each PNG until the drawer's slide has ended. Toasts the app shows are printed.
package com.garsanor.bd.standins;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.garsanor.bd.MainActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp") // a common phone screen
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        File screens = new File("target/screens");
        screens.mkdirs();
        writePng(activity, new File(screens, "main.png"));
        String steps = System.getProperty("steps", "");
        int n = 0;
        Intent asked = null;
        int toasts = 0;
        for (String step : steps.split(";")) {
            if (step.isEmpty()) {
                continue;
            }
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            String id = step.split("=", 2)[0];
            int resId = id.equals("home") ? android.R.id.home
                    : activity.getResources().getIdentifier(id, "id", activity.getPackageName());
            View view = activity.findViewById(resId);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (view == null && dialog != null && dialog.isShowing()) {
                view = dialog.findViewById(resId);
            }
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            boolean dialogShown = dialog != null && dialog.isShowing();
            // The navigation button (drawer or Up) of the toolbar shown: the button showing its icon.
            View navigation = !id.equals("home") ? null : first(activity.getWindow().getDecorView(), button ->
                    button.getParent() instanceof Toolbar && button instanceof ImageButton && button.isShown()
                            && ((ImageButton) button).getDrawable() == ((Toolbar) button.getParent()).getNavigationIcon());
            if (step.equals("back") && dialogShown) {
                dialog.onBackPressed();
            } else if (step.equals("back")) {
                activity.onBackPressed();
            } else if (navigation != null) {
                navigation.performClick();
            } else if (step.startsWith("text=")) {
                View shown = first(activity.getWindow().getDecorView(), label -> label instanceof TextView && label.isShown()
                        && ((TextView) label).getText().toString().equalsIgnoreCase(step.substring(5)));
                while (!shown.isClickable()) {
                    shown = (View) shown.getParent();
                }
                shown.performClick();
            } else if (step.startsWith("pick=")) {
                Shadows.shadowOf(activity).receiveResult(asked, Activity.RESULT_OK,
                        new Intent().setData(DocumentPickerProvider.uriFor(new File(step.substring(5)))));
            } else if (step.contains("=")) {
                ((TextView) view).setText(step.substring(id.length() + 1));
            } else if (step.equals("ok") || step.equals("cancel")) {
                if (dialogShown && dialog instanceof AlertDialog) {
                    ((AlertDialog) dialog).getButton(step.equals("ok") ? DialogInterface.BUTTON_POSITIVE
                            : DialogInterface.BUTTON_NEGATIVE).performClick();
                } else {
                    System.out.println("No dialog is showing: " + step + " presses nothing");
                }
            } else if (view != null) {
                view.performClick();
            } else if (popup != null && Shadows.shadowOf(popup).isShowing() && popup.getMenu().findItem(resId) != null) {
                popup.dismiss();
                Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(resId));
            } else {
                NavigationView drawer = activity.findViewById(activity.getResources()
                        .getIdentifier("navigationView", "id", activity.getPackageName()));
                if (drawer == null || !drawer.getMenu().performIdentifierAction(resId, 0)) {
                    Shadows.shadowOf(activity).clickMenuItem(resId);
                }
            }
            settle();
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("The app shows the toast: " + ShadowToast.getTextOfLatestToast());
            }
            Intent next = Shadows.shadowOf(activity).peekNextStartedActivity();
            if (next == asked) {
                next = null;
            } else {
                asked = next;
            }
            if (next != null && next.getComponent() == null) {
                // Another app's screen (player, picker, share, settings): what the app asked for.
                System.out.println("The app asks the system for " + next + " " + next.getExtras());
            } else if (next != null) {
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

    /** Draws frames, the clock moving on a frame's time each, until the drawer's pane stops moving. */
    private static void endSlides(View root) {
        ViewGroup drawerLayout = (ViewGroup) first(root, view -> view instanceof DrawerLayout);
        if (drawerLayout == null) {
            return;
        }
        View pane = drawerLayout.getChildAt(drawerLayout.getChildCount() - 1);
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // A slide's first frame may not move yet: it has ended once two frames in a row move nothing.
        for (int i = 0, still = 0; i < 120 && still < 2; i++) {
            int before = pane.getLeft();
            root.draw(frame);
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            still = pane.getLeft() == before ? still + 1 : 0;
        }
    }

    /** The first view of the tree that the test holds for, or null. */
    private static View first(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Shows the views as they are once their animations (the latest file's fade-in) have ended. */
    private static void endAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void writePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        endSlides(root);
        endAnimations(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // The dialog's window over the screen, in its middle.
            View window = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
