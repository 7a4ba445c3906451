/*
 * Builds the headers for API requests from three shared models: the API key, the user's language
 * and, when one exists, the session id. A new map is built on every call, so a caller can change
 * it without affecting later calls.
 */
package com.valberex.architecture.component.network;

import com.valberex.architecture.component.shared.model.ApiKeyModel;
import com.valberex.architecture.component.user.repository.model.SessionModel;
import com.valberex.architecture.component.user.repository.model.UserLanguageModel;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import java.util.HashMap;
import java.util.Map;

@EBean(scope = EBean.Scope.Singleton)
public class HeaderHelper {

    @Bean
    ApiKeyModel apiKeyModel;

    @Bean
    SessionModel sessionModel;

    @Bean
    UserLanguageModel userLanguageModel;

    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();

        headers.put("X-CM-Api-Key", apiKeyModel.getData());
        headers.put("Accept-Language", userLanguageModel.getData());

        // With a non-empty session id both session headers carry it; otherwise only X-Session-Id
        // is sent, as an empty string, and X-CM-Session-Id is left out. isDataAvailable is checked
        // first, so getData is not read when no session is held.
        if (sessionModel.isDataAvailable() && !sessionModel.getData().getSessionId().isEmpty()) {
            headers.put("X-Session-Id", sessionModel.getData().getSessionId());
            headers.put("X-CM-Session-Id", sessionModel.getData().getSessionId());
        } else {
            headers.put("X-Session-Id", "");
        }

        return headers;
    }
}
