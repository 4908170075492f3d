/*
 * Fills a room card from a RoomItem and routes its taps. setData writes the texts, images, gallery
 * pager and like state for one bind. setEvent attaches new click handlers that capture that bind's
 * item and position. setLike redraws only the heart and the count, and it is public, so a card can
 * be refreshed after a like changes without a full rebind. The adapter's own state is the three
 * listener fields, each null until its setter is called; designer taps and share need no listener.
 */
package com.lormerex.homeprise.app.Room.RecyclerAdapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormerex.homeprise.BaseClass.BaseRecyclerAdapter;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.Model.User;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Utils.Util;
import com.lormerex.homeprise.app.AppHelper.ImageHelper;
import com.lormerex.homeprise.app.AppHelper.ImageSliderView.Paging;
import com.lormerex.homeprise.app.AppHelper.ShareDialog;
import com.lormerex.homeprise.app.Designer.DesignerProfileActivity;
import com.lormerex.homeprise.app.GalleryView.ImagePagerAdapter;

/**
 * Room cards on R.layout.item_room: gallery, designer, texts and a like/share bar. Clicks on the
 * card, on a gallery image and on the like button go to the listeners; share is handled here.
 */
public class RoomAdapter extends BaseRecyclerAdapter<RoomItem> {

    /**
     * Null until setOnItemClickListener is called; a tap on the card body does nothing while it is
     * null.
     */
    private OnItemClickListener onItemClickListener;
    private OnGalleryItemClickListener onGalleryItemClickListener;
    /**
     * Tapping like only calls this listener; nothing in this adapter changes numberOfLike or the
     * user's like list.
     */
    private OnClickLikeItemClickListener onClickLikeItemClickListener;

