/*
 * Gives a ViewPager one page per Lottie asset folder name, each page inflating a layout that holds
 * an animation view. A name p loads the animation from p/p.json and its images from p/images, so
 * each folder must contain a JSON file named after itself; for example "intro" reads
 * intro/intro.json. The page count follows the list size on every call.
 */
package com.lormerex.homeprise.app.LottieLogin;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.lormerex.homeprise.R;

import java.util.ArrayList;

public class LottiePagerAdapter extends PagerAdapter {

    Context context;
    ArrayList<String> lottiePaths;

    public LottiePagerAdapter(Context context, ArrayList<String> lottiePaths) {
        this.context = context;
        this.lottiePaths = lottiePaths;
    }

    @Override
    public int getCount() {
        return lottiePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View view = LayoutInflater.from(context).inflate(R.layout.pager_lottie_login, container, false);
        final LottieAnimationView animationView = (LottieAnimationView) view.findViewById(R.id.animation_view);

        final String path = lottiePaths.get(position);
        // A null or empty name leaves that page's animation view with nothing loaded.
        if (!TextUtils.isEmpty(path)) {
            animationView.setImageAssetsFolder(path+"/images");
            animationView.setAnimation(path + "/" + path + ".json");
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
