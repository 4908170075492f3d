/*
 * Binds a list of Item values into a RecyclerView grid whose position 0 can be a banner header
 * instead of a category cell. getItemViewType returns 1 for that header when showHeader is on and
 * 2 otherwise, onCreateViewHolder inflates the layout for that type, and setData fills the holder
 * according to its class. The header takes its images and title from whatever setImagePagerAdapter
 * last stored, so those values appear only once the header is bound again after they change. Taps
 * on category cells go to an optional OnItemClickListener.
 */
package com.lormerex.homeprise.app.Product.Category.RecyclerAdapter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormerex.homeprise.BaseClass.BaseRecyclerAdapter;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.AppHelper.ImageHelper;
import com.lormerex.homeprise.app.AppHelper.ImageSliderView.Paging;
import com.lormerex.homeprise.app.GalleryView.ImagePagerAdapter;

public class ItemAdapter extends BaseRecyclerAdapter<Item> {
    /**
     * Holder for the banner header row: the title text, the image pager, the strip of page
     * indicators and the gallery container that is hidden when there are no banner images.
     */
    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView view_cat_banner_tv_title;
        public ViewPager view_gallery_viewpager;
        public LinearLayout view_gallery_layout_page;
        public RelativeLayout view_cat_banner_gallery;

        public HeaderHolder(View view) {
            super(view);
            view_cat_banner_tv_title = (TextView) view.findViewById(R.id.view_cat_banner_tv_title);
            view_gallery_viewpager = (ViewPager) view.findViewById(R.id.view_gallery_viewpager);
            view_gallery_layout_page = (LinearLayout) view.findViewById(R.id.view_gallery_layout_page);
            view_cat_banner_gallery = (RelativeLayout) view.findViewById(R.id.view_cat_banner_gallery);
        }
    }

    /**
     * Holder for one category cell, with its icon and its name.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView list_item_cat_iv;
        public TextView list_item_cat_tv;

        public ViewHolder(View view) {
            super(view);
            list_item_cat_tv = (TextView) view.findViewById(R.id.list_item_cat_tv);
            list_item_cat_iv = (ImageView) view.findViewById(R.id.list_item_cat_iv);

        }

    }


    /**
     * Null means there are no banner images, and setData then hides the whole gallery.
     */
    private ImagePagerAdapter imagePagerAdapter;
    private OnItemClickListener onItemClickListener;
    /**
     * Off by default, so every position is a category cell until setShowHeader(true) is called.
     */
    private boolean showHeader = false;
    private String bannerTitle;

    public interface OnItemClickListener {
        /**
         * The position passed here is the adapter position captured when the cell was bound, not
         * when it was tapped.
         */
        void onItemClick(ViewHolder viewHolder, Item data, int position);
    }

    public ItemAdapter(Activity context) {
        super(context);
    }

    @Override
    public void clearItems() {
        // Only empties the list and does not notify, so the caller has to call
        // notifyDataSetChanged afterwards, as SubCategoryActivity does after it refills the list.
        listItem.clear();
    }

    @Override
    protected void setData(RecyclerView.ViewHolder holder, Item data, int p) {
        // The branch is chosen by the holder's class, not by position. The header branch never
        // reads data, so whatever Item sits at position 0 is never drawn.
        if (holder instanceof HeaderHolder) {
            HeaderHolder viewHolder = (HeaderHolder) holder;
            if (imagePagerAdapter != null) {
                // A new Paging is built and initialised on every header bind. It links the
                // indicator strip to the pager using the selected and unselected page drawables
                // and widths.
                viewHolder.view_gallery_viewpager.setAdapter(imagePagerAdapter);
                //init paging
                Paging paging = new Paging(getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.banner_paging_margin), getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.banner_paging_select_width), getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.banner_paging_default_width), R.drawable.page_selected, R.drawable.page_none_select, viewHolder.view_gallery_layout_page, viewHolder.view_gallery_viewpager, getCurrentActivity());
                paging.init();
                viewHolder.view_cat_banner_gallery.setVisibility(View.VISIBLE);
            } else {
                viewHolder.view_cat_banner_gallery.setVisibility(View.GONE);
            }
            // TextUtils.isEmpty treats null and "" the same way, so a missing title hides the text
            // view instead of showing empty text.
            if (TextUtils.isEmpty(bannerTitle)) {
                viewHolder.view_cat_banner_tv_title.setVisibility(View.GONE);
            } else {
                viewHolder.view_cat_banner_tv_title.setText(bannerTitle);
                viewHolder.view_cat_banner_tv_title.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Loads the image with center-inside scaling through the shared ImageHelper.
            ImageHelper.getInstance().setImageCenterInside(viewHolder.list_item_cat_iv, data.imageUrl);
            viewHolder.list_item_cat_tv.setText(data.name);
        }
    }


    @Override
    protected void setEvent(RecyclerView.ViewHolder viewHolder, final Item data, final int position) {
        // Header rows get no click handler. The listener field is read at click time, so a
        // listener set after binding still works, and a null listener makes the tap do nothing.
        if (viewHolder instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) viewHolder;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(holder, data, position);
                    }
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the banner header. Any other value, including 2, inflates a category
        // cell.
        if (viewType == 1) {
            View view = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.view_category_banner, parent, false);
            return new HeaderHolder(view);
        } else {
            View view = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_list_category, parent, false);
            return new ViewHolder(view);
        }

    }

    public void setShowHeader(boolean v) {
        this.showHeader = v;
    }

    /**
     * True only for position 0 while showHeader is on. With it off, position 0 is an ordinary
     * cell.
     */
    public boolean isHeader(int position) {
        return showHeader && position == 0;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public void setImagePagerAdapter(ImagePagerAdapter mImagePagerAdapter) {
        // Passes an empty title, which setData treats as no title and hides.
        setImagePagerAdapter(mImagePagerAdapter, "");
    }

    public void setImagePagerAdapter(ImagePagerAdapter mImagePagerAdapter, String title) {
        this.bannerTitle = title;
        // Neither change notifies the adapter, so the header shows the new values only on its next
        // bind.
        this.imagePagerAdapter = mImagePagerAdapter;
    }

    @Override
    public int getItemViewType(int position) {
        // With the header on, positions 0, 1 and 2 give types 1, 2 and 2. SpacessSubCategory
        // checks for type 2 to decide which cells to pad.
        if (isHeader(position)) {
            return 1;
        }
        return 2;
    }

    @Override
    protected void onStartBind(RecyclerView.ViewHolder holder, int position) {
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
