package com.sysavan.zhantoefl.bean.writedetailbean;

public class WriteDetailDataBean {
    public static class video {
    }
}
