// Stand-in for com.mancj.slideup.SlideUpBuilder (SlideUp-Android, a JitPack-only library that no
// registry reachable here serves): builds the replacement SlideUp from a view, a start state and a
// start gravity.
package com.mancj.slideup;

import android.view.Gravity;
import android.view.View;

public class SlideUpBuilder {

    final View sliderView;
    SlideUp.State startState = SlideUp.State.HIDDEN;
    int startGravity = Gravity.BOTTOM;

    public SlideUpBuilder(View sliderView) {
        this.sliderView = sliderView;
    }

    public SlideUpBuilder withStartState(SlideUp.State startState) {
        this.startState = startState;
        return this;
    }

    /**
     * Gravity.BOTTOM or Gravity.TOP: the edge the panel slides in from.
     */
    public SlideUpBuilder withStartGravity(int gravity) {
        this.startGravity = gravity;
        return this;
    }

    public SlideUp build() {
        return new SlideUp(this);
    }
}
