/*
 * Mutable holder for the game account in use: two id strings and, for email and Facebook, a
 * display name plus a bound flag. All are set and read separately, so nothing ties a name to its
 * flag; flags start false and strings null.
 */
package com.ixraro.cyisdk.account.ui_manager.model;

/**
 * The game account in use: its ids and what is bound to it (email, Facebook).
 */
public class ISDK_AccountInfo {
    private String cyId;
    private String cySid;
    private String emailName;
    private boolean bindEmail;
    private String fbName;
    private boolean bindFb;

    public String getCyId() {
        return cyId;
    }

    public void setCyId(String cyId) {
        this.cyId = cyId;
    }

    public String getCySid() {
        return cySid;
    }

    public void setCySid(String cySid) {
        this.cySid = cySid;
    }

    public String getEmailName() {
        return emailName;
    }

    public void setEmailName(String emailName) {
        this.emailName = emailName;
    }

    public boolean isBindEmail() {
        return bindEmail;
    }

    public void setBindEmail(boolean bindEmail) {
        this.bindEmail = bindEmail;
    }

    public String getFbName() {
        return fbName;
    }

    public void setFbName(String fbName) {
        this.fbName = fbName;
    }

    public boolean isBindFb() {
        return bindFb;
    }

    public void setBindFb(boolean bindFb) {
        this.bindFb = bindFb;
    }

    @Override
    public String toString() {
        // Example: with only cyId set to 7 this prints ISDK_AccountInfo{cyId='7', cySid='null',
        // emailName='null', bindEmail=false, fbName='null', bindFb=false}.
        return "ISDK_AccountInfo{" +
                "cyId='" + cyId + '\'' +
                ", cySid='" + cySid + '\'' +
                ", emailName='" + emailName + '\'' +
                ", bindEmail=" + bindEmail +
                ", fbName='" + fbName + '\'' +
                ", bindFb=" + bindFb +
                '}';
    }
}
