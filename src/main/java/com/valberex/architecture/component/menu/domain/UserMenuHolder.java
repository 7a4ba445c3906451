/*
 * A mutable holder of four URL strings, each with a getter and a setter; nothing is checked or
 * normalized, so the values are stored as given.
 */
package com.valberex.architecture.component.menu.domain;

/**
 * The social and web links the drawer menu opens.
 */
public class UserMenuHolder {

    /**
     * Each field starts as null, so a getter returns null until its setter has run.
     */
    private String facebookUrl;
    private String twitterUrl;
    private String webUrl;
    private String instagramUrl;

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getInstagramUrl() {
        return instagramUrl;
    }

    public void setInstagramUrl(String instagramUrl) {
        this.instagramUrl = instagramUrl;
    }
}
