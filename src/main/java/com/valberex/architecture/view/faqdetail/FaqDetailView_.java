/*
 * Adds view binding to FaqDetailView. The constructor runs init_, which registers this object on
 * its own OnViewChangedNotifier. onFinishInflate later fires that notifier once, so onViewChanged
 * looks up the question and answer TextViews and the button, then calls afterViews. No layout is
 * inflated here, so the child views must already be present, for example as XML children of this
 * view. build makes an instance in code and calls onFinishInflate itself.
 */
package com.valberex.architecture.view.faqdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FaqDetailView_ extends com.valberex.architecture.view.faqdetail.FaqDetailView
    implements HasViews, OnViewChangedListener
{

    /**
     * Lets onFinishInflate bind the views and run afterViews at most once, even if both build and
     * the framework call it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FaqDetailView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static com.valberex.architecture.view.faqdetail.FaqDetailView build(Context context, AttributeSet attrs) {
        com.valberex.architecture.view.faqdetail.FaqDetailView_ instance = new com.valberex.architecture.view.faqdetail.FaqDetailView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the static current one, so registerOnViewChangedListener
        // attaches to it, and restores the previous one afterwards so other views being set up
        // keep their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvDetailQuestion = ((TextView) hasViews.internalFindViewById(R.id.tvDetailQuestion));
        tvAnswer = ((TextView) hasViews.internalFindViewById(R.id.tvAnswer));
        // The button is looked up as a plain View and wired only when found, while the two
        // TextViews are assigned as they come, null if absent.
        View view_bContactSupport = hasViews.internalFindViewById(R.id.bContactSupport);
        if (view_bContactSupport!= null) {
            view_bContactSupport.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FaqDetailView_.this.bContactSupportClicked();
                }

            }
            );
        }
        // Runs after every field above is assigned, so afterViews overrides can rely on them.
        afterViews();
    }

}
