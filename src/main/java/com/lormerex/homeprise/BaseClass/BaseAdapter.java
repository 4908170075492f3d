/*
 * Generic ListView adapter that keeps items of type T in a list and recycles row views, storing a
 * holder of type H as each view's tag. getView asks the subclass for a new view and holder only
 * when the recycled view is missing or untagged, then calls setEvent and setData on every bind.
 */
package com.lormerex.homeprise.BaseClass;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseAdapter<T, H> extends android.widget.BaseAdapter {

    private Activity currentActivity;

    protected List<T> listItem;

    public BaseAdapter(Activity context) {
        this.currentActivity = context;
        listItem = new LinkedList<T>();
    }

    protected Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * The add and remove methods do not call notifyDataSetChanged, so callers must do so; only
     * clearItems notifies.
     */
    public void addItem(T item) {
        listItem.add(item);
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

    public List<T> getAllItems() {
        return listItem;
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public T getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewAndHolder viewAndHolder = null;
        // A recycled view without a tag is treated like a new one, so the holder is rebuilt rather
        // than cast from null.
        if (view == null || view.getTag() == null) {
            viewAndHolder = setLayoutView(view, parent, null, position);
            view = viewAndHolder.view;
            view.setTag(viewAndHolder.holder);
        }

        T obj = getItem(position);

        setEvent((H) view.getTag(), obj, view, position);
        setData((H) view.getTag(), obj, view, position);

        return view;
    }

    /**
     * Receives the recycled view, which may be null, and a null holder; it must return a non-null
     * view paired with its holder.
     */
    protected abstract ViewAndHolder setLayoutView(View view, ViewGroup parent, H holder, int position);
    
    protected abstract void setEvent(H holder, T obj, View view, int position);

    protected abstract void setData(H holder, T obj, View view, int position);
    
    protected Resources getResources() {
        return getCurrentActivity().getResources();
    }

    protected class ViewAndHolder {

        private View view;
        private H holder;

        public ViewAndHolder(View view, H holder) {
            this.holder = holder;
            this.view = view;
        }
    }
}
