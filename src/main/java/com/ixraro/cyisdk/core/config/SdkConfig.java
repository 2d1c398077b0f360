package com.ixraro.cyisdk.core.config;

/**
 * Holder for SDK-wide settings carried by PlatformConfig; it has none of its own yet.
 */
public class SdkConfig {
}
