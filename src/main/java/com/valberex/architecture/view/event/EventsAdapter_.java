/*
 * Generated subclass that fills in the adapter's context and layout inflater. Both factory methods
 * create an instance whose init_ derives the inflater from the given Context, and rebind repeats
 * this for a new Context.
 */
package com.valberex.architecture.view.event;

import android.content.Context;
import android.view.LayoutInflater;

public final class EventsAdapter_
    extends EventsAdapter
{

    private Context context_;
    private Object rootFragment_;

    private EventsAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private EventsAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static EventsAdapter_ getInstance_(Context context) {
        return new EventsAdapter_(context);
    }

    public static EventsAdapter_ getInstance_(Context context, Object rootFragment) {
        return new EventsAdapter_(context, rootFragment);
    }

    private void init_() {
        // The inflater comes from the Context's system service, so it matches that Context's theme
        // and resources.
        layoutInflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
