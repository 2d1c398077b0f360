/*
 * Holds one payment's fields as plain strings behind getters and setters, and prints itself
 * through BaseEntity's toJson. Nothing here checks or converts a value, so a price or count that
 * is not a number is kept as given, and an unset field stays null.
 */
package com.ixraro.cyisdk.pay.entiy;

import com.ixraro.cyisdk.core.entity.BaseEntity;

/**
 * One payment: the account and role that pay, and the goods bought. Every value is a String;
 * goodsType is "0" (in-app), "11" (subscription) or "12" (point goods).
 */
public class PayEntity extends BaseEntity {
    /**
     * uId is read and written through getUId and setUId, so bean-style tools that derive property
     * names from accessors see it as UId rather than uId.
     */
    private String uId;
    private String groupId;
    private String roleId;
    /**
     * roleName, goodsName and goodsDesc have setters but no getters in this class.
     */
    private String roleName;
    private String pushInfo;
    private String mediaChannelId;
    private String goodsId;
    private String goodsRegistId;
    private String goodsName;
    private String goodsDesc;
    private String goodsPrice;
    /**
     * goodsNum and goodsPrice are strings, so any arithmetic on them must parse them first and
     * handle text that is not a number.
     */
    private String goodsNum;
    private String goodsType;

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getPushInfo() {
        return pushInfo;
    }

    public void setPushInfo(String pushInfo) {
        this.pushInfo = pushInfo;
    }

    public String getMediaChannelId() {
        return mediaChannelId;
    }

    public void setMediaChannelId(String mediaChannelId) {
        this.mediaChannelId = mediaChannelId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsRegistId() {
        return goodsRegistId;
    }

    public void setGoodsRegistId(String goodsRegistId) {
        this.goodsRegistId = goodsRegistId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    /**
     * toString returns BaseEntity's toJson, so concatenating or logging a payment yields that form
     * instead of the default class-and-hash text.
     */
    @Override
    public String toString() {
        return toJson();
    }
}
