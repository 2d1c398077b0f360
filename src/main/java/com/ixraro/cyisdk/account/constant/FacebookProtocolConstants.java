/*
 * String keys for passing Facebook share and invite fields, a bind flag and a preferences name,
 * plus one integer request code; nothing here holds logic or state.
 */
package com.ixraro.cyisdk.account.constant;

public class FacebookProtocolConstants {
    public static final String FACEBOOK_SHARE_CONTENT_TITLE = "facebook_share_content_title";
    public static final String FACEBOOK_SHARE_CONTENT_DESCRIPTION = "facebook_share_content_description";
    public static final String FACEBOOK_SHARE_CONTENT_URL = "facebook_share_content_url";
    public static final String FACEBOOK_SHARE_IMAGE_URL = "facebook_share_image_url";
    public static final String FACEBOOK_INVITE_MESSAGE = "facebook_invite_message";
    public static final String FACEBOOK_INVITE_DATA = "facebook_invite_data";

    /**
     * Request code for the share request; as a static final int it is copied into callers at
     * compile time.
     */
    public static final int MESSAGE_SHARE_REQUEST = 111;

    public static final String FACEBOOK_BIND_FLAG = "facebook_bind_flag";
    public static final String FACEBOOK_INFO_SP = "FBINFOSP";
}
