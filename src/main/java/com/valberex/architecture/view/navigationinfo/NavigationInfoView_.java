/*
 * Builds NavigationInfoView into a working widget. It inflates R.layout.view_navigation_info into
 * itself once, looks up each view field and attaches the click, editor-action and text-change
 * listeners, then calls afterViews. Creation must go through build or the constructor, because the
 * constructor registers this object with its OnViewChangedNotifier, and onFinishInflate triggers
 * the notifier that calls onViewChanged. Five presenter methods are overridden so that their
 * parent bodies are handed to UiThreadExecutor and can be called from any thread.
 */
package com.valberex.architecture.view.navigationinfo;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import com.valberex.architecture.R;
import com.valberex.architecture.component.map.widget.MapLocationButton;
import com.valberex.architecture.component.navigation.info.fragment.NavigationInfoViewListener;
import com.valberex.architecture.component.navigation.routecalculator.RouteDetails;
import com.valberex.architecture.component.shared.widget.ViewPagerIndicator;
import com.valberex.architecture.widget.NaviArrowView;
import com.valberex.architecture.widget.NavigationProgressLine;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NavigationInfoView_
    extends NavigationInfoView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Stops a second onFinishInflate call, from build and from the framework, from inflating the
     * layout twice.
     */
    private boolean alreadyInflated_ = false;

    public NavigationInfoView_(Context context, NavigationInfoViewListener listener) {
        super(context, listener);
        init_();
    }

    /**
     * Calls onFinishInflate itself because a view created in code is never inflated from XML, so
     * the returned instance already has its layout, fields and listeners.
     */
    public static NavigationInfoView build(Context context, NavigationInfoViewListener listener) {
        NavigationInfoView_ instance = new NavigationInfoView_(context, listener);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_navigation_info, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Installs this instance's notifier only while afterInject runs and registers this object as
     * its listener, then restores the previous notifier so other views are not affected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public < T extends View > T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Every field must be assigned before afterViews runs at the end, because afterViews calls
     * methods on mapLocationButton, pager and etAddress.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        addressAutocompleteProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.addressAutocompleteProgress));
        etAddress = ((AutoCompleteTextView) hasViews.internalFindViewById(R.id.etAddress));
        vfToolbar = ((ViewFlipper) hasViews.internalFindViewById(R.id.vfToolbar));
        vfRouteCalculationInfo = ((ViewFlipper) hasViews.internalFindViewById(R.id.vfRouteCalculationInfo));
        tvAddress = ((TextView) hasViews.internalFindViewById(R.id.tvAddress));
        pagerIndicator = ((ViewPagerIndicator) hasViews.internalFindViewById(R.id.pagerIndicator));
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        naviArrow = ((NaviArrowView) hasViews.internalFindViewById(R.id.naviArrow));
        routeGraphViewHolder = hasViews.internalFindViewById(R.id.routeGraphViewHolder);
        tvNavigationInfo = ((TextView) hasViews.internalFindViewById(R.id.tvNavigationInfo));
        navigationProgressLine = ((NavigationProgressLine) hasViews.internalFindViewById(R.id.navigationProgressLine));
        mapLocationButton = ((MapLocationButton) hasViews.internalFindViewById(R.id.mapLocationButton));
        {
            // A view that is missing from the layout is skipped here, so its button callback is
            // never wired.
            View view = hasViews.internalFindViewById(R.id.bCancelSearch);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        bCancelSearchClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.bExitNavigation);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        bExitNavigationClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.bCancelRouteCalculation);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        bCancelRouteCalculationClicked();
                    }

                }
                );
            }
        }
        {
            // Returns true for every editor action, including those etAddress ignores, so none of
            // them reaches the default handling.
            if (etAddress!= null) {
                etAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {


                    @Override
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        etAddress(textView, i);
                        return true;
                    }

                }
                );
            }
        }
        {
            // Runs on every change to the field's text, whether typed or set by code, and each
            // change restarts the one-second search delay.
            View view = hasViews.internalFindViewById(R.id.etAddress);
            if (view!= null) {
                ((TextView) view).addTextChangedListener(new TextWatcher() {


                    @Override
                    public void afterTextChanged(Editable editable) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        etAddressTextChanged(s);
                    }

                }
                );
            }
        }
        afterViews();
    }

    /**
     * This override and the four below hand the parent's body to UiThreadExecutor with no delay,
     * so presenter code on another thread can call them.
     */
    @Override
    public void hideCalculatingRouteProgress() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NavigationInfoView_.super.hideCalculatingRouteProgress();
            }

        }
        , 0L);
    }

    @Override
    public void showDestinationAddress(final String destinationAddress) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NavigationInfoView_.super.showDestinationAddress(destinationAddress);
            }

        }
        , 0L);
    }

    /**
     * The list reference is captured and read later on the main thread, so the pages use its
     * contents at that time.
     */
    @Override
    public void showRouteDetails(final List<RouteDetails> routeDetails) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NavigationInfoView_.super.showRouteDetails(routeDetails);
            }

        }
        , 0L);
    }

    @Override
    public void setNextStreetName(final String nextStreetName) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NavigationInfoView_.super.setNextStreetName(nextStreetName);
            }

        }
        , 0L);
    }

    @Override
    public void setPercentageToNextAdvice(final float percentageToNextAdvice) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NavigationInfoView_.super.setPercentageToNextAdvice(percentageToNextAdvice);
            }

        }
        , 0L);
    }

}
