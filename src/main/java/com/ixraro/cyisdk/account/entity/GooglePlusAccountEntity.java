/*
 * Holds a Google sign-in result as six plain string fields with getters and setters that store and
 * return each value unchanged; a field stays null until set, and Gson leaves it null when its key
 * is absent.
 */
package com.ixraro.cyisdk.account.entity;

import com.ixraro.cyisdk.core.entity.BaseEntity;

/**
 * A Google sign-in result. toJson writes the fields under these names, and AccountManager reads
 * the text back with Gson.
 */
public class GooglePlusAccountEntity extends BaseEntity {
    private String id;
    private String name;
    /**
     * photo and profile are plain strings, not Uri objects.
     */
    private String photo;
    private String profile;
    private String email;
    private String token;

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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
