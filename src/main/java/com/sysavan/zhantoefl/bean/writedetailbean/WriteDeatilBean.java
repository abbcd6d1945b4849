/*
 * Top-level writing reply with the same shape as SPractiseInfo, but its data type adds ctqaId and
 * video.
 */
package com.sysavan.zhantoefl.bean.writedetailbean;

/**
 * 写作题目（common/question）的返回结果
 */
public class WriteDeatilBean {
    private WriteDetailDataBean data;

    public WriteDetailDataBean getData() {
        return data;
    }

    public void setData(WriteDetailDataBean data) {
        this.data = data;
    }
}
