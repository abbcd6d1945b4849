/*
 * Lets a logged-in user replace their avatar with a camera shot or a gallery image, cropped to a
 * square and uploaded. Tapping the avatar opens a chooser dialog, and each choice starts an
 * activity for a result. onActivityResult routes by request code: camera (100) saves the thumbnail
 * to a file and starts the crop, gallery (120) crops the picked Uri directly, and crop (110) hands
 * the returned bitmap to setPicToView. The upload is two chained calls: the raw JPEG bytes go up
 * and a server path comes back, then a form post attaches that path to the user token. When the
 * second call returns, the cached login record and the image view are updated.
 */
package com.sysavan.zhantoefl.activity.user;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.DataCodeMsg;
import com.sysavan.zhantoefl.bean.ResponseLoginBean;
import com.sysavan.zhantoefl.bean.UserAvatarBean;
import com.sysavan.zhantoefl.constant.UrlConfig;
import com.sysavan.zhantoefl.network.BaseCallback;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.UserApi;
import com.sysavan.zhantoefl.utils.ImgUtil;
import com.sysavan.zhantoefl.utils.ScreenUtil;
import com.sysavan.zhantoefl.utils.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class MineAccountAvatarActivity extends BaseActivity {

    /**
     * Shows the current avatar; it is refreshed in onResume and again after a successful upload.
     */
    public ImageView ivAccountAvatar;
    /**
     * Holds the file most recently written from a camera capture; it is assigned just before that
     * file is sent to the crop activity.
     */
    private File temp;
    /**
     * Request code for the camera intent; onActivityResult compares against the literal 100, so
     * both values must stay equal.
     */
    protected int CAMERA = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setListener();
    }

    private void initViews() {
        ivAccountAvatar = getViewById(R.id.iv_my_account_avatar);
    }

    private void setListener() {
        ivAccountAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser opens only when isLoginForResult returns true.
                if(ZhanToeflApp.isLoginForResult(MineAccountAvatarActivity.this)){
                    alertDiaLog();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        String imageUrl = ZhanToeflApp.getAvatar();
        // An empty URL gets 80 padding on every side (converted by px2dp) so the default
        // placeholder sits inset; a real URL resets padding to zero. The reset matters because
        // onResume runs on every return to the screen and old padding would otherwise stay.
        if(TextUtils.isEmpty(imageUrl)){
            ivAccountAvatar.setPadding(ScreenUtil.px2dp(80), ScreenUtil.px2dp(80), ScreenUtil.px2dp(80), ScreenUtil.px2dp(80));
        }else {
            ivAccountAvatar.setPadding(0, 0, 0, 0);
        }
        ImageLoader.getInstance().displayImage(imageUrl, this.ivAccountAvatar, ImgUtil.default_avatar);
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
    }

    /**
     * Each button dismisses the dialog before starting its activity, so the dialog is gone when
     * the result comes back.
     */
    protected void alertDiaLog() {
        final MaterialDialog mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitle(getString(R.string.select_head))
                .setMessage(getString(R.string.select_head_des))
                .setPositiveButton(
                        getString(R.string.go_photograph),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMaterialDialog.dismiss();
                                // Without an output Uri extra, the camera returns only a small
                                // bitmap in the "data" extra, which the code-100 branch of
                                // onActivityResult reads.
                                Intent camera = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(camera, CAMERA);
                            }
                        })
                .setNegativeButton(
                        getString(R.string.go_album),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMaterialDialog.dismiss();
                                // Picks from external image storage; the chosen item's Uri arrives
                                // through getData() under request code 120.
                                Intent intent = new Intent(
                                        Intent.ACTION_PICK, null);
                                intent.setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "image/*");
                                startActivityForResult(
                                        intent, 120);
                            }
                        }).setCanceledOnTouchOutside(true).show();
    }

    // 显示上传图片
    protected void setPicToView(Intent picdata) {
        // Expects the crop result to carry its bitmap in the "data" extra (startPhotoZoom sets
        // return-data); with no extras nothing is uploaded.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            if (photo == null) {
                ToastUtils.showShort("头像上传失败，请重试！");
                return;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 100 JPEG; the whole byte array becomes the octet-stream body of the first
            // request.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] bitmapByte = stream.toByteArray();
            new ByteArrayInputStream(bitmapByte);

            final String tempName = SystemClock.currentThreadTimeMillis() + ".jpg";

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length, options);

            final RequestBody avatarBody = RequestBody.create(MediaType.parse("application/octet-stream"), bitmapByte);
            final UserApi userApi = RetrofitManager.getLogin().create(UserApi.class);
            Call<UserAvatarBean> uploadCall = userApi.uploadAvatar(avatarBody);
            // The first call uploads the bytes and returns the stored path; the second call is
            // made only from inside this callback, so the path is always known before it is sent.
            uploadCall.enqueue(new BaseCallback<UserAvatarBean>() {
                @Override
                public void onResponse(Call<UserAvatarBean> call, Response<UserAvatarBean> response) {
                    // Retrofit gives a null body for non-2xx responses, so in that case neither
                    // toast nor second request happens.
                    if (response != null) {
                        final UserAvatarBean userAvatarBean = response.body();
                        if (userAvatarBean != null) {

                            ToastUtils.showShort("头像上传中！");

                            // The path is relative; UrlConfig.UserAvatarUrl is prefixed to it
                            // wherever it is displayed or cached.
                            final String avatar = userAvatarBean.getData().getPath();

                            // Binds the uploaded path to the user identified by the token, in
                            // group "C".
                            FormBody formBody = new FormBody.Builder()
                                    .add("group", "C")
                                    .add("userToken", ZhanToeflApp.getToken())
                                    .add("avatar", avatar)
                                    .build();

                            final UserApi userApi = RetrofitManager.getLogin().create(UserApi.class);
                            Call<DataCodeMsg> updateCall = userApi.getUpdateAvatar(formBody);
                            updateCall.enqueue(new BaseCallback<DataCodeMsg>() {
                               @Override
                               public void onResponse(Call<DataCodeMsg> call, Response<DataCodeMsg> response) {
                                   DataCodeMsg result = response.body();
                                   if (result == null) {
                                       ToastUtils.showShort("头像上传失败，请重试！");
                                       return;
                                   }
                                   // Code "0" means the server accepted the change; any other code
                                   // shows the server's message.
                                   if (result.getCode().equals("0")) {
                                       // Rewrites the avatar in the cached login record with the full
                                       // URL and saves it through login, so onResume and other screens
                                       // read the new image.
                                       ResponseLoginBean responseLoginBean = ZhanToeflApp.getLoginUser();
                                       responseLoginBean.getData().setAvatar(UrlConfig.UserAvatarUrl + avatar);
                                       ZhanToeflApp.login(responseLoginBean);
                                       ImageLoader.getInstance().displayImage(UrlConfig.UserAvatarUrl + avatar, ivAccountAvatar, ImgUtil.circle);
                                       ToastUtils.showShort("修改头像成功");
                                   }else{
                                       ToastUtils.showShort(result.getMsg());
                                   }
                               }
                           });
                        }
                    }
                }

                // Runs only when the byte upload fails; BaseCallback's own handling runs first,
                // then a retry toast.
                @Override
                public void onFailure(Call<UserAvatarBean> call, Throwable t) {
                    super.onFailure(call, t);
                    ToastUtils.showShort("头像上传失败，请重试！");
                    Log.e("pho", t.toString());
                }
            });
        }
    }

    /**
     * Starts the system crop at a 1:1 ratio, sized 300 by 300. return-data makes the result carry
     * the bitmap itself, and the result comes back under request code 110.
     */
    protected void startPhotoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true); // 关闭人脸识别
        startActivityForResult(intent, 110);

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // The storage state is only checked in the camera branch; gallery and crop results ignore
        // it.
        String sdStatus = Environment.getExternalStorageState();
        if (requestCode == CAMERA) {
            if (resultCode == RESULT_OK && null != data) {
                if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
                    ToastUtils.showShort(getString(R.string.sd_cant_find));
                } else {
                    // The name has second resolution, so two captures in the same second map to
                    // one file and the later one overwrites it.
                    String name = DateFormat.format("yyyyMMdd_kkmmss",
                            Calendar.getInstance(Locale.CHINA))
                            + ".jpg";
                    // This is the thumbnail bitmap the camera returned, not a full-size image.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    FileOutputStream out = null;
                    File file = new File("/sdcard/Image/");
                    // The mkdirs result is not checked; if the folder or file cannot be created,
                    // the FileNotFoundException is printed, a toast is shown and no crop starts.
                    file.mkdirs();// 创建文件夹
                    String fileName = "/sdcard/Image/" + name;

                    try {
                        out = new FileOutputStream(fileName);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);// 把数据写入文件

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        ToastUtils.showShort(getString(R.string.sd_cant_find));
                        return;
                    } finally {
                        // The stream is flushed and closed only if it was opened.
                        if (out != null) {
                            try {
                                out.flush();
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The saved file, not the in-memory bitmap, becomes the crop input, through a
                    // file Uri.
                    temp = new File(fileName);
                    startPhotoZoom(Uri.fromFile(temp));
                }
            }
        } else if (requestCode == 110) {
            // 设置裁剪后照片显示
            if (resultCode == RESULT_OK && data != null) {
                // The crop succeeded; its bitmap extra is compressed and uploaded.
                setPicToView(data);
            }

        } else if (requestCode == 120) {
            if (requestCode == 120 && resultCode == RESULT_OK && data != null) {
                // Gallery results skip the file step; the content Uri goes straight to the crop.
                startPhotoZoom(data.getData());
            }
        }
    }

}
