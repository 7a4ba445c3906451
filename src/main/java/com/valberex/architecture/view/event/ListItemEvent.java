/*
 * One row of the event list, showing the avatar, an optional feed image, a read-more arrow, a
 * formatted title and a relative time. The generated subclass binds the views and then calls
 * afterViews, which sets the avatar placeholder. The adapter calls setData each time the row is
 * bound, so every view state is set both ways for recycled rows.
 */
package com.valberex.architecture.view.event;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.valberex.arch.utils.BackEndUtilsKt;
import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.events.domain.Event;
import com.valberex.architecture.view.BaseView;

import java.util.Date;
import java.util.Locale;

public class ListItemEvent extends BaseView {

    NetworkImageView ivFeedImage;

    NetworkImageView ivAvatar;

    RelativeLayout rlImageHolder;

    ImageView ivReadMore;

    TextView tvHeader;

    TextView tvDate;

    public ListItemEvent(Context context) {
        super(context);
    }

    @Override
    public void afterViews() {
        super.afterViews();

        // The placeholder shows while an avatar loads and whenever setData passes a null URL.
        ivAvatar.setDefaultImageResId(R.drawable.user_placeholder);
    }

    public void setData(Event event) {
        // A null URL for an event without an avatar link makes the image view fall back to the
        // placeholder.
        ivAvatar.setImageUrl(event.hasLink("avatar") ? event.getLink("avatar") : null, getImageLoader(getContext()));
        // Visibility is set in both branches because a recycled row may still show the previous
        // event's image holder.
        if (!event.hasLink("image")) {
            rlImageHolder.setVisibility(View.GONE);
        } else {
            rlImageHolder.setVisibility(View.VISIBLE);
            ivFeedImage.setImageUrl(event.getLink("image"), getImageLoader(getContext()));
        }
        ivReadMore.setVisibility(event.hasLink("details") ? View.VISIBLE : View.GONE);
        tvHeader.setText(getEventTitleString(event));
        tvDate.setText(Utils.getOurCoolTimeString(getContext(), new Date(event.getTimestamp())));
    }

    /**
     * The substituted values are written back into the array returned by getTitleArgs, and
     * uppercasing uses the default locale. The first argument is then colored at its first place
     * in the formatted text; for example, args {"anna"} with "%1$s joined" give "ANNA joined" with
     * "ANNA" colored.
     */
    private SpannableString getEventTitleString(Event event) {
        // if a title arg is null then we substitute "You"; the first arg is upper-cased
        if (event.getTitleArgs() != null)
            for (int i = 0; i < event.getTitleArgs().length; i++){
                event.getTitleArgs()[i] = event.getTitleArgs()[i]==null?
                        getResources().getString(R.string.text_you):
                        event.getTitleArgs()[i];
                event.getTitleArgs()[i] = i==0?
                        event.getTitleArgs()[i].toUpperCase(Locale.getDefault()):
                        event.getTitleArgs()[i];
            }

        String titleBuild = "";
        SpannableString replyText;


        try {
            //need to spannable the string if we can
            if (event.getTitleArgs() == null || event.getTitleArgs().length <= 0) {
                // The event's title id is mapped to a string resource through BackEndUtilsKt
                // before lookup.
                titleBuild = getResources().getString(BackEndUtilsKt.getStringByResId(event.getTitleResId()));
            } else {
                titleBuild = getResources()
                        .getString(BackEndUtilsKt.getStringByResId(event.getTitleResId()),
                                event.getTitleArgs());

            }

            replyText = new SpannableString(titleBuild);
            if (event.getTitleArgs() != null && event.getTitleArgs().length != 0){
                // If the first argument does not appear in the text, indexOf returns -1, setSpan
                // throws, and the catch below returns the title without color.
                replyText.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.secondary_theme_color)),
                        replyText.toString().indexOf(event.getTitleArgs()[0]),
                        replyText.toString().indexOf(event.getTitleArgs()[0]) + event.getTitleArgs()[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }


        } catch (Exception e) {
            // titleBuild holds the formatted title if formatting succeeded and the empty string if
            // it failed.
            replyText = new SpannableString(titleBuild);

        }

        return replyText;
    }

}
