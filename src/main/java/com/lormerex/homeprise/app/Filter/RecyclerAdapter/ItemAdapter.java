/*
 * Lays out one filter step as a header row followed by image tiles to pick from, such as
 * developers, styles, plan types or materials. Row 0 is always the header. Its text comes from the
 * title, description and step fields that setItemHeader sets while also inserting a placeholder
 * item at position 0. Every later row is a tile whose image, height and selection overlay setData
 * chooses from the item's modelType and selected flag. Taps on tiles go to OnItemClickListener,
 * and getSelectedItem collects the currently selected items for the screen.
 */
package com.lormerex.homeprise.app.Filter.RecyclerAdapter;

import android.app.Activity;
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

import java.util.LinkedList;
import java.util.List;

public class ItemAdapter extends BaseRecyclerAdapter<Item> {
    /**
     * Values for Item.modelType; setData uses them to choose tile image scaling and height.
     */
    public static final int MODEL_DEVELOPER = 0;
    public static final int MODEL_STYLE = 1;
    public static final int MODEL_PLANTYPE = 2;
    public static final int MODEL_MATERIAL = 3;
    /**
     * Header text, read only when row 0 binds; an empty or null description or step hides that
     * line, and an empty title leaves the inflated title text.
     */
    private String title, description, step;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(ViewHolder itemHolder, Item data, int position);
    }

    public ItemAdapter(Activity mActivity) {
        super(mActivity);
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView tvFilterHeader, tvDescription, tvStep;

        public HeaderHolder(View itemView) {
            super(itemView);
            tvFilterHeader = (TextView) itemView.findViewById(R.id.tvFilterHeader);
            tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);
            tvStep = (TextView) itemView.findViewById(R.id.tvStep);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView style_text;
        ImageView style_image;
        LinearLayout view_parent_item;
        ImageView check_image;
        RelativeLayout view_parent_image;

        public ViewHolder(View itemView) {
            super(itemView);
            style_text = (TextView) itemView.findViewById(R.id.style_text);
            style_image = (ImageView) itemView.findViewById(R.id.style_image);
            view_parent_item = (LinearLayout) itemView.findViewById(R.id.view_parent_item);
            check_image = (ImageView) itemView.findViewById(R.id.check_image);
            view_parent_image = (RelativeLayout) itemView.findViewById(R.id.view_parent_image);
        }
    }

    @Override
    protected void setData(RecyclerView.ViewHolder holder, Item data, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder mHolder = (ViewHolder) holder;
            mHolder.style_text.setText(data.name);
            // Style and material tiles use the style height; plan type and developer tiles fall to
            // the else branch and use the developer height. An empty url shows the bundled default
            // image in every case.
            if (data.modelType == MODEL_STYLE || data.modelType == MODEL_MATERIAL) {
                if (data.url.equals(""))
                    ImageHelper.getInstance().setImageDrawable(mHolder.style_image, R.mipmap.default_image);
                else
                    ImageHelper.getInstance().setImage(mHolder.style_image, data.url);
                // The height is set in pixels from the dimension resource on the image container,
                // with the width filling the parent.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                        (
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.filter_height_style)
                        );
                mHolder.view_parent_image.setLayoutParams(lp);
            } else {
                // Plan type images use the same loader call as style tiles, while any other model
                // type, such as a developer, is scaled center inside to fit within the view
                // without cropping.
                if (data.modelType == MODEL_PLANTYPE) {
                    if (data.url.equals(""))
                        ImageHelper.getInstance().setImageDrawable(mHolder.style_image, R.mipmap.default_image);
                    else
                        ImageHelper.getInstance().setImage(mHolder.style_image, data.url);
                } else {
                    if (data.url.equals(""))
                        ImageHelper.getInstance().setImageCenterInside(mHolder.style_image, R.mipmap.default_image);
                    else
                        ImageHelper.getInstance().setImageCenterInside(mHolder.style_image, data.url);
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                        (
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.filter_height_developer)
                        );
                mHolder.view_parent_image.setLayoutParams(lp);
            }
            // Applied on every bind because recycled holders keep the overlay of the item they
            // showed before.
            setSelection(data.selected, mHolder, position);
        } else if (holder instanceof HeaderHolder) {
            HeaderHolder mHolder = (HeaderHolder) holder;
            if (!TextUtils.isEmpty(title))
                mHolder.tvFilterHeader.setText(title);
            if (!TextUtils.isEmpty(description)) {
                mHolder.tvDescription.setVisibility(View.VISIBLE);
                mHolder.tvDescription.setText(description);
            } else {
                mHolder.tvDescription.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(step)) {
                mHolder.tvStep.setVisibility(View.VISIBLE);
                mHolder.tvStep.setText(step);
            } else {
                mHolder.tvStep.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStartBind(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void setEvent(RecyclerView.ViewHolder holder, final Item data, final int position) {
        // Only tiles get a click listener; the header row has none, so taps on it do nothing.
        if (holder instanceof ViewHolder) {
            final ViewHolder mHolder = (ViewHolder) holder;
            mHolder.view_parent_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(mHolder, data, position);
                }
            });
        } else if (holder instanceof HeaderHolder) {
            HeaderHolder mHolder = (HeaderHolder) holder;
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Row 0 reports view type 1 from getItemViewType and is built as the header. Every other
        // type, including the 2 returned for items, builds a tile.
        if (viewType == 1) {
            View v = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_filter_header, parent, false);
            return new HeaderHolder(v);
        } else {
            View v = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_filter_categort, parent, false);
            return new ViewHolder(v);
        }


    }

    /**
     * Selected tiles get a dark translucent background and image tint plus a visible check mark;
     * unselected tiles are reset to transparent with the check hidden.
     */
    public void setSelection(boolean selection, ViewHolder holder, int position) {
        if (selection) {
            holder.view_parent_image.setBackgroundColor(getCurrentActivity().getResources().getColor(R.color.black_transparent_dark));
            holder.style_image.setColorFilter(getCurrentActivity().getResources().getColor(R.color.black_transparent_dark));
            holder.check_image.setVisibility(View.VISIBLE);
        } else {
            holder.view_parent_image.setBackgroundColor(getCurrentActivity().getResources().getColor(R.color.transparent));
            holder.style_image.setColorFilter(getCurrentActivity().getResources().getColor(R.color.transparent));
            holder.check_image.setVisibility(View.GONE);
        }
    }

    /**
     * Walks every row, the header placeholder included, and returns a new LinkedList of those with
     * selected true, in list order.
     */
    public List<Item> getSelectedItem() {
        List<Item> list = new LinkedList<>();
        for (Item i : getListItem()) {
            if (i.selected)
                list.add(i);
        }
        return list;
    }

    @Override
    public int getItemViewType(int position) {
        // First row is the header, every other row an item
        if (position == 0)
            return 1;
        else
            return 2;
    }

    /**
     * The header text is kept in fields and read when row 0 binds. A placeholder item named after
     * the title is also added at position 0, with id 0 and model type MODEL_DEVELOPER.
     */
    public void setItemHeader(String title, String description, String step) {
        this.title = title;
        this.description = description;
        this.step = step;

        addItem(0, new Item(0, this.title, ""));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
