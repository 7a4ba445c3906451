/*
 * Displays one FAQ row: a text line plus two icons, of which showGroupIcon and showItemIcon leave
 * exactly one visible. The three view fields stay null until a subclass binds them, so the setters
 * must not run before that.
 */
package com.valberex.architecture.view.support;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valberex.architecture.view.BaseView;

public class ListItemFaq extends BaseView {

    TextView tvQuestion;

    View ivFaqGroupItem;

    View ivFaqItem;

    public ListItemFaq(Context context) {
        super(context);
    }

    public void setText(String text) {
        tvQuestion.setText(text);
    }

    public void showGroupIcon() {
        ivFaqGroupItem.setVisibility(VISIBLE);
        ivFaqItem.setVisibility(GONE);
    }

    public void showItemIcon() {
        ivFaqItem.setVisibility(VISIBLE);
        ivFaqGroupItem.setVisibility(GONE);
    }
}
