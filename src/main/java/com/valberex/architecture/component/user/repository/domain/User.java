/*
 * Holds a user profile with name, email, password, birthday, gender, vehicle and third-party login
 * values. Link lookups come from BaseDomain. stravaLinkStatus turns the presence of two named
 * links into one of three states. There are no constructors, so Gson and callers build a User
 * empty and fill it through the setters. The token, Strava code and password can be set but have
 * no getters here.
 */
package com.valberex.architecture.component.user.repository.domain;

import com.valberex.architecture.component.shared.domain.BaseDomain;

public class User
    extends BaseDomain {

    public enum ThirdPartyAccountLinkStatus {
        CAN_LINK,
        CAN_UNLINK,
        UNLINK_DISABLED
    }

    public enum Gender {
        /**
         * Gson writes and reads enums by constant name by default, so these lower-case names are
         * the serialized values.
         */
        male,
        female
    }

    private String facebookToken;

    private String stravaCode;

    private Gender gender;

    private String name;

    private UserVehicle vehicle;

    private String email;

    private String password;

    /**
     * Stays 0 when never set or when absent from parsed JSON.
     */
    private long birthday;


    public void setGender(final Gender gender) {
        this.gender = gender;
    }

    public String getName() {
        return name;
    }

    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
    }

    /**
     * Checks for the connect link first. If both connect_strava and unlink_strava are present, the
     * result is CAN_LINK. If only unlink_strava is present, it is CAN_UNLINK. If neither is
     * present, it is UNLINK_DISABLED.
     */
    public ThirdPartyAccountLinkStatus stravaLinkStatus() {
        boolean hasLinkAction = getLink("connect_strava") != null;
        boolean hasUnLinkAction = getLink("unlink_strava") != null;
        return hasLinkAction ? ThirdPartyAccountLinkStatus.CAN_LINK : hasUnLinkAction ? ThirdPartyAccountLinkStatus.CAN_UNLINK : ThirdPartyAccountLinkStatus.UNLINK_DISABLED;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public UserVehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(final UserVehicle vehicle) {
        this.vehicle = vehicle;
    }

    public long getBirthday() {
        return birthday;
    }

    public Gender getGender() {
        return gender;
    }

    public void setStravaCode(final String code) {
        this.stravaCode = code;
    }
}
