package com.ixraro.cyisdk.account.constant;

/**
 * Bundle keys a caller uses to name the account in unbind requests.
 */
public class AccountConstants {
    public static final String ACCOUNT_UID = "account_uid";
    public static final String ACCOUNT_OID = "account_oid";
}
