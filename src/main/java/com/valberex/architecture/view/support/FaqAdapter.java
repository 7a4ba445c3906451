/*
 * Holds a full FAQ list and exposes a filtered view of it to a ListView. showAll fills fileredList
 * with one entry per group followed by every ungrouped entry, and showGroup keeps only one group's
 * entries. Count, item, id and row lookups all read fileredList. showingGroup records the active
 * mode for getView and for click handling elsewhere.
 */
package com.valberex.architecture.view.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valberex.architecture.component.support.domain.Faq;

import java.util.ArrayList;
import java.util.List;

class FaqAdapter extends BaseAdapter {

    /**
     * Needed by getView to build new rows, so it must be set before the first row is drawn.
     */
    Context context;

    private List<Faq> faqList = new ArrayList<>();
    private final List<Faq> fileredList = new ArrayList<>();

    private boolean showingGroup = false;

    void setData(List<Faq> faqList) {
        this.faqList = faqList;
        showAll();
    }

    /**
     * groupName must be non-null, because equals is called on it.
     */
    void showGroup(String groupName) {
        showingGroup = true;
        fileredList.clear();
        for (Faq faq : faqList) {
            if (groupName.equals(faq.getGroupName())) {
                fileredList.add(faq);
            }
        }
        notifyDataSetChanged();
    }

    void showAll() {
        showingGroup = false;
        fileredList.clear();
        // One entry per group first, then every question without a group
        final List<String> groupNames = new ArrayList<>();
        // Example: [A(g1), B(none), C(g1), D(g2)] yields A and D here and B in the loop below. C
        // appears only after showGroup("g1").
        for (Faq faq : faqList) {
            if (faq.getGroupName() != null && !groupNames.contains(faq.getGroupName())) {
                groupNames.add(faq.getGroupName());
                fileredList.add(faq);
            }
        }

        for (Faq faq : faqList) {
            if (faq.getGroupName() == null) {
                fileredList.add(faq);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fileredList.size();
    }

    @Override
    public Faq getItem(int position) {
        return fileredList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return fileredList.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = ListItemFaq_.build(context);
        }
        final ListItemFaq faqItem = (ListItemFaq) view;
        final Faq faq = fileredList.get(position);
        // Outside group mode, a grouped entry stands for its whole group, so the group name and
        // group icon replace the question.
        if (faq.getGroupName() == null || showingGroup) {
            faqItem.setText(faq.getQuestion());
            faqItem.showItemIcon();
        } else {
            faqItem.setText(faq.getGroupName());
            faqItem.showGroupIcon();
        }
        return view;
    }

    public boolean showingGroup() {
        return showingGroup;
    }
}
