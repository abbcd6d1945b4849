/*
 * data is a list of HomeBannerDataBean entries and stays null until set. ShareBean extends this
 * class unchanged, so its data is read through the same getData.
 */
package com.sysavan.zhantoefl.bean.homebanner;

import com.sysavan.zhantoefl.bean.DataCodeMsg;

import java.util.List;

/**
 * 广告位（advertisments）列表
 */
public class HomeBannerBean extends DataCodeMsg {
    public List<HomeBannerDataBean> data;

    public List<HomeBannerDataBean> getData() {
        return data;
    }

    public void setData(List<HomeBannerDataBean> data) {
        this.data = data;
    }
}
