package com.ixraro.cyisdk.permission.itf;

import java.util.List;

/**
 * The outcome of CYISDKPermission.requestPermission: the permissions granted (all of them, or only
 * a part), or those denied, with whether one is denied for good (the system will not ask again)
 * and whether the player cancelled the offer to open the app's settings.
 */
public interface OnPermissionListener {
    void onPermissonResult(List<String> permissionGrant, boolean isAllGrant);

    void onPermissionFail(List<String> permissionDeny, boolean hasForeverPermission, boolean isCancelToSet);
}
