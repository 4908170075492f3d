package com.lormerex.homeprise;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part of the start under Robolectric, shared by LaunchApp and the tests: start an
 * intent's activity as Android's activity manager would, run the main looper, save a screen.
 */
public final class Host {

    private Host() {
    }

    /**
     * Starts the activity an intent names and brings it to the resumed state. As Android's activity
     * manager does, it hands the new activity the scene transition of the ActivityOptions the app
     * passed with that intent to startActivity, and then runs the main looper until the window's
     * enter transition has ended.
     */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        Bundle options = startOptions(intent);
        if (options != null) {
            // what ActivityThread does with the options when it launches the activity
            reflector(ActivityReflector.class, controller.get()).setSceneTransitionInfo(ActivityOptions.fromBundle(options).getSceneTransitionInfo());
        }
        Activity activity = controller.setup().get();
        if (options != null) {
            Object state = reflector(ActivityReflector.class, activity).getActivityTransitionState();
            runUntil(() -> !reflector(TransitionStateReflector.class, state).isTransitionRunning(), 10000);
        }
        return activity;
    }

    /** The options the app passed to startActivity with this very intent, or null. */
    private static Bundle startOptions(Intent intent) {
        List<ShadowActivity.IntentForResult> started = reflector(InstrumentationReflector.class, Shadow.extract(ShadowInstrumentation.getInstrumentation())).getStartedActivitiesForResults();
        for (int i = started.size() - 1; i >= 0; i--) {
            if (started.get(i).intent == intent) return started.get(i).options;
        }
        return null;
    }

    /**
     * Registered in robolectric.properties. Android's ResultReceiver.send posts to the receiver's
     * Handler; Robolectric's calls onReceiveResult at once, which stalls an enter transition that
     * sends itself a message while it is starting.
     */
    @Implements(ResultReceiver.class)
    public static class PostingResultReceiver {
        @RealObject
        private ResultReceiver real;

        @Implementation
        protected void send(final int resultCode, final Bundle resultData) {
            final ResultReceiverReflector receiver = reflector(ResultReceiverReflector.class, real);
            Runnable deliver = () -> receiver.onReceiveResult(resultCode, resultData);
            if (receiver.getHandler() != null) receiver.getHandler().post(deliver);
            else deliver.run();
        }
    }

    @ForType(ResultReceiver.class)
    interface ResultReceiverReflector {
        @Accessor("mHandler")
        Handler getHandler();

        void onReceiveResult(int resultCode, Bundle resultData);
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Accessor("mSceneTransitionInfo")
        void setSceneTransitionInfo(ActivityOptions.SceneTransitionInfo info);

        @Accessor("mActivityTransitionState")
        Object getActivityTransitionState();
    }

    @ForType(className = "android.app.ActivityTransitionState")
    interface TransitionStateReflector {
        boolean isTransitionRunning();
    }

    @ForType(ShadowInstrumentation.class)
    interface InstrumentationReflector {
        @Accessor("startedActivitiesForResults")
        List<ShadowActivity.IntentForResult> getStartedActivitiesForResults();
    }

    /** The next activity the app asked to start (with or without a result), or null. */
    public static Intent nextStarted(Application application) {
        return shadowOf(application).getNextStartedActivity();
    }

    /**
     * Runs the main looper, its clock included, until the condition holds or the time is up. Each
     * step draws every window, as the display does with the windows on screen. Robolectric draws
     * none, and a view never drawn drops invalidate(), so the pre-draw pass that starts a window's
     * transition (the calling activity's exit half too) would never come.
     */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long deadline = System.nanoTime() + timeoutMs * 1_000_000L;
        main.idle();
        drawWindows();
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            main.poll(20);
            main.idleFor(Duration.ofMillis(50));
            drawWindows();
        }
        return condition.getAsBoolean();
    }

    private static void drawWindows() {
        Canvas display = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) window.draw(display);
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

    /** The texts of the TextViews (buttons and fields too) shown under a view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.isShown() && root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** The row at a list position, once the list has laid it out (it scrolls there first). */
    public static View row(RecyclerView list, int position, long timeoutMs) {
        list.scrollToPosition(position);
        runUntil(() -> list.findViewHolderForAdapterPosition(position) != null, timeoutMs);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The children of a list (a RecyclerView's rows) showing a text that contains this one. */
    public static List<View> rowsWith(ViewGroup list, String text) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (String shown : texts(list.getChildAt(i))) {
                if (shown.contains(text)) {
                    rows.add(list.getChildAt(i));
                    break;
                }
            }
        }
        return rows;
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

    /** What a user's pull on the layout does: show the spinner and tell the screen's listener. */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
