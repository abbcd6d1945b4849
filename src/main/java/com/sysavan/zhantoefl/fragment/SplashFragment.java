/*
 * Shows one of three full-screen splash images, chosen by index. On the page with index 2, tapping
 * the open-app area starts the main screen and then the ability-test start screen, and finishes
 * the host activity.
 */
package com.sysavan.zhantoefl.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.fragment.base.BaseFragment;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.utils.LaunchOperate;

public class SplashFragment extends BaseFragment{

    /**
     * Position of this page; it must be 0, 1 or 2 to pick an entry of images.
     */
    int index;

    ImageView ivBg;

    RelativeLayout openAppLayout;

    /**
     * index is set as a field and also passed as an argument, so it is kept if the system
     * re-creates the fragment.
     */
    public static SplashFragment newInstance(int index){
        SplashFragment fragment = new SplashFragment();
        fragment.index = index;
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // The argument wins over the field, and the field's own value is the fallback when the
            // key is missing.
            index = getArguments().getInt("index", index);
        }
        initView();
        setListener();
        ivBg.setBackgroundResource(images[index]);
    }


    void initView(){
        ivBg = (ImageView) getViewById(R.id.iv_bg);
        openAppLayout = (RelativeLayout) getViewById(R.id.rl_openapp);
    }

    void setListener(){
        openAppLayout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Taps on the first two pages do nothing.
                if (index == 2) {
                    LaunchOperate.openMainActivity(getActivity());
                    LaunchOperate.openAbilityTestStartA(getActivity());
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_splash;
    }

    /**
     * One background per index, in page order.
     */
    int[] images = new int[]{R.mipmap.splash_index_one, R.mipmap.splash_index_two, R.mipmap.splash_index_three};


}
