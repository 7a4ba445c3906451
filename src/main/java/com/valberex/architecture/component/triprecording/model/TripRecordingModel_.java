/*
 * Supplies the one shared TripRecordingModel, created on the first getInstance_ call and returned
 * on every later call.
 */
package com.valberex.architecture.component.triprecording.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TripRecordingModel_
		extends TripRecordingModel
{


	private Context context_;
	private Object rootFragment_;

	private static TripRecordingModel_ instance_;

	private TripRecordingModel_(Context context) {
		context_ = context;
	}

	private TripRecordingModel_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
	}

	public static TripRecordingModel_ getInstance_(Context context) {
		if (instance_ == null) {
			// The view-change notifier is set to null while the instance is built and restored
			// afterwards. The stored context is the application context, so no activity is held.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance_ = new TripRecordingModel_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
	}

}
