/*
 * Names the stored string values used for user sign-in.
 */
package com.valberex.architecture.component.user;

public interface UserPersistentStorage {

    String username();
    String password();
    String stravaCode();

}
