/*
 * Message detail screen: it creates a MessageDetailFragment controller carrying the detail URL and
 * builds a MessageDetailView around it.
 */
package com.valberex.architecture.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.component.events.fragment.MessageDetailFragment;
import com.valberex.architecture.component.events.fragment.MessageDetailFragment_;
import com.valberex.architecture.view.messagedetail.MessageDetailView_;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class MessageDetailsViewFragment extends SimpleViewFragment<MessageDetailFragment> {
    private static final String MESSAGE_DETAILS_FRAGMENT_TAG =
            MessageDetailsViewFragment.class.getName() + ".MESSAGE_DETAILS_FRAGMENT_TAG";

    /**
     * MessageDetailsViewFragment_ fills this from the fragment arguments before this class's
     * onCreate runs; it stays null if the argument is absent.
     */
    @FragmentArg
    String messageDetailUrl;

    @Override
    protected MessageDetailFragment createMainFragment() {
        // Runs only when no controller exists under the tag, so after recreation the restored
        // controller keeps its own arguments.
        return MessageDetailFragment_.builder().messageDetailUrl(messageDetailUrl).build();
    }

    @Override
    protected String getMainFragmentTag() {
        return MESSAGE_DETAILS_FRAGMENT_TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return MessageDetailView_.build(getContext(), fragment);
    }
}
