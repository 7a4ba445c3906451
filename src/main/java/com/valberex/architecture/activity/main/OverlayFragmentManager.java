/*
 * Keeps at most one overlay fragment in fragmentContainer under OVERLAY_FRAGMENT_TAG. Each overlay
 * is added with fade animations and a back-stack entry named with the empty string, so the back
 * button or hide removes it by popping that entry. The activity field must be set before any call.
 */
package com.valberex.architecture.activity.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;

import org.androidannotations.api.builder.FragmentBuilder;

public class OverlayFragmentManager {

    static final String OVERLAY_FRAGMENT_TAG = "com.valberex.architecture.activity.main.OverlayFragmentManager.OVERLAY_FRAGMENT_TAG";

    MainActivity activity;

    public void show(Class<?> fragmentClass, FragmentBuilder fragmentBuilder) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(OVERLAY_FRAGMENT_TAG);
        // isInstance is false for null, so a missing overlay falls through. An overlay of the same
        // class that is already being removed is replaced rather than kept.
        if (fragmentClass.isInstance(fragment) && !fragment.isRemoving()) {
            Utils.loge("Fragment already shown, not showing");
            return;
        }

        if (fragment != null) {
            // Popping the empty-named entries clears the previous overlay before the new one is
            // added.
            activity.getSupportFragmentManager().popBackStack("", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                .add(R.id.fragmentContainer, (Fragment)fragmentBuilder.build(), OVERLAY_FRAGMENT_TAG)
                .addToBackStack("")
                .commitAllowingStateLoss();
    }

    void hide() {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(OVERLAY_FRAGMENT_TAG);
        if (fragment != null) {
            activity.getSupportFragmentManager().popBackStack("", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    boolean fragmentIsShown() {
        return activity.getSupportFragmentManager().findFragmentByTag(OVERLAY_FRAGMENT_TAG) != null;
    }

}
