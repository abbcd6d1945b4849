package com.sysavan.zhantoefl.bean.question;

public class AbilityGetResultBean {
    public static class data {
    }
}
