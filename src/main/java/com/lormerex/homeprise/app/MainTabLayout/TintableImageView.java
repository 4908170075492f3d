package com.lormerex.homeprise.app.MainTabLayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lormerex.homeprise.R;

/**
 * ImageView whose drawable is tinted from the colour state list in app:tint, so the icon follows
 * the view's selected and pressed states (a tab view marked selected tints its icon).
 */
public class TintableImageView extends ImageView {

    private ColorStateList tint;

    public TintableImageView(Context context) {
        super(context);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.rooms_TintableImageView, defStyle, 0);
        tint = a.getColorStateList(R.styleable.rooms_TintableImageView_tint);
        a.recycle();
        updateTintColor();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateTintColor();
    }

    /**
     * The colour filter stays on the view, so a drawable set later gets the same tint.
     */
    private void updateTintColor() {
        if (tint == null) return;
        setColorFilter(tint.getColorForState(getDrawableState(), tint.getDefaultColor()));
    }
}
