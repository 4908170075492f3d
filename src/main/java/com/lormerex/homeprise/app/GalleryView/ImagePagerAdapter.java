/*
 * Supplies a ViewPager with one page per image path, inflating a gallery item layout, loading the
 * image through ImageHelper and giving the image view a shared-element transition name. Pages are
 * built and added to the container in instantiateItem and removed in destroyItem. isViewFromObject
 * matches them because the key returned for each page is its root view. A click on an image
 * reports the clicked view, its page root, its path and its position to the GalleryImageListener
 * set at that moment.
 */
package com.lormerex.homeprise.app.GalleryView;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.AppHelper.ImageHelper;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    public interface GalleryImageListener {
        void onImageClickListener(View view, final View rootView, String imgPath, int selectImgPosition);
    }

    private LayoutInflater inflater;
    private List<String> imageList;
    /**
     * Taken from the list size once, at construction, so later changes to the list do not change
     * getCount.
     */
    private final int count;
    /**
     * Read only while a page is being built, so setTransitionName must be called before pages are
     * instantiated to affect them.
     */
    private String transitionName;

    private GalleryImageListener galleryImageListener;

    public ImagePagerAdapter(List<String> imageList, Context context) {
        this.imageList = imageList;
        this.inflater = LayoutInflater.from(context);
        this.count = imageList.size();
    }

    public void setTransitionName(String transitionName) {
        this.transitionName = transitionName;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        final View rootView = inflater.inflate(R.layout.view_gallery_item, view, false);
        final String imgPath = imageList.get(position);
        final ImageView imageView = (ImageView) rootView.findViewById(R.id.view_gallery_item_iv);

        ImageHelper.getInstance().setImage(imageView, imgPath);
        // View transition names exist only from API 21 (Lollipop), so older devices skip this
        // step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A null or empty name falls back to the gallery_transition_name string resource.
            if (TextUtils.isEmpty(transitionName)) {
                imageView.setTransitionName(imageView.getContext().getResources().getString(R.string.gallery_transition_name));
            } else {
                imageView.setTransitionName(transitionName);
            }
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, so one set after pages exist still
                // receives clicks; with none set, clicks do nothing.
                if (galleryImageListener != null) {
                    galleryImageListener.onImageClickListener(v, rootView, imgPath, position);
                }
            }
        });
        view.addView(rootView);
        return rootView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setGalleryImageListener(GalleryImageListener galleryImageListener) {
        this.galleryImageListener = galleryImageListener;
    }
}
