/*
 * A listener subscribes per topic but is unsubscribed by listener alone; publish may carry no
 * data.
 */
package com.valberex.architecture.component.shared.topic;

/**
 * Publish/subscribe channel keyed by Topic.
 */
public interface TopicHandler {

    void publish(Topic topic);

    void publish(Topic topic, Object data);

    void subscribe(Topic topic, TopicListener topicListener);

    void unsubscribe(TopicListener topicListener);
}
