/*
 * Adapter for a room detail screen whose rows are RoomDetailItem entries of three kinds: one room
 * header, a price summary and product cards. getItemViewType reads each item's type tag,
 * onCreateViewHolder inflates the matching layout and holder, and setData fills that holder from
 * the item's payload field for that kind. setEvent attaches a click handler to product rows only,
 * and each click is forwarded to the OnItemClickListener registered through
 * setOnItemClickListener. Each branch reads only one payload, so an item's type must match the
 * payload it was built with.
 */
package com.lormerex.homeprise.app.Room.Detail.RecyclerAdapter;

import android.app.Activity;
import android.graphics.Paint;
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
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Utils.Util;
import com.lormerex.homeprise.app.AppHelper.ImageHelper;
import com.lormerex.homeprise.app.AppHelper.ImageSliderView.Paging;
import com.lormerex.homeprise.app.GalleryView.ImagePagerAdapter;

public class RoomDetailAdapter extends BaseRecyclerAdapter<RoomDetailItem> {


    /**
     * View type tags returned by getItemViewType; they must match the type values given to
     * RoomDetailItem, since onCreateViewHolder and setData pick layout and binding by them.
     */
    public static final int HEADER_TYPE = 0;
    public static final int DETAIL_TYPE = 1;
    public static final int PRODUCT_LIST = 2;

    public static final int SPAN_HEADER = 2;
    public static final int SPAN_PRODUCT_LIST = 1;

    /**
     * Looked up at click time rather than at bind time, so a listener set after rows are bound
     * still receives their clicks; stays null until setOnItemClickListener is called.
     */
    private OnItemClickListener onItemClickListener;

    public RoomDetailAdapter(Activity activity) {
        super(activity);
    }


    @Override
    public void clearItems() {
        // Empties the backing list inherited from the base adapter; no change notification is sent
        // here.
        listItem.clear();
    }

