/*
 * Extends DrawerLayout with a disabled flag that locks the drawer closed and stops
 * toggleDrawerState from opening it, while still letting an open drawer be closed.
 * closeDrawerWithListener closes every drawer and, when given a callback, runs it once on the next
 * close event.
 */
package com.valberex.architecture.activity.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * DrawerLayout with possibility lock/unlock navigation drawer
 */
public class MainActivityDrawer extends DrawerLayout {

    /**
     * Interface definition for drawer close callback.
     */
    public interface DrawerCloseListener{
        void onDrawerClosed();
    }

    /**
     * Mirrors the lock mode set by disableDrawer and enableDrawer; toggleDrawerState reads this
     * flag rather than the layout's lock mode.
     */
    private boolean drawerDisabled;

    public MainActivityDrawer(Context context) {
        super(context);
    }

    public MainActivityDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainActivityDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void disableDrawer() {
        drawerDisabled = true;
        setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED);
    }

    public void enableDrawer() {
        drawerDisabled = false;
        setDrawerLockMode(LOCK_MODE_UNLOCKED);
    }

    public void toggleDrawerState() {
        // Only the start-side drawer is checked and toggled, and closing is allowed even when the
        // drawer is disabled.
        if (isDrawerOpen(Gravity.START)) {
            closeDrawer(Gravity.START);
        } else if(!drawerDisabled) {
            openDrawer(Gravity.START);
        }
    }

    public void closeDrawerWithListener(final DrawerCloseListener drawerCloseListener) {
        if (drawerCloseListener != null) {
            //Add listener for drawer, and remove them after call callback
            addDrawerListener(new DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                }

                @Override
                public void onDrawerOpened(View drawerView) {

                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    drawerCloseListener.onDrawerClosed();
                    // Removing itself makes the listener one-shot, so later closes do not call the
                    // callback again and listeners do not pile up across calls.
                    removeDrawerListener(this);
                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
            });
        }
        closeDrawers();
    }
}
