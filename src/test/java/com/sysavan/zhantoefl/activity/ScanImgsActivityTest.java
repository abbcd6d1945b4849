/*
 * Opens the image viewer with three picture URLs and a start position, then checks the page
 * counter before and after paging.
 */
package com.sysavan.zhantoefl.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanImgsActivityTest {

    /** C12: the viewer opens on the picture it was given and counts pages as the user swipes. */
    @Test
    public void pagesThroughThePictures() {
        // pos is zero-based: position 1 is the second of three pictures, so the counter reads 2/3.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://media8.learnsite.example/uploads/sample1.png",
                "http://media8.learnsite.example/uploads/sample2.png", "http://media8.learnsite.example/uploads/sample3.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanImgsActivity.class)
                .putStringArrayListExtra("imgurls", urls).putExtra("pos", 1);
        ScanImgsActivity activity = Robolectric.buildActivity(ScanImgsActivity.class, intent).setup().get();
        TextView index = activity.findViewById(R.id.tv_scan_imgs_index);
        assertEquals("2/3", index.getText().toString());
        ((ViewPager) activity.findViewById(R.id.vp_scan_imgs)).setCurrentItem(2);
        // The counter is read straight after setCurrentItem(2), so it must update as soon as the
        // page changes, giving 3/3.
        assertEquals("3/3", index.getText().toString());
    }
}
