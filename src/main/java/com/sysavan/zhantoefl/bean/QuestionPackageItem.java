package com.sysavan.zhantoefl.bean;

public class QuestionPackageItem {
}
