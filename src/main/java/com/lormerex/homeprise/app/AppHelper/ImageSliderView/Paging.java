/*
 * Draws one dot ImageView per adapter page inside layoutPaging and keeps the selected page's dot
 * larger and drawn with the select drawable. The constructor builds the dots through init and then
 * registers a page listener, so the pager must already have its adapter. lastSelect is shared
 * between init and the listener: init points it at the first dot, and each selection shrinks the
 * dot it names before pointing it at the new page. Calling init again after the page count changes
 * rebuilds the row.
 */
package com.lormerex.homeprise.app.AppHelper.ImageSliderView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 影像顯示列頁面指示點
 */
public class Paging {
    
    Context context;
    /**
     * Holds -1 only until init runs in the constructor; after that it is the index of the dot last
     * drawn as selected.
     */
    int lastSelect = -1;
    final int margin;
    final int selectWidth;
    final int defaultWidth;
    int resIDPageSelect;
    int resIDPageNone;
    LinearLayout layoutPaging;
    ViewPager pager;
    
    public Paging(int margin, int selectWidth, int defaultWidth, int resIDPageSelect, int resIDPageNone, LinearLayout layoutPaging, ViewPager pager, Context context) {
        this.margin = margin;
        this.selectWidth = selectWidth;
        this.defaultWidth = defaultWidth;
        this.resIDPageSelect = resIDPageSelect;
        this.resIDPageNone = resIDPageNone;
        this.layoutPaging = layoutPaging;
        this.pager = pager;
        this.context = context;
        init();
        setEvent();
    }
    
    private void setEvent() {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                
            }
            
            @Override
            public void onPageSelected(int select) {
                // With one dot or none, nothing changes, which matches init hiding the row when
                // there is one page or fewer.
                if (layoutPaging.getChildCount() > 1 && context != null) {
                    //設定大小
                    ImageView nowSelect_iv = (ImageView) layoutPaging.getChildAt(select);
                    nowSelect_iv.setImageDrawable(context.getResources().getDrawable(resIDPageSelect));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            selectWidth, selectWidth);
                    layoutParams.setMargins(margin, 0, margin, 0);
                    nowSelect_iv.setLayoutParams(layoutParams);

                    //重製上一個大小
                    if (lastSelect >= 0) {
                        ImageView lastSelect_iv = (ImageView) layoutPaging.getChildAt(lastSelect);
                        // getChildAt returns null for an index outside the row, so no reset is
                        // attempted in that case.
                        if (lastSelect_iv != null) {
                            lastSelect_iv.setImageDrawable(context.getResources().getDrawable(resIDPageNone));
                            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                                    defaultWidth, defaultWidth);
                            layoutParams2.setMargins(margin, 0, margin, 0);
                            lastSelect_iv.setLayoutParams(layoutParams2);
                        }
                    }
                    // Example: going from page 0 to page 2 makes dot 2 selectWidth square and
                    // returns dot 0 to defaultWidth, and lastSelect becomes 2.
                    lastSelect = select;
                }
            }
            
            @Override
            public void onPageScrollStateChanged(int i) {
                
            }
        });
    }
    
    public Paging init() {
        layoutPaging.removeAllViews();
        // pager.getAdapter() must be non-null here, because the dot count comes straight from the
        // adapter's getCount.
        for (int ii = 0; ii < pager.getAdapter().getCount(); ii++) {
            ImageView iv = new ImageView(context);
            if (ii == 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        selectWidth, selectWidth);
                layoutParams.setMargins(margin, 0, margin, 0);
                iv.setLayoutParams(layoutParams);
                iv.setImageDrawable(context.getResources().getDrawable(resIDPageSelect));
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(defaultWidth, defaultWidth);
                layoutParams.setMargins(margin, 0, margin, 0);
                iv.setLayoutParams(layoutParams);
                iv.setImageDrawable(context.getResources().getDrawable(resIDPageNone));
            }
            layoutPaging.addView(iv);
        }
        // The first dot is drawn selected in the loop above, so lastSelect points at it and the
        // listener shrinks it on the next page change.
        lastSelect = 0;
        if (pager.getAdapter().getCount() <= 1) {
            layoutPaging.setVisibility(View.GONE);
        } else {
            layoutPaging.setVisibility(View.VISIBLE);
        }
        return this;
    }
    
}
