package com.sysavan.zhantoefl.bean.community;

public class CommentBean {
    public static class DataBean {
        public static class RowsBean {
        }
    }
}
