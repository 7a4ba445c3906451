/*
 * Wires SupportView to its child views and click handlers. The constructor runs init_, which
 * creates the FaqAdapter and calls afterInject. onFinishInflate runs after XML inflation or is
 * called directly by build, and it fires onViewChanged once. onViewChanged looks up the views,
 * attaches the button and row handlers and then runs afterViews. No layout is inflated here, so
 * the looked-up views must already be children of this view.
 */
package com.valberex.architecture.view.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import com.valberex.architecture.R;
import com.valberex.architecture.component.support.domain.Faq;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SupportView_ extends SupportView implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SupportView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static SupportView build(Context context, AttributeSet attrs) {
        SupportView_ instance = new SupportView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The flag makes sure views are bound and handlers attached only once.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is active only for registration and afterInject, then the
        // previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Created before any view lookup, so afterViews can hand it to listView. The root fragment
        // passed is null.
        faqAdapter = FaqAdapter_.getInstance_(getContext(), null);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        vfContent = (ViewFlipper) hasViews.internalFindViewById(R.id.vfContent);
        listView = (ListView) hasViews.internalFindViewById(R.id.listView);
        vfVehiclePaired = (ViewFlipper) hasViews.internalFindViewById(R.id.vfVehiclePaired);
        supportViewSecondaryFragmentHolder = (FrameLayout) hasViews.internalFindViewById(R.id.supportViewSecondaryFragmentHolder);
        View view_bContactSupportDirect = hasViews.internalFindViewById(R.id.bContactSupportDirect);
        View view_bPairVehicle = hasViews.internalFindViewById(R.id.bPairVehicle);
        // A lookup returns null if the id is absent, so handlers are attached only to views that
        // exist.
        if (view_bContactSupportDirect != null) {
            view_bContactSupportDirect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SupportView_.this.bContactSupportDirectClicked();
                }
            });
        }
        if (view_bPairVehicle != null) {
            view_bPairVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SupportView_.this.bPairVehicleClicked();
                }
            });
        }
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the entry at the tapped position from the adapter, which for
                    // FaqAdapter is that index of its filtered list, and casts it to Faq.
                    SupportView_.this.listViewItemClicked((Faq) parent.getAdapter().getItem(position));
                }
            });
        }
        afterViews();
    }
}
