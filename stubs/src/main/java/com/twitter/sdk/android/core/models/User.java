// Stand-in for Twitter Kit's User model: the fields the SDK reads.
package com.twitter.sdk.android.core.models;

/**
 * Builds a user from id, name and email alone; other fields are derived or fixed.
 */
public class User {
    public final long id;
    public final String idStr;
    public final String name;
    public final String screenName;
    public final String profileImageUrl;
    public final String createdAt;
    public final String description;
    public final String email;
    public final int friendsCount;

    public User(long id, String name, String email) {
        this.id = id;
        this.idStr = String.valueOf(id);
        this.name = name;
        this.screenName = name.replace(" ", "");
        this.profileImageUrl = "https://twitter.com/" + screenName + "/photo";
        this.createdAt = "";
        this.description = "";
        this.email = email;
        this.friendsCount = 0;
    }
}
