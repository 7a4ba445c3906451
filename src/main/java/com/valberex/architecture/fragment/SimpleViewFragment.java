/*
 * Base for screens with one headless controller fragment of type F: onCreate reuses the child
 * found under getMainFragmentTag or creates and adds one, leaving it in fragment for subclasses'
 * onCreateView.
 */
package com.valberex.architecture.fragment;

import android.os.Bundle;

import com.valberex.architecture.component.shared.BaseControllerFragment;

public abstract class SimpleViewFragment<F extends BaseControllerFragment> extends BaseViewFragment {

    F fragment;

    protected abstract F createMainFragment();

    protected abstract String getMainFragmentTag();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unchecked cast, so the tag must be used only for an F.
        fragment = (F) getChildFragmentManager().findFragmentByTag(getMainFragmentTag());
        if (fragment != null)
            return;
        fragment = createMainFragment();
        getChildFragmentManager().beginTransaction().add(fragment, getMainFragmentTag()).commitAllowingStateLoss();
    }

    boolean isFragmentWithTagAdded(String tag) {
        return getChildFragmentManager().findFragmentByTag(tag) != null;
    }

}
