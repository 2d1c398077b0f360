package com.ixraro.cyisdk.core.config;

/**
 * The release mode of the app, from the manifest meta-data "releaseType". The code picks the
 * server hosts: 0 production, 1 and 2 the test hosts.
 */
public enum Mode {
    RELEASE(0),
    TEST(1),
    DEV(2);

    private final int code;

    Mode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static Mode fromCode(int code) {
        for (Mode mode : values()) {
            if (mode.code == code) {
                return mode;
            }
        }
        return RELEASE;
    }
}
