/*
 * A menu view that shows or hides its social-link, vehicle-locating, insurance and
 * diagnostics-warning views when its presenter interface asks. It forwards every button tap to a
 * UserMenuViewListener. The Facebook, web, Twitter and Instagram handlers notify the listener
 * first and then log a named Firebase event. The insurance handler logs through Utils before it
 * notifies the listener. Hiding uses GONE rather than INVISIBLE, so a hidden item takes no layout
 * space. setListener must be called before the first tap, because every click handler calls the
 * listener without a null check.
 */
package com.valberex.architecture.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.menu.fragment.UserMenuViewListener;
import com.valberex.architecture.component.menu.fragment.UserMenuViewPresenter;
import com.valberex.architecture.view.BaseView;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EView
public class UserMenuView extends BaseView implements UserMenuViewPresenter {

	@ViewById View ivFacebook;
	@ViewById View ivTwitter;
	@ViewById View ivInstagram;
	@ViewById View ivWeb;

	@ViewById View bLocateVehicle;
	@ViewById View ivDiagnosticsWarningIcon;

	@ViewById View bInsurance;

	/**
	 * Fetched once in the constructor from the view's context and reused by every social-link
	 * click.
	 */
	private final FirebaseAnalytics firebase;

	/**
	 * Null until setListener runs; a tap before that throws a NullPointerException in the click
	 * handler.
	 */
	private UserMenuViewListener listener;

	/**
	 * The (Context, AttributeSet) signature lets this view be created by XML layout inflation as
	 * well as from code.
	 */
	public UserMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		firebase = FirebaseAnalytics.getInstance(context);
	}

	@Override protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override protected void afterInject() {
		super.afterInject();
	}

	@Override public void showInsuranceButton() {
		bInsurance.setVisibility(View.VISIBLE);
	}

	@Override public void hideInsuranceButton() {
		bInsurance.setVisibility(View.GONE);
	}

	@Override public void showFacebookButton() {
		ivFacebook.setVisibility(View.VISIBLE);
	}

	@Override public void hideFacebookButton() {
		ivFacebook.setVisibility(View.GONE);
	}

	@Override public void showFindVehicleButton() {
		bLocateVehicle.setVisibility(View.VISIBLE);
	}

	@Override public void hideFindVehicleButton() {
		bLocateVehicle.setVisibility(View.GONE);
	}

	@Override public void showWebButton() {
		ivWeb.setVisibility(View.VISIBLE);
	}

	@Override public void hideWebButton() {
		ivWeb.setVisibility(View.GONE);
	}

	@Override public void showInstagramButton() {
		ivInstagram.setVisibility(View.VISIBLE);
	}

	@Override public void hideTwitterButton() {
		ivTwitter.setVisibility(View.GONE);
	}

	@Override public void showTwitterButton() {
		ivTwitter.setVisibility(View.VISIBLE);
	}

	@Override public void hideInstagramButton() {
		ivInstagram.setVisibility(View.GONE);
	}

	/**
	 * Marked for the UI thread, so callers may invoke it from any thread; the subclass posts the
	 * visibility change to the main thread.
	 */
	@Override
	@UiThread
	public void hideVehicleAlert() {
		ivDiagnosticsWarningIcon.setVisibility(View.GONE);
	}

	/**
	 * Same threading rule as hideVehicleAlert: the visibility change is applied on the main
	 * thread.
	 */
	@Override
	@UiThread
	public void showVehicleAlert() {
		ivDiagnosticsWarningIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * The listener runs before the event is logged, so if the listener throws, no analytics event
	 * is recorded for the tap.
	 */
	@Click(R.id.ivFacebook) void ivFacebookClicked() {
		listener.onFacebookClicked();
		firebase.logEvent("facebook_link_clicked", null);
	}

	@Click(R.id.ivWeb) void ivWebClicked() {
		listener.onWebClicked();
		firebase.logEvent("web_link_clicked", null);
	}

	@Click(R.id.bEvents) void bEventsClicked() {
		listener.onEventsClicked();
	}

	@Click(R.id.bLocateVehicle) void bLocateVehicleClicked() {
		listener.onFindVehicleClicked();
	}

	@Click(R.id.ivTwitter) void ivTwitterClicked() {
		listener.onTwitterClicked();
		firebase.logEvent("twitter_link_clicked", null);
	}

	@Click(R.id.ivInstagram) void ivInstagramClicked() {
		listener.onInstagramClicked();
		firebase.logEvent("instagram_link_clicked", null);
	}

	/**
	 * Unlike the social-link handlers, the event is logged through Utils and before the listener
	 * runs, so it is recorded even if the listener throws.
	 */
	@Click(R.id.bInsurance) void bInsuranceClicked() {
		Utils.logEvent("insurance_view_opened", null);
		listener.onInsuranceClicked();
	}

	@Click(R.id.bMap) void bMapClicked() {
		listener.onMapClicked();
	}

	@Click(R.id.bDashboard) void bDashboardClicked() {
		listener.onDashboardClicked();
	}

	@Click(R.id.bVehicle) void bVehicleClicked() {
		listener.onVehicleClicked();
	}

	@Click(R.id.bSupport) void bSupportClicked() {
		listener.onSupportClicked();
	}

	@Click(R.id.bSettings) void bSettingsClicked() {
		listener.onSettingsClicked();
	}

	/**
	 * Replaces any earlier listener; all later taps go only to the new one.
	 */
	public void setListener(UserMenuViewListener listener) {
		this.listener = listener;
	}
}
