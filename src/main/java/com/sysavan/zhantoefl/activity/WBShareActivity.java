/*
 * Subclasses the Umeng social library's WBShareCallBackActivity and adds no behaviour of its own.
 */
package com.sysavan.zhantoefl.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
