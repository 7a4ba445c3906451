/*
 * What the message detail view must do: show progress, show a loaded Message, or report a failure.
 */
package com.valberex.architecture.component.events.fragment;

import com.valberex.architecture.component.events.domain.Message;

public interface MessageDetailViewPresenter {

    void showProgress();

    void showMessageDetails(Message message);

    void notifyRequestFailed();
}
