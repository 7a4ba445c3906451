/*
 * Supplies the one shared TripRecordingStateModel, built from the application context on the first
 * getInstance_ call and reused afterwards.
 */
package com.valberex.architecture.component.triprecording.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TripRecordingStateModel_
		extends TripRecordingStateModel
{


	private Context context_;
	private Object rootFragment_;

	private static TripRecordingStateModel_ instance_;

	private TripRecordingStateModel_(Context context) {
		context_ = context;
	}

	private TripRecordingStateModel_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
	}

	public static TripRecordingStateModel_ getInstance_(Context context) {
		if (instance_ == null) {
			// The view-change notifier is cleared during construction and put back after init_, so
			// building the instance leaves the caller's notifier unchanged.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance_ = new TripRecordingStateModel_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
	}

}
