/*
 * Slides the fragment tagged DASHBOARD_FRAGMENT_TAG in and out by the center_circle_height_width
 * dimension over 500 ms, and switches whether slidingUpViewHolder takes clicks once each slide
 * ends. The visible flag records the last requested state, so a repeated show or hide is ignored;
 * it starts true, so show does nothing until hide has run. The activity, mainActivity and
 * slidingUpViewHolder fields are not set here and must be filled in before either call. Both
 * methods must run on a thread with a Looper, because each posts its finish step through a new
 * Handler.
 */
package com.valberex.architecture.activity.main;

import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valberex.architecture.R;

import java.util.Objects;

class DashFragmentAnimator {
    private static final int ANIMATION_DURATION_MILLIS = 500;

    interface AnimationListener {
        void onAnimationFinish();
    }

    View slidingUpViewHolder;

    AppCompatActivity activity;

    MainActivity mainActivity;

    private boolean visible = true;

    void show() {
        show(null);
    }

    void hide() {
        hide(null);
    }

    private void show(final AnimationListener listener) {

        final Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("DASHBOARD_FRAGMENT_TAG");
        if (fragment == null) {
            return;
        }

        if (visible) {
            return;
        }

        visible = true;

        // The fragment is shown first so it is visible while it slides up from one
        // dimension-height below its resting place to zero offset.
        mainActivity.getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();

        final TranslateAnimation animation = new TranslateAnimation(0,
                                                                    0,
                                                                    mainActivity.getResources().getDimension(R.dimen.center_circle_height_width),
                                                                    0);
        animation.setDuration(ANIMATION_DURATION_MILLIS);
        animation.setInterpolator(new DecelerateInterpolator());
        ((View)Objects.requireNonNull(fragment.getView()).getParent()).startAnimation(animation);

        // The finish step is timed to the animation length instead of using an animation listener,
        // so clicks are re-enabled only after the slide.
        new Handler().postDelayed(() -> {
            slidingUpViewHolder.setClickable(true);
            if (listener != null) {
                listener.onAnimationFinish();
            }
        }, ANIMATION_DURATION_MILLIS);
    }

    private void hide(final AnimationListener listener) {

        final Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("DASHBOARD_FRAGMENT_TAG");
        if (fragment == null) {
            return;
        }

        if (!visible) {
            return;
        }

        visible = false;

        final TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
                                                                    mainActivity.getResources().getDimension(R.dimen.center_circle_height_width));
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(ANIMATION_DURATION_MILLIS);

        ((View)Objects.requireNonNull(fragment.getView()).getParent()).startAnimation(animation);

        new Handler().postDelayed(() -> {
            // Hiding waits until the slide-down has finished, otherwise the fragment would vanish
            // before the animation is seen. commitAllowingStateLoss lets this run even after the
            // activity has saved its state.
            mainActivity.getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
            slidingUpViewHolder.setClickable(false);
            if (listener != null) {
                listener.onAnimationFinish();
            }
        }, ANIMATION_DURATION_MILLIS);
    }
}
