/*
 * Keeps one listener list per Topic and passes published data to the listeners of that topic.
 * subscribe creates a topic's list the first time it is used and ignores a listener that is
 * already in it. publish calls each listener of the topic on the calling thread. unsubscribe
 * removes a listener from every topic list that holds it.
 */
package com.valberex.architecture.component.shared.topic;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TopicHandlerImpl implements TopicHandler {

    /**
     * Lists are created lazily and never removed from the map, so a topic whose listeners have all
     * left keeps an empty list.
     */
    private final EnumMap<Topic, List<TopicListener>> topicListenerMap;

    public TopicHandlerImpl() {
        topicListenerMap = new EnumMap<>(Topic.class);
    }

    public void publish(Topic topic) {
        // Listeners receive null as their data.
        publish(topic, null);
    }

    public void publish(Topic topic, Object data) {
        List<TopicListener> topicListeners = topicListenerMap.get(topic);

        // A topic that never had subscribers, or whose list is now empty, is a no-op.
        if (topicListeners == null || topicListeners.size() == 0) {
            return;
        }

        // Listeners run synchronously on the caller's thread. The loop walks a snapshot, so a
        // listener may subscribe or unsubscribe on this topic from inside onDataChanged.
        for (TopicListener topicListener : new ArrayList<>(topicListeners)) {
            topicListener.onDataChanged(data);
        }
    }

    public void subscribe(Topic topic, TopicListener topicListener) {
        if (topicListenerMap.get(topic) == null) {
            topicListenerMap.put(topic, new ArrayList<TopicListener>());
        }

        // contains uses equals, so subscribing the same listener twice to one topic keeps a single
        // entry; the same listener may still join several topics.
        if (!Objects.requireNonNull(topicListenerMap.get(topic)).contains(topicListener)) {
            Objects.requireNonNull(topicListenerMap.get(topic)).add(topicListener);
        }
    }

    public void unsubscribe(TopicListener topicListener) {
        Topic foundKey = null;

        // Listeners are matched by identity, and each topic list that holds the listener has it
        // removed. Topics without it are left alone, because foundKey then names a different key.
        for (Map.Entry<Topic, List<TopicListener>> entry : topicListenerMap.entrySet()) {
            for (TopicListener element : entry.getValue()) {
                if (element == topicListener) {
                    foundKey = entry.getKey();
                }
            }
            if (foundKey == entry.getKey()) {
                entry.getValue().remove(topicListener);
            }
        }

        if (foundKey != null) {
            Objects.requireNonNull(topicListenerMap.get(foundKey)).remove(topicListener);
        }
    }
}
