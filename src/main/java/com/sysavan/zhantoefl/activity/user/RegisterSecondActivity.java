/*
 * Collects a nickname, a password and an optional cropped avatar for a phone number and code
 * passed in by the previous screen, then either registers an account or resets its password. The
 * resetPwdId intent extra picks the path when the finish button is pressed: 1001 runs registration
 * through RegisterModel, and any other value runs a reset through PasswordModel. Choosing an
 * avatar chains activities: the camera or gallery result goes to a crop activity, and the crop
 * result fills avatarBitmap and the preview. Both successful paths open the login screen and
 * finish this activity.
 */
package com.sysavan.zhantoefl.activity.user;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.listener.OnCaptchaListener;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.listener.OnRegisterListener;
import com.sysavan.zhantoefl.model.CpsModel;
import com.sysavan.zhantoefl.model.PasswordModel;
import com.sysavan.zhantoefl.model.RegisterModel;
import com.sysavan.zhantoefl.utils.ImgUtil;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 完善注册信息
 */

public class RegisterSecondActivity extends BaseActivity {

    private EditText etRegName;
    private EditText etRegPsd;
    private Button btnFinishReg;
    private ImageView ivAvatar;
    private RegisterModel registerModel;
    /**
     * Cropped avatar taken from the crop result's "data" extra; it stays null until a crop
     * succeeds and is handed as is to registerModel.regist.
     */
    private Bitmap avatarBitmap;
    private String mobileNumber;
    private String captcha;
    /**
     * Request code for the camera; the gallery and crop requests use the literal codes 120 and
     * 110, which onActivityResult matches directly.
     */
    private final int CAMERA = 100;
    private File temp;
    /**
     * Set only after a camera shot; setPicToView checks it before mAvatarPicUri, so a camera photo
     * takes priority in the preview.
     */
    private String mAvatarPicPath;
    /**
     * Gallery content URI, later resolved to a file path through the media DATA column for the
     * preview.
     */
    private Uri mAvatarPicUri;
    //重置密码所需要的数据
    private PasswordModel passwordModel;
    private String resetPsw;
    private int resetPwdId;
    private String password;
    protected static final int RESETSUCCESS = 1000;
    /**
     * Reset success is posted here so the toast, the login launch and finish() run on the thread
     * that owns this handler, whatever thread the PasswordModel callback uses.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESETSUCCESS:
                    Toast.makeText(RegisterSecondActivity.this, "新的通关口令已生效，速速试用吧", Toast.LENGTH_LONG).show();
                    LaunchOperate.openLoginActivity(RegisterSecondActivity.this);
                    RegisterSecondActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        setListener();
    }

    private void initView() {

        // A missing extra yields 0, which sends the finish button down the reset path rather than
        // registration.
        resetPwdId = getIntent().getIntExtra("resetPwdId", 0);
        mobileNumber = getIntent().getStringExtra("mobileNumber");
        // The verification code from the previous screen; only resetPwd sends it.
        captcha = getIntent().getStringExtra("code");

        etRegName = (EditText) getViewById(R.id.et_reg_name);
        etRegPsd = (EditText) getViewById(R.id.et_reg_psd);
        btnFinishReg = (Button) getViewById(R.id.finish_btn);
        ivAvatar = (ImageView) getViewById(R.id.avatar_iv);

    }


    private void setListener() {
        registerModel = new RegisterModel();
        passwordModel = new PasswordModel();
        ivAvatar.setOnClickListener(new OnClickListener() {

            @Override
            protected void clickOperate() {
                alertDiaLog();
            }
        });

        btnFinishReg.setOnClickListener(new OnClickListener() {

            @Override
            protected void clickOperate() {

                // Only the exact value 1001 registers; every other value, including the default 0,
                // resets the password.
                if (resetPwdId == 1001) {
                    finishRegister();
                } else {
                    resetPwd();
                }

            }
        });



        etRegName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Both watchers share one rule: clearing either field disables the button, and it
                // is enabled only once both fields hold text. A field that becomes non-empty while
                // the other is empty leaves the button state unchanged.
                if (s.length() == 0) {
                    btnFinishReg.setEnabled(false);
                } else if (s.length() > 0) {
                    String pwdStr = etRegPsd.getText().toString();
                    if (!TextUtils.isEmpty(pwdStr)) {
                        btnFinishReg.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etRegPsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() == 0) {
                    btnFinishReg.setEnabled(false);
                } else if (s.length() > 0) {
                    String nicknameStr = etRegName.getText().toString();
                    if (!TextUtils.isEmpty(nicknameStr)) {
                        btnFinishReg.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    keepLettersAndDigits(s);
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Checks every character, from the end back to the start, so typed and pasted text is
     * filtered wherever it lands: a character that is not an ASCII digit (48–57), upper-case
     * letter (65–90) or lower-case letter (97–122) is removed. Pasting "a#b" gives '#' = 35, which
     * fails all three ranges, so the field becomes "ab". A deletion re-enters the text watcher
     * that calls this, so the index is checked against the current length on each pass. Also used
     * by BindPhoneSecondActivity's password field.
     */
    static void keepLettersAndDigits(Editable s) {
        for (int i = s.length() - 1; i >= 0; i--) {
            if (i >= s.length()) {
                continue;
            }
            int mid = s.charAt(i);
            if (!((mid >= 48 && mid <= 57) || (mid >= 65 && mid <= 90) || (mid >= 97 && mid <= 122))) {
                s.delete(i, i + 1);
            }
        }
    }



