/*
 * Tests CustomEntrance's photo flows and AdjustAndroidNotchScreen's vendor notch probes. A photo
 * flow goes from the game activity to InvisibleProxyActivity and on to another app's activity.
 * launched builds the proxy from the intent the game started and returns the request the proxy
 * sent, and answer feeds a result back and checks that the proxy finishes. lastLuaCall reads the
 * most recent call recorded by Cocos2dxLuaJavaBridge. Setup grants the storage and camera
 * permissions, initializes CustomEntrance with the game, and points saved at the avatar file the
 * flows write.
 */
package com.ixraro.cyisdk.zenlanor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.huawei.android.util.HwNotchSizeUtil;
import com.util.FtFeature;
import com.zenlanor.utils.AdjustAndroidNotchScreen;
import com.zenlanor.utils.CustomEntrance;
import com.zenlanor.utils.InvisibleProxyActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZenlanorTest {
    /**
     * The two strings the Lua bridge records for the call made once a picture is saved.
     */
    private static final String[] PICTURE_SAVED = {"GameUtil.pushNoParameterEvent", "PlatformAPICompletePictureSaving"};

    private Activity game;
    private InvisibleProxyActivity proxy;
    private File saved;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        CustomEntrance.onInit(game);
        // The file both photo flows write to: "ttlkuseravatar.png" in the app's external files
        // directory "ttlkcameraphoto".
        saved = new File(game.getExternalFilesDir("ttlkcameraphoto"), "ttlkuseravatar.png");
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 4x4 bitmap compressed as PNG gives real image bytes, both for the picked content and
        // for the camera file.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Android starts the proxy, which launches the request for another app. */
    private Intent launched(String action) {
        // The intent the game started must name InvisibleProxyActivity, and the proxy is then
        // built from that intent.
        Intent proxyIntent = shadowOf(game).getNextStartedActivity();
        assertEquals(InvisibleProxyActivity.class.getName(), proxyIntent.getComponent().getClassName());
        proxy = Robolectric.buildActivity(InvisibleProxyActivity.class, proxyIntent).setup().get();
        // The request the proxy starts for a result is the one sent to the other app, and its
        // action is checked.
        Intent request = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals(action, request.getAction());
        return request;
    }

    private void answer(Intent request, int resultCode, Intent data) {
        // Robolectric delivers the result to the proxy's onActivityResult, after which the proxy
        // must be finishing.
        shadowOf(proxy).receiveResult(request, resultCode, data);
        assertTrue(proxy.isFinishing());
    }

    private static String[] lastLuaCall() {
        List<String[]> calls = Cocos2dxLuaJavaBridge.calls();
        return calls.get(calls.size() - 1);
    }

    @Test
    public void aPickedPhotoIsSavedAndTheScriptIsTold() {
        // Deleting the file first means a non-empty file afterwards shows that this pick wrote it.
        saved.delete();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver answers reads of this uri with the PNG bytes, as a gallery item
        // would.
        shadowOf(game.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png()));
        CustomEntrance.doOpenPhoto();
        answer(launched(Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(saved.length() > 0);
        assertArrayEquals(PICTURE_SAVED, lastLuaCall());
    }

    @Test
    public void aCameraPhotoIsSavedThoughTheCameraAnswersWithoutData() throws Exception {
        // The call count is taken first so the test can require exactly one new Lua call.
        int calls = Cocos2dxLuaJavaBridge.calls().size();
        CustomEntrance.doOpenCamera();
        Intent capture = launched(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the photo to the file the request names and answers without data.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri comes from a FileProvider whose authority is the package name plus
        // ".ttlikeFileProvider".
        assertEquals(game.getPackageName() + ".ttlikeFileProvider", output.getAuthority());
        // The test writes the PNG to the avatar file itself, in place of the camera's write.
        try (OutputStream out = new FileOutputStream(saved)) {
            out.write(png());
        }
        // The camera answers with null data, and the flow must still notify Lua exactly once.
        answer(capture, Activity.RESULT_OK, null);
        assertEquals(calls + 1, Cocos2dxLuaJavaBridge.calls().size());
        assertArrayEquals(PICTURE_SAVED, lastLuaCall());
    }

    @Test
    public void aVendorNotchProbeAnsweringFalseMeansNoNotch() {
        // Both vendor probes return whatever answer is set, so each notch check must follow it,
        // false and then true.
        FtFeature.answer = false;
        HwNotchSizeUtil.answer = false;
        assertFalse(AdjustAndroidNotchScreen.hasNotchInScreenAtVoio());
        assertFalse(AdjustAndroidNotchScreen.hasNotchInHuawei());
        FtFeature.answer = true;
        HwNotchSizeUtil.answer = true;
        assertTrue(AdjustAndroidNotchScreen.hasNotchInScreenAtVoio());
        assertTrue(AdjustAndroidNotchScreen.hasNotchInHuawei());
    }
}
