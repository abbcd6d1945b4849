package com.sysavan.zhantoefl.bean;

public class UserAudioBean {
    public static class DataBean {
    }
}
