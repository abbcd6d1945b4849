package com.sysavan.zhantoefl.bean.writedetailbean;

public class WriteThinkBean {
}
