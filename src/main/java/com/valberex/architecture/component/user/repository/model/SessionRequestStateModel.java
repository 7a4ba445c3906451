/*
 * Tracks a session request as one of four states, starting at IDLE.
 */
package com.valberex.architecture.component.user.repository.model;

import com.valberex.architecture.component.shared.model.Model;

public class SessionRequestStateModel extends Model<SessionRequestStateModel.State> {

    public enum State {
        IDLE,
        RUNNING,
        FAILED,
        SUCCESS
    }

    @Override
    protected State getInitialData() {
        return State.IDLE;
    }

    @Override
    protected State clone(final State data) {
        // Enum constants are unique, so this returns the same constant it was given. data must not
        // be null, because name() is called on it.
        return State.valueOf(data.name());
    }
}
