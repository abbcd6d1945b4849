/*
 * Serializable, so an instance can be written out and read back with standard Java serialization.
 */
package com.sysavan.zhantoefl.bean;

import java.io.Serializable;

/**
 * 上传录音后的文件地址，为 UploadVoiceResultBean、UploadVoiceResultInfo 的 data
 */
public class UploadVoiceResult implements Serializable {
    public String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