    public RoomAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected void onStartBind(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Holders are recycled, so every view that toggles gets both states set here.
     */
    @Override
    protected void setData(RecyclerView.ViewHolder holder, final RoomItem data, final int position) {
        // Only holders made by onCreateViewHolder are bound; a holder of any other type is left
        // untouched.
        if (holder instanceof ViewHolder) {
            final ViewHolder mHolder = (ViewHolder) holder;

            mHolder.designerName.setText(data.designerName);
            mHolder.roomDetail.setText(data.roomDetail);
            mHolder.roomNameText.setText(data.roomName);
            // The amount is formatted by Util.formatNumberCurrencyTwoDigit, and the prefix_baht
            // string follows after one space.
            mHolder.price.setText(Util.formatNumberCurrencyTwoDigit(data.price) + " " + getCurrentActivity().getString(R.string.prefix_baht));
            mHolder.project.setText(data.project);
            mHolder.style.setText(data.style);
            mHolder.roomType.setText(data.roomType);
            // The text_by string, a space, then the developer name; an empty name leaves the
            // by-word with a trailing space.
            mHolder.developerText.setText(getCurrentActivity().getString(R.string.text_by) + " " + data.developerName);

            // Same gallery height as the room detail header.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Setting.getInstance().getGalleryHeight(getCurrentActivity().getApplicationContext()));
            // Width fills the parent and height is the pixel value Setting returns, fetched again
            // on every bind.
            mHolder.parentImage.setLayoutParams(params);

            // An empty URL shows the bundled image instead of loading one.
            if (data.designerProfileUrl.equals("")) {
                // Reached when designerProfileUrl is empty; the field must not be null, because
                // the test above calls equals on it.
                ImageHelper.getInstance().setImageCenterInsideCircleFromResource(mHolder.designerImage, R.mipmap.ic_user_profile_default);
            } else {
                ImageHelper.getInstance().setImageCenterInsideCircle(mHolder.designerImage, data.designerProfileUrl);
            }

            // projectImage must also not be null; an empty value shows default_image with rounded
            // corners, and any other value loads that URL rounded.
            if (data.projectImage.equals("")) {
                ImageHelper.getInstance().setImageRoundedDrawable(mHolder.projectImage, R.mipmap.default_image);
            } else {
                ImageHelper.getInstance().setImageRounded(mHolder.projectImage, data.projectImage);
            }

            // With no photos the placeholder replaces the pager.
            if (data.photoList.size() == 0) {
                // photoList must not be null. The placeholder is set as the view's background, not
                // its image, and it is set again on every empty bind.
                mHolder.emptyImage.setBackground(getCurrentActivity().getResources().getDrawable(R.mipmap.default_image));
                mHolder.emptyImage.setVisibility(View.VISIBLE);
                // GONE rather than INVISIBLE, so the hidden gallery takes no space in the card.
                mHolder.viewRoomGallery.setVisibility(View.GONE);
            } else {
                mHolder.emptyImage.setVisibility(View.GONE);
                mHolder.viewRoomGallery.setVisibility(View.VISIBLE);

                // Bottom padding from room_detail_pager_padding_bottom goes on the layout that is
                // then handed to Paging.
                mHolder.viewLayoutGallery.setPadding(0, 0, 0, getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.room_detail_pager_padding_bottom));

                // A new pager adapter and indicator on each bind, so a recycled card shows only
                // this room's photos.
                ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(data.photoList, getCurrentActivity().getApplicationContext());
                // The handler reports the holder, item and position captured at this bind, plus
                // the tapped page's view, image path and index.
                imagePagerAdapter.setGalleryImageListener(new ImagePagerAdapter.GalleryImageListener() {
                    @Override
                    public void onImageClickListener(View view, View rootView, String imgPath, int selectImgPosition) {
                        if (onGalleryItemClickListener != null)
                            onGalleryItemClickListener.onItemClick(mHolder, data, position, view, imgPath, selectImgPosition);
                    }
                });
                // setAdapter replaces whatever adapter a recycled holder's pager had from an
                // earlier room.
                mHolder.roomGallery.setAdapter(imagePagerAdapter);

                // Arguments in order: page margin, selected and unselected indicator widths,
                // selected and unselected drawables, the indicator layout, the pager and the
                // activity. The new object is not stored, so anything it keeps doing works through
                // the views and pager given to it.
                new Paging(getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.product_detail_paging_margin)
                        , getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.product_detail_paging_select_width)
                        , getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.product_detail_paging_default_width)
                        , R.drawable.page_selected
                        , R.drawable.page_none_select
                        , mHolder.viewLayoutGallery
                        , mHolder.roomGallery
                        , getCurrentActivity());
            }

            // Runs whether or not the room has photos, so the like bar is refreshed on each bind.
            setLike(mHolder, data);
        }
    }

    /**
     * Listeners are read at click time, so they may be set after binding.
     */
    @Override
    protected void setEvent(RecyclerView.ViewHolder holder, final RoomItem data, final int position) {
        // Handlers are replaced on every bind, so each one acts on the item and position of the
        // latest bind of this holder.
        if (holder instanceof ViewHolder) {
            final ViewHolder mHolder = (ViewHolder) holder;

            mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(mHolder, data, position);
                }
            });

            // Only the like area forwards to the like listener; the card-wide handler above does
            // not fire for taps this view takes.
            mHolder.layoutLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickLikeItemClickListener != null)
                        onClickLikeItemClickListener.onItemClick(mHolder, data, position);
                }
            });

            // The designer's name and picture open the designer's profile.
            View.OnClickListener openDesigner = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The designer id goes as an int extra under the key designer_id.
                    Intent intent = new Intent(getCurrentActivity(), DesignerProfileActivity.class);
                    intent.putExtra("designer_id", data.designerId);
                    getCurrentActivity().startActivity(intent);
                }
            };
            mHolder.designerName.setOnClickListener(openDesigner);
            mHolder.designerImage.setOnClickListener(openDesigner);

            // Same message and link as the share button of the room detail screen.
            mHolder.layoutShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built at tap time from string resources: for room 42 the link is the
                    // url_endpoint string followed by room/room-detail/42, so the endpoint string
                    // needs its own trailing slash.
                    String shareMessage = getCurrentActivity().getString(R.string.shared_title);
                    String shareUrl = getCurrentActivity().getString(R.string.url_endpoint) + "room/room-detail/" + data.roomId;
                    ShareDialog.getInstance().show(getCurrentActivity(), shareMessage, shareUrl);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // so the row's layout params are resolved. viewType is ignored, so every row uses
        // item_room.
        View v = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_room, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Redraws the heart and the like count. The room counts as liked when it is in the saved
     * user's like list. For example "3 likes" when liked, "like" when not liked and no likes.
     */
    public void setLike(ViewHolder holder, RoomItem data) {
        // The user is read from Setting on each call; with no saved user the room shows as not
        // liked.
        User user = Setting.getInstance().getUser();
        // Plural only above one: a count of 1 or 0 takes text_like.
        String likeWord = data.numberOfLike > 1 ? getCurrentActivity().getString(R.string.text_likes) : getCurrentActivity().getString(R.string.text_like);
        if (user != null && user.getLikeRoomList().contains(data.roomId)) {
            // The liked state uses the ic_like mipmap and the other branch uses icon_v_like_white;
            // both branches set the count text, so a recycled card never keeps the old one.
            holder.imageLike.setImageDrawable(getCurrentActivity().getResources().getDrawable(R.mipmap.ic_like));
            holder.numberOfLikeText.setText(String.valueOf(data.numberOfLike) + " " + likeWord);
        } else {
            holder.imageLike.setImageDrawable(getCurrentActivity().getResources().getDrawable(R.drawable.icon_v_like_white));
            // A zero count is dropped and the leading space trimmed, so 0 gives just the word and
            // 5 gives "5 likes"; the liked branch above keeps the number, so a liked room with 1
            // like shows "1 like".
            holder.numberOfLikeText.setText(((data.numberOfLike > 0 ? data.numberOfLike : "") + " " + likeWord).trim());
        }
    }

    /**
     * Looks up every child view once, at creation; a missing id leaves its field null, and a view
     * of another type throws ClassCastException at the cast.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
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
        RelativeLayout parentImage;
        LinearLayout layoutLike;
        ImageView imageLike;
        LinearLayout layoutShare;

        public ViewHolder(View itemView) {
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
            // Kept as a plain View because only its visibility is changed.
            viewRoomGallery = itemView.findViewById(R.id.roomGallery);
            projectImage = (ImageView) itemView.findViewById(R.id.projectImage);
            developerText = (TextView) itemView.findViewById(R.id.developerText);
            parentImage = (RelativeLayout) itemView.findViewById(R.id.parentImage);
            layoutLike = (LinearLayout) itemView.findViewById(R.id.layoutLike);
            imageLike = (ImageView) itemView.findViewById(R.id.imageLike);
            layoutShare = (LinearLayout) itemView.findViewById(R.id.layoutShare);
        }
    }

    /**
     * Receives taps on the card body with the holder, item and position of the latest bind.
     */
    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, RoomItem data, int position);
    }

    /**
     * imageView is the tapped gallery image, galleryPosition its page in the gallery.
     */
    public interface OnGalleryItemClickListener {
        void onItemClick(ViewHolder holder, RoomItem data, int position, View imageView, String imageUrl, int galleryPosition);
    }

    /**
     * Receives taps on layoutLike with the same arguments as a card tap.
     */
    public interface OnClickLikeItemClickListener {
        void onItemClick(ViewHolder holder, RoomItem data, int position);
    }

    /**
     * Passing null turns card taps off; the same holds for the other two setters.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnGalleryItemClickListener(OnGalleryItemClickListener onGalleryItemClickListener) {
        this.onGalleryItemClickListener = onGalleryItemClickListener;
    }

    public void setOnClickLikeItemClickListener(OnClickLikeItemClickListener onClickLikeItemClickListener) {
        this.onClickLikeItemClickListener = onClickLikeItemClickListener;
    }
}
