/*
 * Each page is the BaseView at that position. instantiateItem adds it to the container and returns
 * it as the page key, and destroyItem removes it. So the same view objects are reused as pages
 * scroll in and out. The list is held by reference, and the count follows its size.
 */
package com.valberex.architecture;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.valberex.architecture.view.BaseView;

import java.util.List;

/**
 * Pager over a fixed list of prebuilt views; each page is the view itself.
 */
public class BaseViewViewPagerAdapter extends PagerAdapter {

    private final List<BaseView> data;

    public BaseViewViewPagerAdapter(List<BaseView> data) {
        this.data = data;
    }

    public BaseView getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @NonNull
    @Override
    public View instantiateItem(@NonNull ViewGroup container, int position) {
        BaseView view = data.get(position);
        // The same instance is added each time, so its page must have been destroyed first, since
        // a View can have only one parent.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity works because instantiateItem returns the view itself as the key.
        return view == object;
    }
}
