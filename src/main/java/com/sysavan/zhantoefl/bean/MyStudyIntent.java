package com.sysavan.zhantoefl.bean;

/**
 * 与 StudyIntent 同一接口（intention）的返回，读取已提交的意向详情
 */
public class MyStudyIntent extends StudyIntent {
}
