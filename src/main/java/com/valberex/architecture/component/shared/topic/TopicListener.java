/*
 * Receives the data published on a topic it subscribed to.
 */
package com.valberex.architecture.component.shared.topic;

public interface TopicListener<T> {

    void onDataChanged(T data);
}
