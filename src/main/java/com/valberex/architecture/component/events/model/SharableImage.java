package com.valberex.architecture.component.events.model;

/**
 * The server's answer to a share request: the text to share.
 */
public class SharableImage {

    public String value;

    @Override
    public String toString() {
        return "SharableImage{value='" + value + "'}";
    }
}
