package com.valberex.auth;

/**
 * Enum for representing the possible OAuth flows.
 */
public enum OAuthFlow {
    /**
     * Lowercase constants: name() and valueOf() use exactly these spellings.
     */
    accessCode,
    implicit,
    password,
    application
}
