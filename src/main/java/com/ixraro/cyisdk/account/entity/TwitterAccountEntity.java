/*
 * Holds the identity and credentials of a Twitter account: id, name, avatar URL, email, and an
 * access token with its secret. Setters return the same instance so an entity can be filled in one
 * chained expression, and the class is Serializable so it can travel in an Intent or Bundle.
 */
package com.ixraro.cyisdk.account.entity;

import com.ixraro.cyisdk.core.entity.BaseEntity;

import java.io.Serializable;

public class TwitterAccountEntity extends BaseEntity implements Serializable{
    private String user_id;
    private String user_name;
    /**
     * Holds the avatar image URL as plain text; nothing here checks its format.
     */
    private String user_profile;//用户头像的url

    private String email;

    private String access_token;
    private String token_secret;

    public String getUser_id() {
        return user_id;
    }

    /**
     * Returning this allows chains such as new
     * TwitterAccountEntity().setUser_id(id).setUser_name(name).
     */
    public TwitterAccountEntity setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public String getUser_name() {
        return user_name;
    }

    public TwitterAccountEntity setUser_name(String user_name) {
        this.user_name = user_name;
        return this;
    }

    public String getUser_profile() {
        return user_profile;
    }

    public TwitterAccountEntity setUser_profile(String user_profile) {
        this.user_profile = user_profile;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public TwitterAccountEntity setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getAccess_token() {
        return access_token;
    }

    public TwitterAccountEntity setAccess_token(String access_token) {
        this.access_token = access_token;
        return this;
    }

    public String getToken_secret() {
        return token_secret;
    }

    public TwitterAccountEntity setToken_secret(String token_secret) {
        this.token_secret = token_secret;
        return this;
    }

    @Override
    public String toString() {
        // String concatenation renders an unset field as the text null, so a missing email shows
        // as email='null'.
        return "TwitterAccountEntity{" +
                "user_id='" + user_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_profile='" + user_profile + '\'' +
                ", email='" + email + '\'' +
                ", access_token='" + access_token + '\'' +
                ", token_secret='" + token_secret + '\'' +
                '}';
    }
}
