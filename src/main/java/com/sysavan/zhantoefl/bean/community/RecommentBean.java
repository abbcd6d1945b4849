package com.sysavan.zhantoefl.bean.community;

public class RecommentBean {
    public static class DataBean {
        public static class RowsBean {
        }
    }
}
