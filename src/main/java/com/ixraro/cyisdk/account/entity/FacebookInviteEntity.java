package com.ixraro.cyisdk.account.entity;

import com.ixraro.cyisdk.core.entity.BaseEntity;

import java.util.List;

/**
 * The result of a Facebook game request: its id and the ids of the friends it went to.
 */
public class FacebookInviteEntity extends BaseEntity {
    private String requestId;
    private List<String> friendsIdList;

    public FacebookInviteEntity(String requestId, List<String> friendsIdList) {
        this.requestId = requestId;
        this.friendsIdList = friendsIdList;
    }

    public String getRequestId() {
        return requestId;
    }

    public List<String> getFriendsIdList() {
        return friendsIdList;
    }
}
