/*
 * Events from the message detail view: message shown, hyperlink clicked.
 */
package com.valberex.architecture.component.events.fragment;

public interface MessageDetailViewListener {

    void onMessageDisplayed();

    void onHyperlinkClicked();
}
