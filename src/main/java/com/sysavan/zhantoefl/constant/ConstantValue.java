/*
 * Builds every cache directory from one base path under external storage and creates that base
 * once in a static block. It also turns a remote url into a file path inside a cache directory.
 * CommonConfig re-exports the listen directory.
 */
package com.sysavan.zhantoefl.constant;

import android.os.Environment;

import java.io.File;

/**
 * 本地文件目录（应用的外部文件目录下），目录字符串都以 "/" 结尾。
 */
public class ConstantValue {

    /**
     * Built by hand from the external storage root plus the package's files path, not obtained
     * from a Context.
     */
    private static final String DirApp = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Android/data/com.sysavan.zhantoefl/files/";
    // 拍照、发帖图片
    public static final String DirAppImgCache = DirApp + "img/";
    // 自己的口语录音
    public static final String DirAppCacheVoice = DirApp + "voice/";
    // 下载的听力音频
    public static final String DirAppCacheListen = DirApp + "listen/";
    // 机器评分用的录音(WAV)
    public static final String DirMachineUserAudio = DirApp + "machine/";
    // 评论、私聊、回帖里的语音
    private static final String DirCommentVoice = DirApp + "comment/";
    // 排行榜和录音列表里的语音
    private static final String DirSpeakChartVoice = DirApp + "speakchart/";

    static {
        // 子目录的上一级要先存在（有的调用只 mkdir 最后一级）
        new File(DirApp).mkdirs();
    }

    /**
     * 评论语音的本地缓存路径
     */
    public static String getCommentVoiceCache(String url) {
        return cachePath(DirCommentVoice, url);
    }

    /**
     * 口语录音（排行榜、我的录音）的本地缓存路径
     */
    public static String getSpeakChartVoiceCache(String url) {
        return cachePath(DirSpeakChartVoice, url);
    }

    /**
     * 目录 + 链接最后一段（去掉参数）；目录不存在时先建好
     */
    private static String cachePath(String dir, String url) {
        // Runs on every call; mkdirs returns false when the directory already exists, and that
        // result is ignored.
        new File(dir).mkdirs();
        // For a url ending in /voice/7.amr?t=1, the name becomes 7.amr?t=1 and then 7.amr once the
        // query is cut. A url with no slash is used whole, since -1 + 1 is 0. Urls in different
        // paths with the same last segment share one file.
        String name = url.substring(url.lastIndexOf('/') + 1);
        int queryPos = name.indexOf('?');
        if (queryPos >= 0) {
            name = name.substring(0, queryPos);
        }
        return dir + name;
    }
}
