/*
 * Makes ListItemDiagnostics usable from code: build constructs it, and the first onFinishInflate
 * inflates list_item_diagnostics into it, then fires the notifier so onViewChanged assigns tvTitle
 * and tvSubtitle and calls afterViews.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListItemDiagnostics_
        extends ListItemDiagnostics
        implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * There is no AttributeSet constructor, so this row cannot be inflated from layout XML and is
     * created through build.
     */
    public ListItemDiagnostics_(Context context) {
        super(context);
        init_();
    }

    public static ListItemDiagnostics build(Context context) {
        ListItemDiagnostics_ instance = new ListItemDiagnostics_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps inflation to one pass; a second pass would add another copy of the layout
        // under this view.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.list_item_diagnostics, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registers this view on its own notifier while that notifier is the current one, then puts
     * the previous notifier back.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tvSubtitle = ((TextView) hasViews.internalFindViewById(R.id.tvSubtitle));
        afterViews();
    }

}
