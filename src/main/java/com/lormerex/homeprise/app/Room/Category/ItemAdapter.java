/*
 * Renders Item entries as rows that show the item's name and switch between a selected and an
 * unselected style, and passes taps on to caller-supplied listeners. onCreateViewHolder inflates a
 * row and caches its views in ViewHolder, setData styles the row from the Item, and setEvent wires
 * the row body and its close button to the two listener fields set through the setters.
 */
package com.lormerex.homeprise.app.Room.Category;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormerex.homeprise.BaseClass.BaseRecyclerAdapter;
import com.lormerex.homeprise.R;

public class ItemAdapter extends BaseRecyclerAdapter<Item> {

    /**
     * This field is read when a tap happens rather than at bind time, so a listener set after rows
     * are bound still gets taps; while it is null, taps on the row body do nothing.
     */
    private OnItemClickListener onItemClickListener;
    private OnClickCloseListener onClickCloseListener;
    public int lastSelected = -1;


    public ItemAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected void onStartBind(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    protected void setData(RecyclerView.ViewHolder mHolder, Item data, int position) {
        ViewHolder holder = (ViewHolder) mHolder;
        holder.categoryText.setText(data.name);
        // The style is reapplied from the Item's selected flag on every bind, so a recycled row
        // that last showed a selected item is reset when it gets an unselected one.
        setItemSelected(data.selected, holder);

    }

    /**
     * This is public so a listener can restyle the tapped row through the holder it receives
     * without rebinding; it leaves data.selected unchanged.
     */
    public void setItemSelected(boolean selected, ViewHolder holder) {

        // Selected rows get white text, the active background and a visible close button;
        // unselected rows get grey text, the disabled background and the button set to GONE, so it
        // takes no space.
        holder.closeBtn.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.categoryText.setTextColor(selected ? getCurrentActivity().getResources().getColor(R.color.white) : getCurrentActivity().getResources().getColor(R.color.grey));
        holder.parentCategory.setBackground(selected ? getCurrentActivity().getResources().getDrawable(R.drawable.bg_room_type_category) : getCurrentActivity().getResources().getDrawable(R.drawable.bg_room_type_category_disable));

    }

    @Override
    protected void setEvent(RecyclerView.ViewHolder mHolder, Item data, int position) {
        ViewHolder holder = (ViewHolder) mHolder;

        // These listeners capture holder, data and position from this bind, and the next bind of
        // the holder replaces them.
        holder.parentCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder, data, position);
                }
            }
        });
        // Taps on the close button go to the close listener, which uses the same callback shape as
        // the row listener.
        holder.closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickCloseListener != null) {
                    onClickCloseListener.onItemClick(holder, data, position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the layout params are resolved against it.
        View view = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.item_list_filter, parent, false);
        return new ViewHolder(view);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView categoryText;
        ImageButton closeBtn;
        LinearLayout parentCategory;

        public ViewHolder(View view) {
            super(view);
            categoryText = view.findViewById(R.id.categoryText);
            closeBtn = view.findViewById(R.id.closeBtn);
            parentCategory = view.findViewById(R.id.parentCategory);

        }
    }


    public void setOnItemClickListener(ItemAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(ViewHolder holder, Item data, int position);
    }

    public void setOnClickCloseListener(OnClickCloseListener onClickCloseListener) {
        this.onClickCloseListener = onClickCloseListener;
    }

    public interface OnClickCloseListener {

        void onItemClick(ViewHolder holder, Item data, int position);
    }
}
