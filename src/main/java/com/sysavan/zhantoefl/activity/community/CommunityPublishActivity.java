/*
 * Lets the user compose a community post with a title, body text, up to nine images, a tag and an
 * optional topic, then sends it. On start a tag list is fetched and its first entry preselected.
 * Picker screens for tag, topic, gallery and camera return their choices through onActivityResult,
 * which updates the shared selection fields and the image adapter. Every edit recomputes the
 * colour of the title-bar publish button through updatePublishState. On publish, each real image
 * is rescaled, written to the image cache directory and uploaded in one multipart request; the
 * returned paths become a JSON attachment string for the final publish call, whose success opens
 * the new article's detail screen.
 */
package com.sysavan.zhantoefl.activity.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.adapter.CommunityPublishImgAdapter;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.DataDataBean;
import com.sysavan.zhantoefl.bean.community.CommArticleAttachment;
import com.sysavan.zhantoefl.bean.community.CommunityTag;
import com.sysavan.zhantoefl.bean.community.CommunityTagsTopics;
import com.sysavan.zhantoefl.bean.community.CommunityTopic;
import com.sysavan.zhantoefl.bean.community.UploadImgResponse;
import com.sysavan.zhantoefl.constant.ConstantValue;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.listener.SimpleTextWatcher;
import com.sysavan.zhantoefl.network.BaseCallback;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.CourseApi;
import com.sysavan.zhantoefl.utils.CameraAndPhotoUtils;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.widget.loading.LoadingDialog;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class CommunityPublishActivity extends BaseActivity implements CommunityPublishImgAdapter.Callback {

    private EditText etInputTitle;
    private EditText etInputContent;
    private TextView tvChooseCamera;
    private TextView tvChooseImg;
    private TextView tvChooseMark;
    private TextView tvChooseTopic;
    private RecyclerListView rlvArticleImg;

    private TextView tvSelectedTag;
    private TextView tvSelectedTopic;

    //加载弹窗
    private LoadingDialog loadingDialog;

    /**
     * Set on the backspace key-down when the title cursor sits at position 0, and read on the
     * matching key-up. Backspace pressed at the very start of the title therefore removes the
     * chosen topic instead of text.
     */
    private boolean isDeleteSelectedTopic = false; //标识符,（删除标题时的功能,删除已经选择的话题） 标识，当退格键按下时，光标在第一个位置则为true
    private CommunityPublishImgAdapter publishImgAdapter;
    /**
     * Paths shown in the image grid. The last entry is always an empty-string placeholder (seeded
     * in initData and restored before a camera insert), so real images are the first size()-1
     * entries and size()>1 means at least one image. A gallery result replaces this list
     * wholesale.
     */
    private ArrayList<String> publishImgUrls;
    private CommunityTopic selectedTopic; //选择要发布的话题
    private CommunityTag selectedTag; //选中的标签

    /**
     * The tag actually sent with the post, set either from the first loaded tag or from the tag
     * picker's result. The publish button stays grey while either the name or the id is empty.
     */
    private String selTagName;//发起人选的标签名字
    private String selTagId;//发起人选的标签id
    /**
     * Filled just before the camera is launched, then read and cleared when request 2 returns.
     */
    private String cameraPhotoPath; //照相机保存路径
    private List<CommunityTag> tags;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraPhotoPath = savedInstanceState.getString("cameraPhotoPath");
        }
        initViews();
        initData();
        setListening();
        loadTags();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPhotoPath", cameraPhotoPath);
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_community_publish;
    }

    /**
     * Starts with the single placeholder entry, so a fresh screen counts as having no images.
     */
    private void initData() {
        publishImgUrls = new ArrayList<>();
        publishImgUrls.add("");

        publishImgAdapter = new CommunityPublishImgAdapter(rlvArticleImg, this, publishImgUrls, this);
        rlvArticleImg.setAdapter(publishImgAdapter);

    }

    private void initViews() {
        tvSelectedTopic = getViewById(R.id.tv_selected_topic);
        tvSelectedTag = getViewById(R.id.tv_selected_tag);
        etInputTitle = getViewById(R.id.et_input_title);
        etInputContent = getViewById(R.id.et_input_content);
        tvChooseCamera = getViewById(R.id.tv_community_camer);
        tvChooseImg = getViewById(R.id.tv_community_img);
        tvChooseMark = getViewById(R.id.tv_community_mark);
        tvChooseTopic = getViewById(R.id.tv_community_topic);
        rlvArticleImg = getViewById(R.id.rlv_article_img);
        loadingDialog = new LoadingDialog(this);
    }

    /**
     * Queries tags with type "tags" and 1 as the second argument. Only a body with code "0" and a
     * non-empty list preselects a tag: the first entry, which also refreshes the publish state.
     */
    void loadTags() {
        Call<CommunityTagsTopics> call = RetrofitManager.getCommunity().create(CourseApi.class).queryCommTagsTopics("tags", 1);
        call.enqueue(new BaseCallback<CommunityTagsTopics>() {
            @Override
            public void onResponse(Call<CommunityTagsTopics> call, Response<CommunityTagsTopics> response) {
                if (response.body() != null) {
                    if ("0".equals(response.body().getCode())) {
                        tags = new ArrayList<>();
                        tags = response.body().data.tags;
                        if (tags != null && tags.size() > 0) {
                            selTagName = tags.get(0).getName();
                            selTagId = tags.get(0).getId();
                            updateSelectedTag(selTagName);
                        }
                    }
                }
            }

        });
    }

    private void setListening() {

        // Both text fields refresh the publish button on every change, so its colour follows the
        // current title and content.
        etInputTitle.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                updatePublishState();

            }
        });

        etInputContent.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updatePublishState();
            }
        });

        // The key-down is never consumed and only records whether the cursor was at 0. The key-up
        // is consumed only when it clears the topic.
        etInputTitle.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handleRet = false;

                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (etInputTitle.getSelectionStart() == 0) {
                        isDeleteSelectedTopic = true;
                    } else {
                        isDeleteSelectedTopic = false;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP && isDeleteSelectedTopic) {
                    clearSelectedTopic();

                    handleRet = true;
                }

                return handleRet;
            }
        });

        //选话题 跳转界面
        tvChooseTopic.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                LaunchOperate.openCommunityChooseTopicActivity(CommunityPublishActivity.this, 4);
            }
        });

        //选markbit标签 跳转界面
        tvChooseMark.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                LaunchOperate.openCommunityChooseMarkActivity(CommunityPublishActivity.this, 3, false, selTagName);
            }
        });

        //拍照 跳转界面
        tvChooseCamera.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Checked before the camera launches, so an over-limit tap never creates a file
                // name.
                if (!canAddPublishImg()) {
                    return;
                }

                // A millisecond timestamp gives each shot its own file in the image cache
                // directory; the path must survive until onActivityResult reads it.
                String fileName = System.currentTimeMillis() + ".jpg";
                cameraPhotoPath = ConstantValue.DirAppImgCache + fileName;
                CameraAndPhotoUtils.getIntance().takePhoto(cameraPhotoPath, CommunityPublishActivity.this, 2);
            }
        });

        //选择照片 跳转界面
        tvChooseImg.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (!canAddPublishImg()) {
                    return;
                }

                // The current list goes to the picker; its result under request 1 replaces
                // publishImgUrls entirely.
                CameraAndPhotoUtils.getIntance().choosePhoto(CommunityPublishActivity.this, 1, publishImgUrls);
            }
        });

        //选话题

        tvSelectedTopic.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                LaunchOperate.openCommunityChooseTopicActivity(CommunityPublishActivity.this, 4);
            }
        });

        //选标签
        tvSelectedTag.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                LaunchOperate.openCommunityChooseMarkActivity(CommunityPublishActivity.this, 3, false, selTagName);
            }
        });
    }

    /**
     * Skips the trailing placeholder: for ["a.jpg","b.jpg",""] the loop runs for i=0 and 1,
     * writing cache files "toefl0" and "toefl1". The loading dialog shown by the publish click is
     * dismissed here on upload failure or an empty response, and otherwise inside publish. With no
     * real images it goes straight to publish with an empty attachment string.
     */
    private void publishArticle(final String title, final String content) {

        if (publishImgUrls != null && publishImgUrls.size() > 1) {

            Map<String, RequestBody> photos = new HashMap<>();

            for (int i = 0; i < publishImgUrls.size() - 1; i++) {

                // Each image is downscaled and compressed, then re-encoded as PNG under a fixed
                // per-index name, so each upload overwrites the previous upload's files.
                File imgFile = this.saveBitmap(CommunityPublishActivity.getImage(publishImgUrls.get(i)), "toefl" + i);
                if (imgFile == null || !imgFile.exists()) {
                    loadingDialog.dismiss();
                    ToastUtils.showShort("请重试");
                    return;
                }

                RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), imgFile);
                // Putting the filename inside the map key yields multipart parts all named
                // "photos", each carrying its own filename.
                photos.put("photos\"; filename=\"" + imgFile.getName(), requestBody);
            }

            CourseApi courseApi = RetrofitManager.upLoad().create(CourseApi.class);
            Call<UploadImgResponse> upload = courseApi.uploadImgs(photos);
            upload.enqueue(new BaseCallback<UploadImgResponse>() {

                @Override
                public void onResponse(Call<UploadImgResponse> call, Response<UploadImgResponse> response) {
                    if (response != null
                            && response.body() != null && response.body().getData() != null
                            && response.body().getData().getFilePaths() != null) {

                        // Server file paths are wrapped in CommArticleAttachment and serialised
                        // with Gson; the JSON string is the attachment argument of the publish
                        // request.
                        CommArticleAttachment attachment = new CommArticleAttachment(response.body().getData().getFilePaths());
                        String attachInfo = new Gson().toJson(attachment);
                        publish(title, content, attachInfo);
                    } else {
                        loadingDialog.dismiss();
                    }
                    call.cancel();
                }

                @Override
                public void onFailure(Call<UploadImgResponse> call, Throwable t) {
                    super.onFailure(call, t);
                    loadingDialog.dismiss();
                    call.cancel();
                }
            });

        } else {
            publish(title, content, "");
        }

    }

    /**
     * Returns true for a null or empty list, or for a single empty entry. Examples: [""] gives
     * true and ["x.jpg"] gives false. Any list of two or more entries gives false.
     */
    boolean imgIsNull() {
        if (publishImgUrls != null && publishImgUrls.size() > 0) {
            if (publishImgUrls.size() == 1) {
                if (TextUtils.isEmpty(publishImgUrls.get(0))) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * An absent topic is sent as an empty topic id.
     */
    private void publish(String t, String c, String attachmentStr) {


        String topicId = "";

        if (selectedTopic != null) {
            topicId = String.valueOf(selectedTopic.id);
        }


        try {
            if (!TextUtils.isEmpty(t)) {
                // URLEncoder turns spaces into "+", which is then replaced with "%20": "a b"
                // becomes "a+b" and then "a%20b". If encoding throws, the text is sent as it
                // stands.
                t = URLEncoder.encode(t, "UTF-8").replaceAll("\\+", "%20");
            }
            if (!TextUtils.isEmpty(c)) {
                c = URLEncoder.encode(c, "UTF-8").replaceAll("\\+", "%20");
            }
        } catch (Exception ex) {

        }
        CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
        Call<DataDataBean> call = courseApi.publishArticle(ZhanToeflApp.getToken(), selTagId, topicId, t, c, attachmentStr, "3");
        call.enqueue(new BaseCallback<DataDataBean>() {
            @Override
            public void onResponse(Call<DataDataBean> call, Response<DataDataBean> response) {

                loadingDialog.dismiss();

                if (response == null || response.body() == null) {
                    return;
                }

                // Success needs code "0" and a non-empty data value, which is the new article's
                // id. The detail screen is started with request 100, whose OK result closes this
                // screen.
                if (response.body().code.equals("0") && !TextUtils.isEmpty(response.body().data)) {
                    Intent intent = new Intent(CommunityPublishActivity.this, CommunityDetailActivity.class);
                    intent.putExtra("articleId", response.body().getData());
                    startActivityForResult(intent, 100);

                } else if (!TextUtils.isEmpty(response.body().getMsg())) {
                    ToastUtils.showShort(response.body().getMsg());
                } else {
                    ToastUtils.showShort("服务端错误");
                }
            }

            @Override
            public void onFailure(Call<DataDataBean> call, Throwable t) {
                super.onFailure(call, t);
                loadingDialog.dismiss();
                ToastUtils.showShort("请重试");
            }
        });

    }


    /**
     * 添加图片 个数判断
     */
    private boolean canAddPublishImg() {
        boolean canAdd = true;
        // Ten entries means nine images plus the placeholder.
        if (publishImgUrls.size() >= 10) {
            ToastUtils.showShort("最多添加9张图片哦");
            canAdd = false;
        }

        return canAdd;
    }

    /**
     * 1  选image 跳转界面
     * 2  选camer 跳转界面
     * 4  选topic 跳转界面
     * 3  mark bit标签
     * 100 发帖成功界面
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A media-scanner broadcast registers the new photo file. The photo is then inserted just
        // before the placeholder, e.g. ["a",""] becomes ["a","cam",""]. The contains check keeps a
        // path from being added twice.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(cameraPhotoPath));
            intent.setData(uri);
            this.sendBroadcast(intent);

            if (!TextUtils.isEmpty(cameraPhotoPath) && !publishImgUrls.contains(cameraPhotoPath)) {
                rlvArticleImg.setVisibility(View.VISIBLE);

                // A gallery result can leave an empty list, so the placeholder is restored before
                // inserting at size()-1.
                if (publishImgUrls != null && publishImgUrls.size() == 0) {
                    publishImgUrls.add("");
                }

                publishImgUrls.add(publishImgUrls.size() - 1, cameraPhotoPath);

                cameraPhotoPath = "";
                publishImgAdapter = new CommunityPublishImgAdapter(rlvArticleImg, this, publishImgUrls, this);
                rlvArticleImg.setAdapter(publishImgAdapter);

            }

            updatePublishState();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data != null) {
                // The field now points at a new list, so a new adapter is built around it.
                publishImgUrls = data.getStringArrayListExtra("selectedImgPathList");
                if (publishImgUrls != null)
                    rlvArticleImg.setVisibility(View.VISIBLE);
                publishImgAdapter = new CommunityPublishImgAdapter(rlvArticleImg, this, publishImgUrls, this);
                rlvArticleImg.setAdapter(publishImgAdapter);
                updatePublishState();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 4) {
            if (data != null) {
                selectedTopic = (CommunityTopic) data.getSerializableExtra("selectedTopic");
                updateSelectedTopic();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            if (data != null) {
                selectedTag = (CommunityTag) data.getSerializableExtra("selectedTag");
                // Both id and name are replaced so the sent tag and the shown tag stay in step.
                selTagId = selectedTag.getId();
                selTagName = selectedTag.getName();
                updateSelectedTag(selTagName);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            // Reached when the detail screen of the new post returns OK; that result is passed on
            // to this screen's caller.
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


    /**
     * Orange only when a tag id and name are set, the title is non-empty, and either content is
     * non-empty or the list holds more than the placeholder. Otherwise grey. It changes only the
     * colour; the publish click runs its own checks.
     */
    public void updatePublishState() {

        if (TextUtils.isEmpty(selTagId) || TextUtils.isEmpty(selTagName)) {
            mHeaderBuilder.setRightTvColor(R.color.color_8f9ba6);
            return;
        }

        String title = etInputTitle.getText().toString();
        if (!TextUtils.isEmpty(title)) {

            String content = etInputContent.getText().toString();
            if (TextUtils.isEmpty(content) && (publishImgUrls == null || publishImgUrls.size() <= 1)) {
                mHeaderBuilder.setRightTvColor(R.color.color_8f9ba6);
            } else {
                mHeaderBuilder.setRightTvColor(R.color.color_fe663b);
            }
        } else {
            mHeaderBuilder.setRightTvColor(R.color.color_8f9ba6);
        }
    }

    private void updateSelectedTopic() {
        // The topic is shown wrapped as "# name #".
        tvSelectedTopic.setText("# " + selectedTopic.name + " #");
        tvSelectedTopic.setVisibility(View.VISIBLE);
    }

    private void clearSelectedTopic() {
        selectedTopic = null;
        tvSelectedTopic.setText("");
        tvSelectedTopic.setVisibility(View.GONE);
    }

    private void updateSelectedTag(String n) {
        tvSelectedTag.setText(n);
        tvSelectedTag.setVisibility(View.VISIBLE);
        updatePublishState();
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.setTitle("发帖");
        builder.setRightTvColor(R.color.color_8f9ba6);
        // Checks run in order: login, title, the shown tag text, then content or image. Only after
        // all pass is the non-cancellable loading dialog shown. publishArticle then runs 500 ms
        // later on the thread that created the Handler, here the main thread.
        builder.setRightTvOperate(R.string.publish, new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (ZhanToeflApp.isLogin() == false) {
                    LaunchOperate.openLoginActivity(CommunityPublishActivity.this);
                    // The login screen opens first, and then the stored login state is cleared.
                    ZhanToeflApp.logOut();
                    return;
                }

                final String title = etInputTitle.getText().toString();

                if (TextUtils.isEmpty(title)) {
                    ToastUtils.showShort("请先输入标题");
                    return;
                }

                if (TextUtils.isEmpty(tvSelectedTag.getText().toString())) {
                    ToastUtils.showShort("请先选择标签");
                    return;
                }

                final String content = etInputContent.getText().toString();
                if (TextUtils.isEmpty(content) && imgIsNull()) {
                    ToastUtils.showShort("请输入内容或选择图片");
                    return;
                }

                loadingDialog.showLoadingNoCancel();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        publishArticle(title, content);
                    }
                }, 500);
            }
        });
    }


    /**
     * Called by the image adapter after a photo is removed, so the button colour reflects the
     * shorter list.
     */
    @Override
    public void delPhoto() {
        updatePublishState();
    }


    /***
     * 图片的缩放方法
     *
     * @param srcPath
     *            ：源图片路径
     * @return
     */
    public static Bitmap getImage(String srcPath) {
        // A bounds-only decode reads the size, then a sample size is picked against an 800x480
        // target. Example: 3000x2000 is wider than 480, so be = (int)(3000/480) = 6. For 1000x3000
        // the height exceeds 800, so be = 3. A square image matches neither branch and keeps be =
        // 1.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // 现在主流手机比较多是800*480分辨率，所以高和宽我们设置为
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return CommunityPublishActivity.compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
    }

    /**
     * 质量压缩
     *
     * @param image
     * @return
     */
    public static Bitmap compressImage(Bitmap image) {
        // The first pass is PNG, where the quality value has no effect. While the result exceeds
        // 80 KB it re-encodes as JPEG, starting at quality 80 and dropping 10 per pass. The bytes
        // are then decoded back into a new Bitmap.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 80, baos);
        int options = 80;
        while ((baos.toByteArray().length / 1024) > 80) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());

        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);

        return bitmap;
    }


    /**
     * Writes the bitmap as PNG into the image cache directory. If writing throws, the trace is
     * printed, the partial file is deleted and the File is still returned.
     */
    public File saveBitmap(Bitmap bm, String fileName) {

        File file = getFilePath(ConstantValue.DirAppImgCache, fileName);

        try {
            FileOutputStream out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();
            }
        }

        return file;
    }

    /**
     * The directory and name are joined without a separator, so the directory string must end with
     * one for the file to land inside it.
     */
    public File getFilePath(String filePath, String fileName) {
        File file = null;
        this.makeRootDirectory(filePath);
        try {
            file = new File(filePath + fileName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return file;
    }


    /**
     * mkdir creates only the last path level, so the parent must already exist; any exception is
     * ignored.
     */
    public void makeRootDirectory(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {

        }
    }
}
