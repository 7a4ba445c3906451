/*
 * Keeps one VolleyHandler for the process. The first getInstance_ call stores the application
 * context and fills in context and cacheStorage, which getRequestQueue and getCacheStorage need.
 * Later calls return the same object and ignore their argument.
 */
package com.valberex.architecture.component.network.network;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VolleyHandler_
    extends VolleyHandler {

	private Context context_;

	private static VolleyHandler_ instance_;

	private Object rootFragment_;

	private VolleyHandler_(Context context) {
		context_ = context;
	}

	private VolleyHandler_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
	}

	public static VolleyHandler_ getInstance_(Context context) {
		if (instance_ == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance_ = new VolleyHandler_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
		// This also creates the CacheStorage_ instance if it does not exist yet, so both
		// singletons are ready together.
		cacheStorage = CacheStorage_.getInstance_(context_);
		context = context_;
	}

}
