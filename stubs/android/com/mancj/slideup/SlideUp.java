// Stand-in for com.mancj.slideup.SlideUp (SlideUp-Android, a JitPack-only library that no registry
// reachable here serves). A small working replacement with just what the app calls: a panel view
// that starts in the builder's state and is shown or hidden by show()/hide().
package com.mancj.slideup;

import android.view.Gravity;
import android.view.View;

/**
 * Shows and hides a panel view. show() makes the view visible and slides it in from the start
 * gravity's edge (BOTTOM: from below, TOP: from above). hide() takes it away at once: the state
 * and isVisible() turn false inside the call, so code that re-enters a close path while
 * isVisible() is true stops there.
 */
public class SlideUp {

    public enum State {
        HIDDEN, SHOWED
    }

    private final View sliderView;
    private final int startGravity;
    private State currentState;

    SlideUp(SlideUpBuilder builder) {
        sliderView = builder.sliderView;
        startGravity = builder.startGravity;
        currentState = builder.startState;
        sliderView.setVisibility(currentState == State.SHOWED ? View.VISIBLE : View.GONE);
    }

    public void show() {
        currentState = State.SHOWED;
        sliderView.animate().cancel();
        sliderView.setVisibility(View.VISIBLE);
        // The view may not be measured yet (first show): then it just appears in place.
        int distance = sliderView.getHeight();
        sliderView.setTranslationY(startGravity == Gravity.TOP ? -distance : distance);
        sliderView.animate().translationY(0).setDuration(300).start();
    }

    public void hide() {
        currentState = State.HIDDEN;
        sliderView.animate().cancel();
        sliderView.setTranslationY(0);
        sliderView.setVisibility(View.GONE);
    }

    public boolean isVisible() {
        return currentState == State.SHOWED;
    }
}
