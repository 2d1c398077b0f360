/*
 * Static entry point that holds the main activity for the other helpers. onInit stores it, keeps
 * the screen on, lets content extend into the display cutout on API 28 and up, and starts notch
 * detection. doOpenCamera and doOpenPhoto check permissions, then pass an intent tagged with a
 * "reqId" extra to InvisibleProxyActivity. Its result comes back through onActivityResult, which
 * decodes the image. saveImgToFile then writes it as PNG to one fixed file and fires a Lua event.
 * Every method that reads activity needs onInit to have run with a non-null activity first.
 */
package com.zenlanor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CustomEntrance {

    /**
     * Shared by every static method here and by AdjustAndroidNotchScreen through getMainActivity;
     * null until onInit.
     */
    private static Activity activity;

    private static final String LOG_TAG = "CustomEntrance";

    // Storage Permissions
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Request codes travel as the "reqId" extra of the launched intent. InvisibleProxyActivity
     * hands that code to onActivityResult with the result.
     */
    private static final int REQUEST_OPEN_CAMERA_CODE = 11086;

    private static final int REQUEST_OPEN_PHOTO_CODE = 11087;

    // Storage Permissions variables
    private static final String[] PERMISSIONS_STORAGE = {
            //persmission list
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    public boolean isInitPush;


    public static Activity getMainActivity() {
        return activity;
    }

    public static void onInit(Activity activity) {

        // A null argument is ignored, so any previously stored activity stays.
        if (activity == null) {
            return;
        }
        Log.i(LOG_TAG, "初始化开始------>" + activity.getPackageName() + "," + activity.getLocalClassName());
        CustomEntrance.activity = activity;
        Window window = activity.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                //设置该属性
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                // SHORT_EDGES lets the window draw into the cutout area along the short screen
                // edges.
                window.setAttributes(lp);
                //此日启用沉浸式状态栏
                View decorView = window.getDecorView();
                // LAYOUT_FULLSCREEN with LAYOUT_STABLE lays content out behind the status bar
                // while keeping the inset values stable.
                int option=View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 设置不带检测项的 VmPolicy
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // Runs after the window attributes are set and the activity is stored, since notch
        // detection reads this activity's decor view.
        AdjustAndroidNotchScreen.init(activity);
        Log.i(LOG_TAG, "初始化结束`------>" + activity.getPackageName() + "," + activity.getLocalClassName());
    }

    public void InitPush(){

    }

    /**
     * Dispatches on the request code taken from the "reqId" extra. Other codes and any result
     * other than RESULT_OK are ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (REQUEST_OPEN_CAMERA_CODE == requestCode) {
            // take photo
            if (resultCode == Activity.RESULT_OK) {
                // The camera writes to the path given as EXTRA_OUTPUT in doOpenCamera, so the
                // image is read from that file, not from the result intent.
                String fileName = activity.getExternalFilesDir("ttlkcameraphoto") + "/ttlkuseravatar.png";
                File file = new File(fileName);
                if (file.exists()) {
                    Uri uri = null;
                    // From API 24 a content URI from FileProvider is used. Its authority must
                    // match the one built in doOpenCamera.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String authority = activity.getPackageName() + ".ttlikeFileProvider";
                        uri = FileProvider.getUriForFile(activity, authority, file);
                    } else {
                        uri = Uri.fromFile(file);
                    }

                    if (uri != null) {
                        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                            //得到bitmap
                            Bitmap photo = BitmapFactory.decodeStream(in);
                            // Decodes the captured file and re-encodes it as PNG to the same path
                            // through saveImgToFile.
                            saveImgToFile(photo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (REQUEST_OPEN_PHOTO_CODE == requestCode) {
            // open photo
            if (resultCode == Activity.RESULT_OK) {
                // The picked image's URI arrives as the result intent's data; a null intent is
                // skipped.
                if (intent != null) {
                    try (InputStream in = activity.getContentResolver().openInputStream(intent.getData())) {
                        //得到bitmap
                        Bitmap photo = BitmapFactory.decodeStream(in);
                        saveImgToFile(photo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void doOpenCamera() {
        int externalStoragePermissionChecker = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermissionChecker = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        // If either permission is missing, all three are requested and this call returns without
        // opening the camera. A later call opens it once they are granted.
        if (externalStoragePermissionChecker != PackageManager.PERMISSION_GRANTED
                || cameraPermissionChecker != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        } else {
            //创建intent指向相机
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String fileName = activity.getExternalFilesDir("ttlkcameraphoto") + "/ttlkuseravatar.png";
            File file = new File(fileName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String authority = activity.getPackageName() + ".ttlikeFileProvider";
                // The camera app gets a FileProvider content URI for the fixed output file, with a
                // URI grant flag added to the intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, authority, file));

            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
            // InvisibleProxyActivity reads this extra back as the request code for
            // onActivityResult.
            intent.putExtra("reqId", REQUEST_OPEN_CAMERA_CODE);
            InvisibleProxyActivity.launch(activity, intent);
        }
    }

    // 打开相册
    public static void doOpenPhoto() {
        int externalStoragePermissionChecker = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only write access is checked here, but the same three-permission request is made as for
        // the camera.
        if (externalStoragePermissionChecker != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        } else {
            //创建intent指向相册
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            intent.putExtra("reqId", REQUEST_OPEN_PHOTO_CODE);
            InvisibleProxyActivity.launch(activity, intent);
        }
    }

    public static void saveImgToFile(Bitmap photo) {
        // The path is fixed, so each save overwrites the previous image.
        String fileName = activity.getExternalFilesDir("ttlkcameraphoto") + "/ttlkuseravatar.png";
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            try (FileOutputStream outStream = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 is ignored by Bitmap.compress.
                if (photo.compress(Bitmap.CompressFormat.PNG, 100, outStream)) {
                    outStream.flush();
                }
            }
            // The event fires even when compress returns false. A null photo (a failed decode)
            // throws above, which skips the event.
            PlatformAPIController.callVoidLuaFunction("GameUtil.pushNoParameterEvent","PlatformAPICompletePictureSaving");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //get extern or app memory
    public static String getShareImageSavePath() {
        // Stays empty only if neither directory is available.
        String path = "";
        File basepath = null;
        // 判断sd卡是否存在
        boolean isSDCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (isSDCardExist) {
            // 获取外部存储目录即 SDCard
            basepath = Environment.getExternalStorageDirectory();
        } else {
            // Used when external storage is not mounted.
            basepath = Environment.getDownloadCacheDirectory();
        }
        if (basepath != null) {
            path = basepath.getAbsolutePath();
        }
        return path;
    }

    public static String getApplicationMetaData(String key) {
        String value = "";
        try {
            PackageManager packageManager = activity.getPackageManager();
            //获取到应用信息
            ApplicationInfo managedApplicationInfo = packageManager.getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = managedApplicationInfo.metaData;
            // A missing key returns null. A null metaData bundle throws, and the empty catch then
            // returns "".
            value = bundle.getString(key);
        } catch (Exception e) {
        }
        return value;
    }

}
