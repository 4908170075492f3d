package com.lormerex.homeprise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * The host's part of the start under Robolectric, shared by LaunchApp and the tests: start an
 * intent's activity as Android's activity manager would, run the main looper, save a screen.
 */
public final class Host {

    private Host() {
    }

    /** Starts the activity an intent names and brings it to the resumed state. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the app asked to start (with or without a result), or null. */
    public static Intent nextStarted(Application application) {
        return shadowOf(application).getNextStartedActivity();
    }

    /** Runs the main looper, its clock included, until the condition holds or the time is up. */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long deadline = System.nanoTime() + timeoutMs * 1_000_000L;
        main.idle();
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            main.poll(20);
            main.idleFor(Duration.ofMillis(50));
        }
        return condition.getAsBoolean();
    }

    /** Writes what a window shows to a PNG file. */
    public static void save(View root, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    /** The text of the newest error popup on screen, or null; the loading popup may stand above it. */
    public static String errorPopupText() {
        String text = null;
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            TextView error = root.findViewById(R.id.popup_error_tv);
            if (error != null && root.isAttachedToWindow()) {
                text = error.getText().toString();
            }
        }
        return text;
    }

    /** The message of the app's Dialog on screen, or null. */
    public static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Taps the positive (ok) or negative (cancel) button of the dialog on screen. */
    public static void answerDialog(boolean ok) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        runUntil(() -> true, 0);
    }

    /** Taps what shows the text: the nearest of the text view and its parents that takes clicks. */
    public static void tap(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("nothing on screen shows \"" + text + "\"");
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        runUntil(() -> true, 0);
    }

    /** The first shown text view under root whose text is the given one, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Starts the refresh a user's pull on the layout starts. */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
