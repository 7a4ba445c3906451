/*
 * A concrete subclass of MessageDetailView. On the first onFinishInflate it inflates
 * view_message_details into itself, binds the annotated fields, wires link_button to
 * link_buttonClicked and then calls afterViews. The constructor runs afterInject with this
 * instance's notifier installed, so registration and binding stay per instance. Code that creates
 * the view should use build, because that path is what triggers the inflation.
 */
package com.valberex.architecture.view.messagedetail;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;
import com.valberex.architecture.component.events.fragment.MessageDetailViewListener;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageDetailView_
    extends MessageDetailView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MessageDetailView_(Context context, MessageDetailViewListener listener) {
        super(context, listener);
        init_();
    }

    /**
     * Creates the view and calls onFinishInflate directly, because no layout inflater will call it
     * for a view created this way.
     */
    public static MessageDetailView build(Context context, MessageDetailViewListener listener) {
        MessageDetailView_ instance = new MessageDetailView_(context, listener);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout is attached as children of this view before the notifier runs, so
            // onViewChanged can find them by id.
            inflate(getContext(), R.layout.view_message_details, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this instance's notifier while afterInject runs and restores the previous one
        // afterwards, so other views under construction keep their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume the layout declares these ids with these widget types; a mismatch
        // throws ClassCastException during binding.
        vfContent = ((ViewFlipper) hasViews.internalFindViewById(R.id.vfContent));
        ivMessageImage = ((ImageView) hasViews.internalFindViewById(R.id.ivMessageImage));
        rlImageHolder = hasViews.internalFindViewById(R.id.rlImageHolder);
        tvMessage = ((TextView) hasViews.internalFindViewById(R.id.tvMessage));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tvDate = ((TextView) hasViews.internalFindViewById(R.id.tvDate));
        placeholder = ((ImageView) hasViews.internalFindViewById(R.id.placeholder));
        link_button = ((Button) hasViews.internalFindViewById(R.id.link_button));
        // A listener is attached only if the layout contains link_button.
        if (link_button!= null) {
            link_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    link_buttonClicked();
                }

            });
        }
        // Called after all fields are bound, so afterViews can use them.
        afterViews();
    }

}
