package com.valberex.architecture.component.events.domain;

import com.valberex.architecture.component.shared.domain.BaseDomain;

/**
 * One entry of the activity feed. The title is a string resource name from the server, filled
 * with titleArgs; timestamp is in milliseconds.
 */
public class Event extends BaseDomain {

    /**
     * Gson reads the kind by these exact names.
     */
    public enum Kind {
        oem_message,
        trip
    }

    private Kind kind;

    private long timestamp;

    private String titleResId;

    private String[] titleArgs;

    public Kind getKind() {
        return kind;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitleResId() {
        return titleResId;
    }

    /**
     * The array itself, not a copy.
     */
    public String[] getTitleArgs() {
        return titleArgs;
    }
}
