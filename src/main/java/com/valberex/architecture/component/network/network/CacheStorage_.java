/*
 * Keeps one CacheStorage for the process: the first getInstance_ call builds it from the
 * application context and runs init, and later calls return that same object and ignore their
 * argument.
 */
package com.valberex.architecture.component.network.network;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CacheStorage_
    extends CacheStorage {

	private Context context_;

	private static CacheStorage_ instance_;

	private Object rootFragment_;

	private CacheStorage_(Context context) {
		context_ = context;
	}

	private CacheStorage_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
	}

	public static CacheStorage_ getInstance_(Context context) {
		if (instance_ == null) {
			// The previous notifier is restored afterwards, so the global notifier is unchanged
			// when the call returns.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance_ = new CacheStorage_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
		init(context_);
	}

}
