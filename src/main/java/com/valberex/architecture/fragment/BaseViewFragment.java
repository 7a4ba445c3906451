/*
 * Back handling for a view fragment: each child BaseControllerFragment is offered the back press
 * first, and if none consumes it, the child back stack is popped.
 */
package com.valberex.architecture.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valberex.architecture.component.shared.BaseControllerFragment;

public abstract class BaseViewFragment extends Fragment {

    public boolean onBackPressed() {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof BaseControllerFragment) {
                if (((BaseControllerFragment)fragment).onBackPressed())
                    return true;
            }
        }

        if (getChildFragmentManager().getBackStackEntryCount() == 0)
            return false;

        // Pops back to an entry named "" and includes that entry; SettingsViewFragment adds its
        // screens under that name.
        getChildFragmentManager().popBackStack("", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        return true;
    }

}
