/*
 * Displays one message. vfContent switches between the content page (child 0) and a progress page
 * (child 1). Showing a message fills in an optional image, the title, a formatted date and the
 * body, and reveals a link button when the message has a hyperlink with a non-empty URL. Showing
 * an unread message and tapping the link button are both reported to the listener passed to the
 * constructor. The image height follows the view width at a 9:16 ratio.
 */
package com.valberex.architecture.view.messagedetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.events.domain.Message;
import com.valberex.architecture.component.events.domain.MessageHyperlink;
import com.valberex.architecture.component.events.fragment.MessageDetailViewListener;
import com.valberex.architecture.component.events.fragment.MessageDetailViewPresenter;
import com.valberex.architecture.view.BaseView;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import java.util.Date;

@EViewGroup(R.layout.view_message_details)
public class MessageDetailView extends BaseView implements MessageDetailViewPresenter {

	@ViewById ViewFlipper vfContent;
	@ViewById ImageView ivMessageImage;
	@ViewById View rlImageHolder;
	@ViewById TextView tvMessage;
	@ViewById TextView tvTitle;
	@ViewById TextView tvDate;
	@ViewById ImageView placeholder;
	@ViewById Button link_button;

	/**
	 * Supplied at construction and never replaced; it receives both the unread-display callback
	 * and link taps.
	 */
	private final MessageDetailViewListener listener;

	public MessageDetailView(Context context, MessageDetailViewListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override public void showProgress() {
		// Child index 1 of the flipper is the progress page; showMessageDetails switches back to
		// index 0.
		vfContent.setDisplayedChild(1);
	}

	@Click public void link_buttonClicked() {
		listener.onHyperlinkClicked();
	}

	@Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		ViewGroup.LayoutParams layoutParams = ivMessageImage.getLayoutParams();

		// 0.5625 is 9/16, so for example a width of 1080 gives 607.5, which the int cast truncates
		// to 607.
		int height = (int) (w * 0.5625);
		layoutParams.height = height;

		ivMessageImage.setLayoutParams(layoutParams);
		// Requests a redraw so the new height shows without waiting for another layout pass.
		ivMessageImage.invalidate();
	}

	@Override public void showMessageDetails(Message message) {
		vfContent.setDisplayedChild(0);
		// TextUtils.isEmpty treats both null and "" as empty, so the image holder is hidden
		// whenever the message has no usable "image" link.
		rlImageHolder.setVisibility(TextUtils.isEmpty(message.getLink("image")) ? View.GONE : View.VISIBLE);
		if (!TextUtils.isEmpty(message.getLink("image"))) {
			// Picasso loads the image off the main thread and sets it on ivMessageImage when it
			// arrives.
			Picasso.get().load(message.getLink("image")).into(ivMessageImage);
		}
		tvTitle.setText(message.getTitle());
		// The timestamp is read as epoch milliseconds for the Date passed to the formatter.
		tvDate.setText(Utils.getOurCoolTimeString(getContext(), new Date(message.getTimestamp())));
		tvMessage.setText(message.getMessage());
		// The callback fires on each call while the message still reports itself as unread.
		if (!message.isRead()) {
			listener.onMessageDisplayed();
		}
		// The button is made visible only here, and only when a hyperlink exists and its URL is
		// non-empty.
		if (message.getHyperlink() != null && !message.getHyperlink().getUrl().isEmpty()) {
			populateHyperlink(message.getHyperlink());
		}
	}

	@Override public void notifyRequestFailed() {
		notifyLong(R.string.err_request_failed);
	}

	private void populateHyperlink(MessageHyperlink hyperlink) {
		link_button.setVisibility(View.VISIBLE);
		link_button.setText(hyperlink.getLabel());
	}
}
