/*
 * Machine-grading response; the generic base is typed with MachineCorrectData as its data, which
 * holds the score and the uploaded audio path.
 */
package com.sysavan.zhantoefl.bean;

import com.sysavan.zhantoefl.bean.community.CodeMsgDataStatu;

/**
 * 机器批改（machinecorrect）的结果
 */
public class MachineCorrectResult extends CodeMsgDataStatu<MachineCorrectResult.MachineCorrectData> {

    /**
     * Static, so it can be created without an outer instance and stored by itself in
     * AbilityTestQuestion.
     */
    public static class MachineCorrectData {
        /**
         * 分数，满分 100
         */
        public float score;
        /**
         * 上传后的录音相对地址
         */
        public String userAudio;
    }
}
