package com.ixraro.cyisdk.permission;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.provider.Settings;

import com.ixraro.cyisdk.permission.itf.OnPermissionListener;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private Activity activity;
    private Application app;
    private String result;

    private final OnPermissionListener listener = new OnPermissionListener() {
        @Override
        public void onPermissonResult(List<String> permissionGrant, boolean isAllGrant) {
            result = "granted " + permissionGrant + " all=" + isAllGrant;
        }

        @Override
        public void onPermissionFail(List<String> permissionDeny, boolean hasForeverPermission, boolean isCancelToSet) {
            result = "denied " + permissionDeny + " forever=" + hasForeverPermission + " cancel=" + isCancelToSet;
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Asks for the permissions; the system answers by granting those given. */
    private void request(String[] asked, String... grantedBySystem) {
        result = null;
        CYISDKPermission.getInstance().requestPermission(activity, "Camera", "We need the camera", "Settings", "Cancel",
                listener, asked);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(asked, request.requestedPermissions);
        shadowOf(activity).getNextStartedActivityForResult(); // the system's permission screen
        shadowOf(app).grantPermissions(grantedBySystem);
        CYISDKPermission.getInstance().onRequestPermissionsResult(request.requestCode, asked, new int[asked.length]);
    }

    /** Clicks a button of the dialog offering the settings. */
    private void clickSettingsDialog(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("We need the camera", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void allOrPartGrantedIsReported() {
        request(new String[] {CAMERA, RECORD_AUDIO}, CAMERA);
        assertEquals("granted [" + CAMERA + "] all=false", result);
        assertNull(ShadowDialog.getLatestDialog());

        request(new String[] {RECORD_AUDIO}, RECORD_AUDIO);
        assertEquals("granted [" + RECORD_AUDIO + "] all=true", result);
    }

    @Test
    public void aDenialOffersTheSettingsAndIsCheckedWhenTheyReturn() {
        // Denied for good: the system shows no rationale any more.
        request(new String[] {CAMERA});
        assertNull(result);
        clickSettingsDialog(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        CYISDKPermission.getInstance().onActivityResult(settings.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("denied [" + CAMERA + "] forever=true cancel=false", result);

        // Denied once, then the player cancels the offer of the settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        request(new String[] {CAMERA});
        clickSettingsDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("denied [" + CAMERA + "] forever=false cancel=true", result);
    }
}
