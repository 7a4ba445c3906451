/*
 * Subclass of DataRowItem that inflates widget_data_row_item into itself and binds its five view
 * fields. Both constructors call init_, which registers this object on its own notifier.
 * onFinishInflate then inflates the layout once and fires the notifier, so onViewChanged assigns
 * the fields and calls afterViews to set up the fade animations. The two build methods create an
 * instance in code and trigger onFinishInflate themselves, which DataRow relies on when it adds
 * tiles.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;
import com.valberex.architecture.component.shared.widget.ColoredImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DataRowItem_
    extends DataRowItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a second call to onFinishInflate from adding the layout again and rebinding the
     * fields.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DataRowItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Used when the tile comes from XML, where the layout inflater calls onFinishInflate.
     */
    public DataRowItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static DataRowItem build(Context context, AttributeSet attrs) {
        DataRowItem_ instance = new DataRowItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_data_row_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is saved and restored around registration and afterInject, so only
        // this view's notifier gets the listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    /**
     * Creates a tile in code and runs onFinishInflate so its fields are usable as soon as it is
     * returned.
     */
    public static DataRowItem build(Context context) {
        DataRowItem_ instance = new DataRowItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvValue = (TextView) hasViews.internalFindViewById(R.id.tvValue);
        tvUnit = (TextView) hasViews.internalFindViewById(R.id.tvUnit);
        civIcon = (ColoredImageView) hasViews.internalFindViewById(R.id.civIcon);
        tvDescription = (TextView) hasViews.internalFindViewById(R.id.tvDescription);
        vfDescription = (ViewFlipper) hasViews.internalFindViewById(R.id.vfDescription);
        // Called last because afterViews sets animations on vfDescription, which must already be
        // assigned.
        afterViews();
    }

}
