package com.sysavan.zhantoefl.bean.community;

public class TagDetailBean {
    public static class DataBean {
        public static class RowsBean {
        }
    }
}
