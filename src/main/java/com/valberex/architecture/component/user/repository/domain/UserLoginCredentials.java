/*
 * Pairs a username string with a password string, both private and unset.
 */
package com.valberex.architecture.component.user.repository.domain;

/**
 * Stored sign-in data.
 */
public class UserLoginCredentials {

    private String username;

    private String password;
}