    @Override
    protected void onStartBind(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void setData(final RecyclerView.ViewHolder holder, final RoomDetailItem data, int position) {

        if (holder instanceof HeaderViewHolder) {

            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

            // The header layout is shared with other room screens; like and share controls and the
            // room detail text are hidden on this screen.
            headerViewHolder.parentLikeAndShare.setVisibility(View.GONE);
            headerViewHolder.roomDetail.setVisibility(View.GONE);
            headerViewHolder.designerName.setText(data.roomItem.designerName);
            headerViewHolder.style.setText(data.roomItem.style);
            // Price is shown formatted with two decimals and followed by the baht suffix string.
            headerViewHolder.price.setText(Util.formatNumberCurrencyTwoDigit(data.roomItem.price) + " " + getCurrentActivity().getString(R.string.prefix_baht));
            headerViewHolder.project.setText(data.roomItem.project);
            headerViewHolder.roomType.setText(data.roomItem.roomType);
            headerViewHolder.roomNameText.setText(data.roomItem.roomName);
            headerViewHolder.developerText.setText(getCurrentActivity().getString(R.string.text_by) + " " + data.roomItem.developerName);

            // Gallery height comes from Setting rather than the layout, so the image area is sized
            // the same way as other galleries; a new params object replaces whatever the inflated
            // layout had.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Setting.getInstance().getGalleryHeight(getCurrentActivity().getApplicationContext()));
            headerViewHolder.parentImage.setLayoutParams(params);

            // The existing params object is edited in place and then copied into a new instance
            // before being set, so the view is given a new params object carrying the margins and
            // right alignment.
            RelativeLayout.LayoutParams projectParams = (RelativeLayout.LayoutParams) headerViewHolder.projectImage.getLayoutParams();

            projectParams.bottomMargin = getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.room_list_margin_edge_left_and_right);
            projectParams.leftMargin = getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.room_list_margin_edge_left_and_right);
            projectParams.rightMargin = getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.room_list_margin_edge_left_and_right);
            projectParams.topMargin = getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.room_list_margin_edge_top);

            projectParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            RelativeLayout.LayoutParams tmpParamsProjectImage = new RelativeLayout.LayoutParams(projectParams);
            headerViewHolder.projectImage.setLayoutParams(tmpParamsProjectImage);

            // Same margins as the project image; here the edited object is set back directly so
            // the view lays out again with the new values.
            RelativeLayout.LayoutParams developerParams = (RelativeLayout.LayoutParams) headerViewHolder.developerText.getLayoutParams();

            developerParams.bottomMargin = getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.room_list_margin_edge_left_and_right);
            developerParams.leftMargin = getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.room_list_margin_edge_left_and_right);
            developerParams.rightMargin = getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.room_list_margin_edge_left_and_right);
            developerParams.topMargin = getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.room_list_margin_edge_top);

            headerViewHolder.developerText.setLayoutParams(developerParams);
            // An empty URL selects the bundled default avatar; equals is called on the field, so
            // designerProfileUrl and projectImage must not be null.
            if(data.roomItem.designerProfileUrl.equals("")) {
                ImageHelper.getInstance().setImageCenterInsideCircleFromResource(headerViewHolder.designerImage, R.mipmap.ic_user_profile_default);
            }
            else {
                ImageHelper.getInstance().setImageCenterInsideCircle(headerViewHolder.designerImage, data.roomItem.designerProfileUrl);
            }

            if(data.roomItem.projectImage.equals("")) {
                ImageHelper.getInstance().setImageRoundedDrawable(headerViewHolder.projectImage, R.mipmap.default_image);
            }
            else {
                ImageHelper.getInstance().setImageRounded(headerViewHolder.projectImage, data.roomItem.projectImage);
            }


            // With no photos the pager is hidden and a static default image takes its place;
            // otherwise the pager is shown and the placeholder hidden.
            if(data.roomItem.photoList.size() == 0) {
                headerViewHolder.emptyImage.setBackground(getCurrentActivity().getResources().getDrawable(R.mipmap.default_image));
                headerViewHolder.emptyImage.setVisibility(View.VISIBLE);
                headerViewHolder.viewRoomGallery.setVisibility(View.GONE);
            }
            else {
                headerViewHolder.emptyImage.setVisibility(View.GONE);
                headerViewHolder.viewRoomGallery.setVisibility(View.VISIBLE);

                // Bottom padding makes room for the page indicator that Paging draws in this
                // layout.
                headerViewHolder.viewLayoutGallery.setPadding(0, 0, 0,getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.room_detail_pager_padding_bottom));

                // A new pager adapter and indicator are built on each bind, so a recycled header
                // always shows the current item's photos.
                ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(data.roomItem.photoList, getCurrentActivity().getApplicationContext());
                headerViewHolder.roomGallery.setAdapter(imagePagerAdapter);

                new Paging(getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.product_detail_paging_margin)
                        ,getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.product_detail_paging_select_width)
                        ,getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.product_detail_paging_default_width)
                        , R.drawable.page_selected
                        , R.drawable.page_none_select
                        ,headerViewHolder.viewLayoutGallery
                        ,headerViewHolder.roomGallery
                        ,getCurrentActivity()).init();

                // Only positions above 0 trigger a jump, since the pager starts on page 0; the
                // jump is animated.
                if(data.roomItem.selectGalleryPosition > 0)
                    headerViewHolder.roomGallery.setCurrentItem(data.roomItem.selectGalleryPosition, true);
            }

        }
        else if (holder instanceof ViewHolder) {

            ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.priceForDeveloperText.setText(Util.formatNumberCurrencyTwoDigit(data.detail.priceForDeveloper) + " " + getCurrentActivity().getResources().getString(R.string.prefix_baht));
            viewHolder.priceText.setText(Util.formatNumberCurrencyTwoDigit(data.detail.priceAllItem) + " " + getCurrentActivity().getResources().getString(R.string.prefix_baht));
            // The developer price row is shown only when the two totals differ; the comparison is
            // exact on doubles, so 1000.0 and 1000.0 hide it while 1000.0 and 999.5 show it.
            viewHolder.parentNormalPrice.setVisibility(data.detail.priceForDeveloper != data.detail.priceAllItem ? View.VISIBLE : View.GONE);
            viewHolder.totalProductText.setText(String.valueOf(data.detail.totalProduct));

        }
        else if (holder instanceof ProductViewHolder) {
            final ProductViewHolder mHolder = (ProductViewHolder) holder;

            // productItem may be null here; every product field read below is guarded, falling
            // back to the default image, a hidden amount and empty texts.
            if (data.productItem != null && !TextUtils.isEmpty(data.productItem.imageUrl)) {
                ImageHelper.getInstance().setImage(mHolder.productImage, data.productItem.imageUrl);
            } else {
                mHolder.productImage.setImageResource(R.mipmap.default_image);
            }

            // The normal price is always struck through; OR-ing the flag onto the current flags
            // leaves a recycled view unchanged when it already has it.
            mHolder.normalPrice.setPaintFlags(mHolder.normalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // The amount label appears only for a positive amount, formatted through the
            // app_list_product_amount string; zero or negative hides it.
            if (data.productItem != null && data.productItem.amount > 0) {
                mHolder.tv_amount.setVisibility(View.VISIBLE);
                String amount = getCurrentActivity().getResources().getString(R.string.app_list_product_amount);
                mHolder.tv_amount.setText(String.format(amount, data.productItem.amount));
            } else {
                mHolder.tv_amount.setVisibility(View.GONE);
            }

            mHolder.price.setText(data.productItem == null ? "" : Util.formatNumberCurrencyTwoDigit(data.productItem.price));
            mHolder.normalPrice.setText(data.productItem == null ? "" : Util.formatNumberCurrencyTwoDigit(data.productItem.normalPrice));
            mHolder.productName.setText(data.productItem == null ? "" : data.productItem.productName);
        }
    }

    @Override
    protected void setEvent(RecyclerView.ViewHolder holder, final RoomDetailItem data, final int position) {

        if (holder instanceof ProductViewHolder) {

            final ProductViewHolder mHolder = (ProductViewHolder) holder;

            // The captured data and position are those of this bind; the listener is replaced each
            // time the holder is bound again.
            mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(mHolder, data, position);
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each known view type maps to its own layout and holder class; any other type returns
        // null.
        if (viewType == RoomDetailAdapter.HEADER_TYPE) {
            View v = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_room, parent, false);
            return new HeaderViewHolder(v);
        } else if (viewType == RoomDetailAdapter.DETAIL_TYPE) {
            View v = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_room_detail, parent, false);
            return new ViewHolder(v);
        } else if (viewType == RoomDetailAdapter.PRODUCT_LIST) {

            View v = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_list_product, parent, false);
            return new ProductViewHolder(v);

        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {

        // The view type is the item's own type tag, so mixed row kinds come entirely from how the
        // items were constructed.
        RoomDetailItem item = getItem(position);

        return item.type;
    }

    /**
     * Holds the header's views, each looked up once when the holder is created; binding fills them
     * in setData.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        LinearLayout parentContent;
        TextView designerName;
        TextView roomDetail;
        TextView roomNameText;
        TextView price;
        TextView project;
        TextView style;
        TextView roomType;
        ImageView designerImage;
        TextView numberOfLikeText;
        ViewPager roomGallery;
        LinearLayout viewLayoutGallery;
        ImageView emptyImage;
        View viewRoomGallery;
        ImageView projectImage;
        TextView developerText;
        LinearLayout parentLikeAndShare;
        RelativeLayout parentImage;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            designerName = (TextView) itemView.findViewById(R.id.designerNameText);
            roomDetail = (TextView) itemView.findViewById(R.id.roomDetailText);
            roomNameText = (TextView) itemView.findViewById(R.id.roomNameText);
            price = (TextView) itemView.findViewById(R.id.priceText);
            project = (TextView) itemView.findViewById(R.id.projectText);
            style = (TextView) itemView.findViewById(R.id.styleRoomText);
            roomType = (TextView) itemView.findViewById(R.id.roomTypeText);
            designerImage = (ImageView) itemView.findViewById(R.id.designerImage);
            numberOfLikeText = (TextView) itemView.findViewById(R.id.numberOfLikeText);
            roomGallery = (ViewPager) itemView.findViewById(R.id.view_gallery_viewpager);
            viewLayoutGallery = (LinearLayout) itemView.findViewById(R.id.view_gallery_layout_page);
            emptyImage = (ImageView) itemView.findViewById(R.id.imageEmpty);
            viewRoomGallery = itemView.findViewById(R.id.roomGallery);
            projectImage = (ImageView)itemView.findViewById(R.id.projectImage);
            developerText = (TextView) itemView.findViewById(R.id.developerText);
            parentLikeAndShare = (LinearLayout) itemView.findViewById(R.id.parentLikeAndShare);
            parentImage = (RelativeLayout) itemView.findViewById(R.id.parentImage);
            parentContent = (LinearLayout) itemView.findViewById(R.id.parentContent);
        }
    }

    /**
     * Holder for the price summary row: both totals, the product count and the row that shows the
     * developer price.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView priceText;
        TextView priceForDeveloperText;
        TextView totalProductText;
        LinearLayout parentNormalPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            priceText = (TextView) itemView.findViewById(R.id.priceText);
            priceForDeveloperText = (TextView) itemView.findViewById(R.id.priceForDeveloperText);
            totalProductText = (TextView) itemView.findViewById(R.id.totalProductText);
            parentNormalPrice = (LinearLayout) itemView.findViewById(R.id.parentNormalPrice);
        }
    }

    /**
     * Holder for a product card; the image view is public, so listener code receiving the holder
     * can reach it.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView productName;
        TextView normalPrice;
        TextView price;
        TextView tv_amount;
        public ImageView productImage;
        LinearLayout itemProduct;

        public ProductViewHolder(View itemView) {
            super(itemView);
            productName = (TextView) itemView.findViewById(R.id.productNameText);
            normalPrice = (TextView) itemView.findViewById(R.id.normalPriceText);
            price = (TextView) itemView.findViewById(R.id.priceText);
            tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
            productImage = (ImageView) itemView.findViewById(R.id.productImage);
            itemProduct = (LinearLayout) itemView.findViewById(R.id.itemProduct);
        }
    }
    /**
     * Replaces any earlier listener; passing null stops click delivery, since the handler checks
     * for null.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    /**
     * Callback for taps on product rows, given the holder, the bound item and the position it was
     * bound at.
     */
    public interface OnItemClickListener {
        void onItemClick(ProductViewHolder holder, RoomDetailItem data, int position);
    }
}
