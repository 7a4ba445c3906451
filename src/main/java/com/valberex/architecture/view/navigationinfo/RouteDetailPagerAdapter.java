/*
 * Feeds BaseView route pages to the pager and forwards a tap on any page's bStart button to one
 * listener.
 */
package com.valberex.architecture.view.navigationinfo;

import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.BaseViewViewPagerAdapter;
import com.valberex.architecture.R;
import com.valberex.architecture.view.BaseView;

import java.util.List;

public class RouteDetailPagerAdapter extends BaseViewViewPagerAdapter {

    private final RouteDetailPagerAdapterListener routeDetailPagerAdapterListener;

    public RouteDetailPagerAdapter(List<BaseView> data,
                                   RouteDetailPagerAdapterListener routeDetailPagerAdapterListener) {
        super(data);
        this.routeDetailPagerAdapterListener = routeDetailPagerAdapterListener;
    }

    /**
     * The click carries no position; every page reports the same onStartClicked, so the listener
     * must track which route is current.
     */
    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        View view = super.instantiateItem(container, position);
        view.findViewById(R.id.bStart)
                .setOnClickListener(v -> {
                    routeDetailPagerAdapterListener.onStartClicked();
                });
        return view;
    }

    public interface RouteDetailPagerAdapterListener {
        void onStartClicked();
    }
}
