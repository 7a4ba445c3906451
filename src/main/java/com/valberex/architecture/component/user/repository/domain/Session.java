/*
 * Carries one login attempt and its outcome. It holds an optional third-party token or code, a
 * username and password, and the resulting user. A session id can be set later. The token and code
 * have no getters here, but SessionModel's Gson copy still carries them along with the other
 * fields.
 */
package com.valberex.architecture.component.user.repository.domain;

import com.valberex.architecture.component.shared.domain.BaseDomain;

public class Session
    extends BaseDomain
{

    private String facebookToken;
    private String stravaCode;
    private String username;
    private String password;
    private User   user;
    /**
     * The constructor leaves this unset, so it stays null until setSessionId is called.
     */
    private String sessionId;


    public Session(final String facebookToken, final String stravaCode, final String username, final String password, final User user) {
        this.facebookToken = facebookToken;
        this.stravaCode = stravaCode;
        this.username = username;
        this.password = password;
        this.user = user;

    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public User getUser() {
        return user;
    }

    public void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }
}
