package com.ixraro.cyisdk.customerservice;

import org.json.JSONObject;

/**
 * The player as customer service sees them: id, name, tags and any extra fields (extend may be
 * null).
 */
public class CSUserInfo {
    private final String userId;
    private final String userName;
    private final String userTags;
    private final JSONObject extend;

    public CSUserInfo(String userId, String userName, String userTags, JSONObject extend) {
        this.userId = userId;
        this.userName = userName;
        this.userTags = userTags;
        this.extend = extend;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserTags() {
        return userTags;
    }

    public JSONObject getExtend() {
        return extend;
    }
}
