package com.ixraro.cyisdk.account.constant;

/**
 * The bundle key for a platform and the platform names, as the bind reports and MBI logs write
 * them.
 */
public class PlatformConstants {
    public static final String PLATFORM = "platform";
    public static final String PLATFORM_FACEBOOK = "facebook";
    public static final String PLATFORM_GOOGLE_PLUS = "googleplus";
    public static final String PLATFORM_TWITTER = "twitter";
}
