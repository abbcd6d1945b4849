package com.sysavan.zhantoefl.bean;

/**
 * 保存视频进度的返回结果，调用方不读取其内容
 */
public class DataCodeStatu {
}
