/*
 * Generic RecyclerView adapter that holds items of type T in a list, with subclasses supplying
 * view holders and binding. onBindViewHolder fetches the item for the position and calls
 * onStartBind, setEvent and setData in that order. The optional RecyclerView constructor ties
 * Picasso image loading to scrolling, and BaseViewType gives integer codes for item, loading and
 * empty rows.
 */
package com.lormerex.homeprise.BaseClass;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity currentActivity;

    protected List<T> listItem;

    public BaseRecyclerAdapter(Activity context) {
        this.currentActivity = context;
        listItem = new LinkedList<T>();
    }
    public BaseRecyclerAdapter(final Activity context, RecyclerView mRecyclerView) {
        this.currentActivity = context;
        listItem = new LinkedList<T>();
        // With a null RecyclerView this behaves like the single-argument constructor. Requests
        // tagged with the activity are paused during any drag or fling and resumed when scrolling
        // stops.
        if(mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    Picasso picasso = Picasso.with(getCurrentActivity());

                    if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                        picasso.resumeTag(getCurrentActivity());
                    } else  {
                        picasso.pauseTag(getCurrentActivity());
                    }
                }
            });
        }
    }

    protected Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Adding and removing do not notify the RecyclerView, so callers must; only clearItems
     * notifies.
     */
    public void addItem(T item) {
        listItem.add(item);
    }

    public void addItem(int position, T item) {
        listItem.add(position, item);
    }

    public void addItem(List<T> items) {
        listItem.addAll(items);
    }

    public void removeItem(int position) {
        listItem.remove(position);
    }

    public void removeItem(T item) {
        listItem.remove(item);
    }

    public void clearItems() {
        listItem.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    public T getItem(int position) {
        return listItem.get(position);
    }

    /**
     * Returns the backing list itself, so changes made through it also skip notification.
     */
    public List<T> getListItem() {
        return listItem;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // getItem throws for a position outside the list, so the item count and the list must stay
        // in step.
        T obj = getItem(position);

        onStartBind(holder, position);

        setEvent(holder, obj, position);

        setData(holder, obj, position);
    }

    public enum BaseViewType {
        item, loading, empty;
        /**
         * Compares the constant's name: item gives 1, loading gives 2, and empty gives 3 through
         * the final branch.
         */
        public int toInt() {
            if (this.toString().equals("item")) {
                return 1;
            } else if (this.toString().equals("loading")) {
                return 2;
            } else {
                return 3;
            }
        }
    }

    protected abstract void onStartBind(RecyclerView.ViewHolder holder, int position);

    protected abstract void setEvent(RecyclerView.ViewHolder holder, T obj, int position);

    protected abstract void setData(RecyclerView.ViewHolder holder, T obj, int position);

}
