/*
 * Holds one message's title, body, timestamp, read flag and hyperlink. It has only getters, so
 * values come from however the object is filled, and unset fields stay null, 0 or false.
 */
package com.valberex.architecture.component.events.domain;

import com.valberex.architecture.component.shared.domain.BaseDomain;

/**
 * A message from the vehicle maker; timestamp is in milliseconds.
 */
public class Message extends BaseDomain {

    private String title;

    private String message;

    private long timestamp;

    private boolean read;

    private MessageHyperlink hyperlink;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isRead() {
        return read;
    }

    public MessageHyperlink getHyperlink() {
        return hyperlink;
    }
}
