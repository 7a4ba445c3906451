/*
 * AndroidAnnotations singleton for CMBTRepository: the first getInstance_ builds it from the
 * application context, and init_ fills cmbtAccess before the instance is returned to anyone.
 */
package com.valberex.architecture.cmbtWrapper;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CMBTRepository_
    extends CMBTRepository
{

    private Context context_;
    private Object rootFragment_;
    private static CMBTRepository_ instance_;

    private CMBTRepository_(Context context) {
        context_ = context;
    }

    private CMBTRepository_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static CMBTRepository_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new CMBTRepository_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // This is the shared CMBTAccess_ singleton, so the repository reads the same module pair
        // and cached service as every other caller of CMBTAccess_.getInstance_.
        cmbtAccess = CMBTAccess_.getInstance_(context_);
    }

}