    /**
     * 修改头像方式弹框
     */
    protected void alertDiaLog() {
        final MaterialDialog mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog
                .setTitle(getString(R.string.select_head))
                .setMessage(getString(R.string.select_head_des))
                .setPositiveButton(getString(R.string.go_photograph), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        // Without an output URI the camera returns only a small thumbnail bitmap
                        // in the "data" extra, which onActivityResult reads.
                        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(camera, CAMERA);
                    }
                })
                .setNegativeButton(getString(R.string.go_album), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        final int IMAGE_CODE = 120;
                        // ACTION_PICK on the external images URI opens a gallery picker; its
                        // result carries the picked image's content URI.
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, IMAGE_CODE);
                    }
                })

                .setCanceledOnTouchOutside(true)
                .show();
    }


    /**
     * 重置密码
     */
    private void resetPwd() {
        resetPsw = etRegPsd.getText().toString().trim();
        // A password of 1 to 5 characters after trimming gets a toast and is not sent; otherwise
        // the mobile number, code and password go to PasswordModel.
        if (!resetPsw.isEmpty() && resetPsw.length() < 6) {
            ToastUtils.showShort("我不会告诉你密码是大于6位的");
        } else {
            passwordModel.resetPwd(mobileNumber, captcha, resetPsw, new OnCaptchaListener() {
                @Override
                public void success() {
                    Message msg = Message.obtain();
                    msg.what = RESETSUCCESS;
                    // Success only posts RESETSUCCESS; the handler above does the UI work.
                    handler.sendMessage(msg);
                }

                @Override
                public void fail() {
                    ToastUtils.showShort("网络错误");
                }
            });
        }
    }

    private void finishRegister() {
        String nicknameStr = etRegName.getText().toString().trim();
        String pwdStr = etRegPsd.getText().toString().trim();
        // Trimming first means a whitespace-only nickname or password counts as empty. A non-empty
        // password must then be at least 6 characters: "abc12" (5) is rejected with a toast,
        // "abc123" is submitted.
        if (!TextUtils.isEmpty(nicknameStr) && !TextUtils.isEmpty(pwdStr)) {
            if (pwdStr.length() < 6) {
                Toast.makeText(RegisterSecondActivity.this, "我不会告诉你密码是大于6位的", Toast.LENGTH_LONG).show();
            } else {

                finishRegist(pwdStr, nicknameStr);
            }

        } else {
            Toast.makeText(RegisterSecondActivity.this, "您有未完善的信息，请填写好后再提交", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 注册账号并提交
     *
     * @param pwdStr
     * @param nicknameStr
     */
    private void finishRegist(String pwdStr, String nicknameStr) {
        // Sends the avatar bitmap, which may be null, together with the mobile number, password
        // and nickname; success closes this screen and opens login, while failure only shows a
        // toast so the user can retry.
        registerModel.regist(avatarBitmap, mobileNumber, pwdStr, nicknameStr,
                new OnRegisterListener() {

                    @Override
                    public void registSuccess() {
                        // Reports the registration event through CpsModel before leaving the
                        // screen.
                        CpsModel.cpsSimple("斩托福用户注册","", "", "");
                        ToastUtils.showShort("注册完了，撒欢儿玩吧");
                        LaunchOperate.openLoginActivity(RegisterSecondActivity.this);
                        RegisterSecondActivity.this.finish();
                    }

                    @Override
                    public void registFail() {
                        ToastUtils.showShort("注册失败，请重试！");
                    }
                });
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.setTitle("注册");
        // The right-side title action is given an empty click handler.
        builder.setRightTvOperate(R.string.next_to, new OnClickListener() {

            @Override
            protected void clickOperate() {

            }
        });
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_second_register;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @TargetApi(16)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data are ignored for every request code.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case CAMERA:
                    // Without mounted external storage the thumbnail is not saved and the crop
                    // step never starts.
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        ToastUtils.showShort(getString(R.string.sd_cant_find));
                        return;
                    }

                    // Names the saved shot from the current time on the 24-hour clock,
                    // yyyyMMdd_kkmmss plus ".jpg", so captures in different seconds get their own
                    // file.
                    String name = DateFormat.format("yyyyMMdd_kkmmss",
                            Calendar.getInstance(Locale.CHINA))
                            + ".jpg";

                    Bundle bundle = data.getExtras();
                    Bitmap bitmap = (Bitmap) bundle.get("data");// 获取相机返回的数据，并转换为Bitmap图片格式
                    FileOutputStream out = null;
                    File file = new File("/sdcard/Image/");
                    file.mkdirs();// 创建文件夹
                    String fileName = "/sdcard/Image/" + name;

                    try {
                        out = new FileOutputStream(fileName);
                        // Quality 100 writes the thumbnail with the least JPEG compression; a
                        // failed open leaves out null, so the finally block skips flush and close.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);// 把数据写入文件
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        ToastUtils.showShort(getString(R.string.sd_cant_find));
                        return;
                    } finally {
                        if (out != null) {
                            try {
                                out.flush();
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The path is stored before cropping so setPicToView can later show the saved
                    // file in the preview.
                    temp = new File(fileName);
                    mAvatarPicPath = Uri.fromFile(temp).getPath();
                    startPhotoZoom(Uri.fromFile(temp));
                    break;
                // 110 is the crop request started in startPhotoZoom.
                case 110:
                    setPicToView(data);
                    break;
                // 120 is the gallery request; the URI is kept for the preview lookup and also sent
                // to crop.
                case 120:
                    mAvatarPicUri = data.getData();
                    mAvatarPicPath = null;
                    startPhotoZoom(data.getData());
                    break;
                default:
                    break;
            }
        }
    }

    protected void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // avatarBitmap is the cropped image, while the preview below loads the original file,
            // from the camera path or from the gallery URI's DATA column.
            avatarBitmap = extras.getParcelable("data");

            if (mAvatarPicPath != null
                    ) {
                ivAvatar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ImageLoader.getInstance().displayImage("file://" + mAvatarPicPath, ivAvatar, ImgUtil.circle_cache);
            } else if (mAvatarPicUri != null) {
                Cursor cursor = getContentResolver().query(mAvatarPicUri, new String[]{ MediaStore.Images.ImageColumns.DATA }, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex returns -1 when the DATA column is absent, in which case no
                    // preview is shown but avatarBitmap is still kept.
                    if (columnIndex > -1) {
                        String avatarPath = "file://" + cursor.getString(columnIndex);
                        ivAvatar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        ImageLoader.getInstance().displayImage(avatarPath, ivAvatar, ImgUtil.circle_cache);
                    }
                    cursor.close();
                } else if (cursor != null) {
                    cursor.close();
                }

            }
        } else {
            // A crop result with no extras leaves avatarBitmap unchanged.
            ToastUtils.showShort("头像获取失败，请重试！");
        }
    }

    protected void startPhotoZoom(Uri uri) {
        // Requests a square (1:1) crop scaled to 300×300, and return-data true asks for the result
        // as a "data" bitmap extra, which setPicToView reads under request code 110.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true); // face detection
        startActivityForResult(intent, 110);
    }

}
