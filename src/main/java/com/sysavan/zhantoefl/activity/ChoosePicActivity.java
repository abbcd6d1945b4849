/*
 * Lets the user pick images from the device's media store in a grid and returns the chosen file
 * paths to the caller. The paths already selected arrive in the launching intent and are handed to
 * ChoosePicsAdapter, which tracks the selection. The title bar's finish action reads the adapter's
 * selected list back and returns it with RESULT_OK under the same extra key.
 */
package com.sysavan.zhantoefl.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseLoadActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.adapter.ChoosePicsAdapter;
import com.sysavan.zhantoefl.listener.OnClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ChoosePicActivity extends BaseLoadActivity {

    private GridView gvChoosePics;

    private ArrayList<String> selectedImgPathList;

    private ChoosePicsAdapter picsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        initViews();
        findAllImgFiles();
    }

    private void getIntentData() {
        // This is null if the caller sent no such extra; it is passed to the adapter as it comes.
        selectedImgPathList = getIntent().getStringArrayListExtra("selectedImgPathList");
    }

    private void initViews() {
        gvChoosePics = (GridView) getViewById(R.id.gv_choose_image_pics);
    }

    private ArrayList<String> findAllImgFiles() {
        // The intent only carries the external images URI; getData returns that same URI for the
        // query below.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Uri uri = intent.getData();
        ArrayList<String> list = new ArrayList<String>();
        String[] proj = { MediaStore.Images.Media.DATA };

        // This query runs on the UI thread. The cursor is closed once read, and a null cursor leaves
        // the grid empty.
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows whose file is no longer on disk are skipped.
                    if (new File(path).exists()) {
                        list.add(new File(path).getAbsolutePath());
                    }
                }
            } finally {
                cursor.close();
            }
        }
        // Reversed so the last rows returned appear first in the grid; the query asks for no sort
        // order, so the starting order is the provider's default.
        Collections.reverse(list);
        picsAdapter = new ChoosePicsAdapter(this, list, selectedImgPathList);
        gvChoosePics.setAdapter(picsAdapter);
        // The loading indicator is hidden once the grid is set, also when no images were found.
        goneLoading();
        return list;
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_choose_pic;
    }

    @Override
    public void refreshData() {

    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.setTitle("选择图片");
        builder.setRightTvColor(R.color.color_fe663b);
        builder.setRightTvSize(14.0F);
        builder.setRightTvOperate(R.string.finish, new OnClickListener() {
            @Override
            protected void clickOperate() {
                Intent intent = new Intent();
                // The result uses the same extra key as the input, so the caller reads back the
                // selection under the key it sent.
                ArrayList<String> selectedPathList = picsAdapter.getSelectedUrlPathList();
                intent.putStringArrayListExtra("selectedImgPathList", selectedPathList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
