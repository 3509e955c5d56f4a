/*
 * Runs the app interactively under Robolectric's native graphics on a 360x640 dp screen, steered
 * by system properties. start builds the launch intent and adds extras, then follows the
 * activities each screen starts. It taps views found by their exact text, prints the visible texts
 * and writes a PNG. follow idles the main looper in real time so network replies can arrive, and
 * launch creates the activity for each recorded intent, because Robolectric only records started
 * intents. top prefers a showing dialog over the activity, so both taps and the screenshot reach
 * it.
 */
package com.pelvorix.sports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.Gson;

import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The start example, not a test (README): starts the stand-in server, launches the manifest's
 * launcher (or -Dactivity=class with -Dextra.key=value extras), follows the screens it opens, taps
 * the views named in -Dtap=text;text, prints the visible texts and saves target/screenshot.png (or -Dscreenshot=file).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartExample {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        String name = System.getProperty("activity", "");
        // An empty activity property means the package's launcher intent; otherwise the named
        // class in this package is used.
        Intent intent = name.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage("com.pelvorix.sports")
                : new Intent().setClassName("com.pelvorix.sports", name);
        for (String property : System.getProperties().stringPropertyNames()) {
            // "extra." is six characters, so -Dextra.panelID=1 becomes the extra panelID.
            if (property.startsWith("extra."))
                putExtra(intent, property.substring(6), System.getProperty(property));
        }
        Activity activity = follow(launch(intent));
        // Taps run in order. Each is looked up on the current top view, and the screen is followed
        // afterwards because a tap may open another activity.
        for (String text : System.getProperty("tap", "").split(";")) {
            // Splitting an empty tap property yields one empty string, which is skipped here.
            if (text.isEmpty())
                continue;
            View root = top(activity);
            View view = find(root, text);
            if (view == null)
                throw new AssertionError("nothing shows " + text);
            System.out.println("tap: " + text);
            tap(root, view);
            activity = follow(activity);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        for (String text : TestSupport.texts(root))
            System.out.println("  " + text);
        // The root must already be laid out, because its width and height size the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        View dialog = top(activity);
        if (dialog != root) {
            System.out.println("dialog:");
            for (String text : TestSupport.texts(dialog))
                System.out.println("  " + text);
            // Dims the screen, then draws the dialog centred: for example, a 360-wide root and a
            // 300-wide dialog shift it 30 to the right.
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        String file = System.getProperty("screenshot", "target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    /** key=value: a whole number goes as an int; key:list as strings split on commas; key:Model as that datamodel class, from JSON. */
    private static void putExtra(Intent intent, String key, String value) throws ClassNotFoundException {
        // Splits at the first colon only, so "ids:list" gives the key ids and the kind list.
        String[] name = key.split(":", 2);
        if (name.length == 1) {
            // "42" and "-7" go in as ints, while "4.2" stays a string.
            if (value.matches("-?\\d+"))
                intent.putExtra(key, Integer.parseInt(value));
            else
                intent.putExtra(key, value);
        } else if (name[1].equals("list")) {
            intent.putStringArrayListExtra(name[0], new ArrayList<>(Arrays.asList(value.split(","))));
        } else {
            // The model class is looked up by name in the datamodel package. It is put as
            // Parcelable if it is one, otherwise cast to Serializable, a cast that throws
            // ClassCastException for a class that is neither.
            Object model = new Gson().fromJson(value, Class.forName("com.pelvorix.sports.datamodel." + name[1]));
            if (model instanceof Parcelable)
                intent.putExtra(name[0], (Parcelable) model);
            else
                intent.putExtra(name[0], (Serializable) model);
        }
    }

    /** A finger's down and up on the middle of the view, as the window gets them. */
    private static void tap(View root, View view) {
        // Brings the view into reach first, then idles so the scroll is applied before the view's
        // position is read.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates, which is what the root's dispatch expects.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component; asSubclass throws if it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the screen load for a few seconds, then opens what it started, as far as it goes. */
    private static Activity follow(Activity activity) throws Exception {
        // At most five hops, so a screen that keeps starting others cannot loop forever.
        for (int step = 0; step < 5; step++) {
            long end = System.currentTimeMillis() + 4000;
            while (System.currentTimeMillis() < end) {
                // Each pass advances the looper clock 100 ms and sleeps 50 ms of real time so
                // background replies can post back, for about four seconds per screen.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(50);
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Stops at an intent without a component, such as an implicit one, since there is no
            // class to build.
            if (next == null || next.getComponent() == null)
                return activity;
            System.out.println("opens: " + next.getComponent().getClassName());
            activity = launch(next);
        }
        return activity;
    }

    private static View top(Activity activity) {
        // Only the latest dialog is checked; if it is not showing, the activity window is used
        // instead.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            return dialog.getWindow().getDecorView();
        return activity.getWindow().getDecorView();
    }

    private static View find(View view, String text) {
        // Depth-first search. The first shown TextView whose entire text equals the wanted text
        // wins, so a partial match never counts.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown())
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
