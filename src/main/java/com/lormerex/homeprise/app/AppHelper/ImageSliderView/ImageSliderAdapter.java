/*
 * Keeps the pager's fragments in a list and passes each one through the subclass's initFragment
 * with its list position before storing it, so getItem and getCount only read that list. The
 * mutators do not notify the pager themselves, so a caller follows them with notifyDataSetChanged.
 * Because getItemPosition reports every page as gone, the pager then rebuilds all pages from the
 * list.
 */
package com.lormerex.homeprise.app.AppHelper.ImageSliderView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 影像顯示列適配器
 */
public abstract class ImageSliderAdapter<T extends Fragment> extends FragmentStatePagerAdapter {
    
    List<T> fragmentList = new LinkedList<>();
    
    public ImageSliderAdapter(FragmentManager fm) {
        super(fm);
    }
    
    /**
     * Indexes given to initFragment count up from zero, so a list of three fragments gets 0, 1 and
     * 2.
     */
    public void setItemList(List<T> ls) {
        fragmentList.clear();
        for (T item : ls) {
            item = initFragment(item, fragmentList.size());
            fragmentList.add(item);
        }
    }
    
    public void clearItem() {
        fragmentList.clear();
        fragmentList = new LinkedList<>();
    }
    
    public void addItemAt(T item, int index) {
        item = initFragment(item, index);
        fragmentList.add(index, item);
    }
    
    public void addItem(T item) {
        item = initFragment(item, fragmentList.size());
        fragmentList.add(item);
    }
    
    abstract public T initFragment(T item, int index);
    
    @Override
    public T getItem(int position) {
        return fragmentList.get(position);
    }
    
    @Override
    public int getCount() {
        return fragmentList.size();
    }
    
    /**
     * Every page counts as changed, so notifyDataSetChanged after setItemList or clearItem drops
     * the pager's old pages.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
