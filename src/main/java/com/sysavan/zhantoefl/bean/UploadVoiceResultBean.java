/*
 * Pairs a DataCodeMsg status with an UploadVoiceResult payload in public fields that also have
 * plain accessors; UploadVoiceResultInfo has the same two fields.
 */
package com.sysavan.zhantoefl.bean;

import java.io.Serializable;

public class UploadVoiceResultBean implements Serializable {

    public DataCodeMsg status;
    public UploadVoiceResult data;

    public DataCodeMsg getStatus() {
        return status;
    }

    public void setStatus(DataCodeMsg status) {
        this.status = status;
    }

    public UploadVoiceResult getData() {
        return data;
    }

    public void setData(UploadVoiceResult data) {
        this.data = data;
    }
}
