package com.sysavan.zhantoefl.bean.community;

public class ChatBean {
    public static class DataBean {
    }
}
