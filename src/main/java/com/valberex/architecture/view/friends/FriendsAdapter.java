/*
 * Feeds a ListView with Friend items, one ListItemFriends row each showing the name and the
 * "image" link. setData swaps in a new list and asks the list to redraw. The context field, used
 * to build rows, is assigned by FriendsAdapter_.
 */
package com.valberex.architecture.view.friends;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valberex.architecture.component.events.domain.Friend;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so getCount is 0 before setData; setData may also store null, which
     * getCount treats as 0.
     */
    private List<Friend> friends = new ArrayList<>();

    Context context;

    public void setData(List<Friend> friendsData) {
        this.friends = friendsData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (friends == null ? 0 : friends.size());
    }

    @Override
    public Friend getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The position itself serves as the item id.
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built only when the ListView has none to recycle; a recycled row is simply
        // rebound to the item at this position.
        if (convertView == null) {
            convertView = ListItemFriends_.build(context);
        }

        ((ListItemFriends) convertView).setData(getItem(position).getName(), getItem(position).getLink("image"));
        return convertView;
    }
}
