/*
 * Shows a swipeable set of three guide pages built from SplashFragment, with the toolbar hidden. A
 * skip button opens the main screen, puts the ability test start on top of it, and closes this
 * screen.
 */
package com.sysavan.zhantoefl.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.fragment.SplashFragment;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.ScreenUtil;

public class SplashActivity extends BaseActivity {

	private Button skipBtn;
	private ViewPager pager;

	/**
	 * 当前Activity渲染函数 <br/>
	 * 在这里完成界面渲染, 绑定事件
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The guide screen runs full screen, so the base class's toolbar is hidden before the
		// views are set up.
		mHeaderBuilder.goneToolbar();
		initView();
		setListener();
		initPager();
		ScreenUtil.init(this);
	}

	void initView() {
		skipBtn = (Button) getViewById(R.id.skip_btn);
		pager = (ViewPager) getViewById(R.id.pager);
	}

	@Override
	protected void initTitleBar(ToolBarActivity.HeaderBuilder headerBuilder) {
		
	}

	private void initPager() {
		TabPageIndicatorAdapter mAdapter = new TabPageIndicatorAdapter(this.getSupportFragmentManager());
		pager.setAdapter(mAdapter);
	}

	private void setListener() {
		// Skipping gives the same stacking as ShowActivity's ability-test handler: main screen
		// below, test on top.
		skipBtn.setOnClickListener(new OnClickListener() {
			@Override
			protected void clickOperate() {
				LaunchOperate.openMainActivity(SplashActivity.this);
				LaunchOperate.openAbilityTestStartA(SplashActivity.this);
				finish();
			}
		});
	}

	/**
	 * Each position from 0 to 2 gets a new SplashFragment built for that index.
	 */
	protected class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Fragment getItem(int position) {
			return geFragment(position);
		}

		/**
		 * Without a call to super, pages that scroll out of view are never detached, so all three
		 * stay alive while the pager is shown.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		};

	}

	private Fragment geFragment(int index) {
		return SplashFragment.newInstance(index);
	}


    @Override
    protected int getContentResId() {
        return R.layout.activity_splash;
    }

}
