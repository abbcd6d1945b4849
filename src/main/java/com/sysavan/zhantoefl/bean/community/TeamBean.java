package com.sysavan.zhantoefl.bean.community;

public class TeamBean {
    public static class DataBean {
    }
}
