package com.sysavan.zhantoefl.bean;

import com.sysavan.zhantoefl.bean.homebanner.HomeBannerBean;

/**
 * 分享数据，与广告位同一接口（advertisments）
 */
public class ShareBean extends HomeBannerBean {
}
