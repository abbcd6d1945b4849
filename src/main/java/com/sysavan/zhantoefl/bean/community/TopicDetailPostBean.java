package com.sysavan.zhantoefl.bean.community;

public class TopicDetailPostBean {
    public static class DataBean {
        public static class RowsBean {
        }
    }
}
