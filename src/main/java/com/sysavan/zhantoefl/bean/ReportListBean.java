package com.sysavan.zhantoefl.bean;

public class ReportListBean {
    public static class Data {
    }
}
