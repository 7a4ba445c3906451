/*
 * Names the events that publishers and subscribers exchange through TopicHandlerImpl.
 */
package com.valberex.architecture.component.shared.topic;

public enum Topic {
    EVENT_DELETED, ROUTE_HIGHLIGHTED, TRIP_RECORDING_STARTED, FOLLOW_CLICKED_WHILE_FOLLOWING, FOLLOW_CLICKED
}
