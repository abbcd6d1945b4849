package com.sysavan.zhantoefl.constant;

/**
 * 听力、口语、写作页面共用的配置
 */
public class CommonConfig {
    // 听力音频下载缓存目录，按链接的 md5 命名
    public static final String DirAppCacheListen = ConstantValue.DirAppCacheListen;
}
