/*
 * Starts the camera or the in-app picker for a result, which comes back to the caller's
 * onActivityResult under requestCode; getIntance lazily creates one shared instance that holds no
 * state.
 */
package com.sysavan.zhantoefl.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.sysavan.zhantoefl.activity.ChoosePicActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 拍照、从相册选图
 */
public class CameraAndPhotoUtils {

    private static CameraAndPhotoUtils instance;

    public static CameraAndPhotoUtils getIntance() {
        if (instance == null) {
            instance = new CameraAndPhotoUtils();
        }
        return instance;
    }

    /**
     * 打开相机，照片存到 path，结果回到 requestCode
     */
    public void takePhoto(String path, Activity activity, int requestCode) {
        File file = new File(path);
        // The parent directory has to exist for the camera app to write the photo.
        file.getParentFile().mkdirs();
        // The authority must match a FileProvider declared in the manifest whose paths cover this
        // file, otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app write access to the content uri; with EXTRA_OUTPUT set, the full
        // photo goes there rather than into the result.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开选图界面，已选的图片带过去，选好的通过 "selectedImgPathList" 返回
     */
    public void choosePhoto(Activity activity, int requestCode, ArrayList<String> selectedImgPathList) {
        Intent intent = new Intent(activity, ChoosePicActivity.class);
        intent.putStringArrayListExtra("selectedImgPathList", selectedImgPathList);
        activity.startActivityForResult(intent, requestCode);
    }
}
