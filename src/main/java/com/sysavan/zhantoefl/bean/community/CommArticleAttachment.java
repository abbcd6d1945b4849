package com.sysavan.zhantoefl.bean.community;

public class CommArticleAttachment {
}
