/*
 * Holds a Facebook login result as eight plain string fields, each with a getter and setter that
 * store and return it unchanged; every field is null until set.
 */
package com.ixraro.cyisdk.account.entity;

import com.ixraro.cyisdk.core.entity.BaseEntity;

/**
 * A Facebook login result. toJson writes the fields under these names, and AccountManager reads
 * the text back with Gson.
 */
public class FacebookAccountEntity extends BaseEntity {
    private String id;
    private String name;
    private String token;
    private String email;
    private String gender;
    private String agerange;
    /**
     * Both links are held as strings, not Uri objects, so they pass through Gson as plain text.
     */
    private String linkUri;
    private String profilePictureUri;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Returns agerange despite the getter's name; Gson works from field names, so the JSON key
     * stays agerange whatever the accessors are called.
     */
    public String getAgerage() {
        return agerange;
    }

    public void setAgerange(String agerange) {
        this.agerange = agerange;
    }

    public String getLinkUri() {
        return linkUri;
    }

    public void setLinkUri(String linkUri) {
        this.linkUri = linkUri;
    }

    public String getProfilePictureUri() {
        return profilePictureUri;
    }

    public void setProfilePictureUri(String profilePictureUri) {
        this.profilePictureUri = profilePictureUri;
    }
}
