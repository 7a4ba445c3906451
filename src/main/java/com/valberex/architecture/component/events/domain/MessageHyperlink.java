/*
 * A URL with its label; it is Serializable, so it can be put in a Bundle or an Intent extra.
 */
package com.valberex.architecture.component.events.domain;

import java.io.Serializable;

public class MessageHyperlink implements Serializable {

    private String url;

    private String label;

    public String getUrl() {
        return url;
    }

    public String getLabel() {
        return label;
    }
}
