/*
 * Holds a single Message, starting empty; a clone is a deep copy, made by serializing the message
 * to JSON with GSON and parsing it back.
 */
package com.valberex.architecture.component.events.model;

import com.valberex.architecture.component.events.domain.Message;
import com.valberex.architecture.component.shared.model.Model;

public class MessageDetailsModel extends Model<Message> {

    @Override
    protected Message getInitialData() {
        return null;
    }

    @Override
    protected Message clone(Message data) {
        return GSON.fromJson(GSON.toJson(data), Message.class);
    }
}
