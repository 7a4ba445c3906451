/*
 * A single friend row with a circular network avatar and a name. afterViews sets the placeholder
 * image once, and setData writes the name and starts loading the avatar from the URL through the
 * image loader returned by getImageLoader.
 */
package com.valberex.architecture.view.friends;

import android.content.Context;
import android.widget.TextView;

import com.valberex.architecture.R;
import com.valberex.architecture.component.shared.widget.CircleNetworkImageView;
import com.valberex.architecture.view.BaseView;

public class ListItemFriends extends BaseView {

    CircleNetworkImageView ivAvatar;
    TextView tvName;

    public ListItemFriends(Context context) {
        super(context);
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // Set once at binding, so it holds for every later setData on a recycled row.
        ivAvatar.setDefaultImageResId(R.drawable.user_placeholder);
    }

    public void setData(String name, String imageUrl) {
        tvName.setText(name);
        ivAvatar.setImageUrl(imageUrl, getImageLoader(getContext()));
    }
}
