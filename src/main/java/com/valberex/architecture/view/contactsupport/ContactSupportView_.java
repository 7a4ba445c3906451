/*
 * Generated AndroidAnnotations subclass that inflates the contact-support layout into this view,
 * binds the EditText fields and connects clicks and keyboard actions to the base-class handlers.
 * The constructor runs init_, which registers this instance on its own notifier. build then calls
 * onFinishInflate, which inflates once and fires that notifier, so onViewChanged binds the views
 * and afterViews runs. Use build, or layout inflation, which also calls onFinishInflate, so the
 * fields are set before any presenter call reaches the view.
 */
package com.valberex.architecture.view.contactsupport;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valberex.architecture.R;
import com.valberex.architecture.component.user.fragment.ContactSupportViewListener;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactSupportView_
    extends ContactSupportView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when build has already called onFinishInflate and
     * it is called again.
     */
    private boolean alreadyInflated_ = false;

    /**
     * One notifier per instance, so view-change events reach only this view's listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ContactSupportView_(Context context, ContactSupportViewListener listener) {
        super(context, listener);
        init_();
    }

    /**
     * Calling onFinishInflate here inflates and binds at once, because a view created in code is
     * not given that call by the framework.
     */
    public static ContactSupportView build(Context context, ContactSupportViewListener listener) {
        ContactSupportView_ instance = new ContactSupportView_(context, listener);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_support_message, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped in only while this view registers and runs afterInject.
        // The previous one is then restored, so other views being built keep their own notifier.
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
        // Any lookup returns null if the layout lacks that id, which is why each listener below is
        // attached only to a view that was found.
        etMessage = ((EditText) hasViews.internalFindViewById(R.id.etMessage));
        etEmail = ((EditText) hasViews.internalFindViewById(R.id.etEmail));
        etName = ((EditText) hasViews.internalFindViewById(R.id.etName));
        View view_bMessage = hasViews.internalFindViewById(R.id.bMessage);
        View view_bName = hasViews.internalFindViewById(R.id.bName);
        View view_bEmail = hasViews.internalFindViewById(R.id.bEmail);
        View view_bSendMessage = hasViews.internalFindViewById(R.id.bSendMessage);
        if (view_bMessage!= null) {
            view_bMessage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContactSupportView_.this.bMessageClicked();
                }

            });
        }
        if (view_bName!= null) {
            view_bName.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContactSupportView_.this.bNameClicked();
                }

            });
        }
        if (view_bEmail!= null) {
            view_bEmail.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContactSupportView_.this.bEmailClicked();
                }

            });
        }
        if (view_bSendMessage!= null) {
            view_bSendMessage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContactSupportView_.this.bSendMessageClicked();
                }

            });
        }
        // Each keyboard listener returns true, so every action on all three fields counts as
        // handled. This includes actions the base handler ignores, such as one from the message
        // field.
        if (etName!= null) {
            etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {


                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                    ContactSupportView_.this.onEditorAction(view, actionId);
                    return true;
                }

            });
        }
        if (etEmail!= null) {
            etEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {


                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                    ContactSupportView_.this.onEditorAction(view, actionId);
                    return true;
                }

            });
        }
        if (etMessage!= null) {
            etMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {


                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                    ContactSupportView_.this.onEditorAction(view, actionId);
                    return true;
                }

            });
        }
        // afterViews runs last, after every field and listener is in place.
        afterViews();
    }

}
