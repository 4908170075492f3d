/*
 * Shows related rooms as list rows. onCreateViewHolder inflates a row, and its ViewHolder looks up
 * the four views once. setData fills those views from a RelatedRoomItem, and setEvent attaches a
 * click handler that forwards to the listener given to setOnItemClickListener. The listener is
 * read when a row is tapped, not when it is bound, so it may be set before or after rows appear.
 */
package com.lormerex.homeprise.app.Room.RelatedRoom.RecyclerAdapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormerex.homeprise.BaseClass.BaseRecyclerAdapter;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Utils.Util;
import com.lormerex.homeprise.app.AppHelper.ImageHelper;

public class RelatedRoomAdapter extends BaseRecyclerAdapter<RelatedRoomItem> {

    public RelatedRoomAdapter(Activity currentActivity) {
        super(currentActivity);
    }
    @Override
    protected void onStartBind(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void setData(final RecyclerView.ViewHolder holder, RelatedRoomItem data, int position) {
        // Only holders made by onCreateViewHolder are filled; a holder of any other type is left
        // as it is.
        if (holder instanceof RelatedRoomAdapter.ViewHolder) {
            final RelatedRoomAdapter.ViewHolder view = (RelatedRoomAdapter.ViewHolder) holder;
            // imageUrl must not be null, because equals is called on it. An empty URL shows the
            // bundled default image instead of asking ImageHelper to load one.
            if (data.imageUrl.equals("")){
                view.imageRoom.setImageResource(R.mipmap.default_image);
            }else {
                ImageHelper.getInstance().setImage(view.imageRoom, data.imageUrl);
            }
            view.priceText.setText(Util.formatNumberCurrencyTwoDigit(data.price));
            view.developerProductText.setText(data.developer);
            view.styleProductText.setText(data.style);
        }
    }

    @Override
    protected void setEvent(final RecyclerView.ViewHolder holder, final RelatedRoomItem data, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if(onItemClickListener != null){
                    // The cast holds because onCreateViewHolder creates only this ViewHolder type.
                    onItemClickListener.onItemClick((ViewHolder)holder, data, position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.getCurrentActivity())
                .inflate(R.layout.item_related_room_of_product, parent, false);
        return new RelatedRoomAdapter.ViewHolder(itemView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView styleProductText;
        TextView developerProductText;
        TextView priceText;
        ImageView imageRoom;

        public ViewHolder(View itemView) {
            super(itemView);
            styleProductText = (TextView) itemView.findViewById(R.id.styleProductText);
            developerProductText = (TextView) itemView.findViewById(R.id.developerProductText);
            priceText = (TextView) itemView.findViewById(R.id.priceText);
            imageRoom = (ImageView) itemView.findViewById(R.id.imageRoom);
        }
    }

    // Create Interface:
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener{
        void onItemClick(ViewHolder holder, RelatedRoomItem item, int position);
    }

    // Setter
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
}
