/*
 * Holds one ability-test question as parsed from the server, plus the user's local answer state.
 * The same class also serves as the response wrapper, whose data is the list of questions.
 */
package com.sysavan.zhantoefl.bean;

import com.sysavan.zhantoefl.bean.community.CodeMsgDataStatu;
import com.sysavan.zhantoefl.bean.speak.ChoiceItem;

import java.util.List;

/**
 * 能力测试题目：data 为本类的列表；choiceItems、userAnswer、isUserSpeaked、machineCorrectData 为本地作答记录
 */
public class AbilityTestQuestion extends CodeMsgDataStatu<List<AbilityTestQuestion>> {
    public String question;
    public String questionType;  //"单选" 或多选
    public String option;  //选项，json 字符串数组
    public String answer;  //正确答案字母，如 "AC"
    public String difficulty;  //B1、B2、C1、C2
    public String tag;  //考查的能力
    public String readingText;
    public String listeningAudio;
    public String sampleAudio;

    public List<ChoiceItem> choiceItems;
    /**
     * 选择题为所选字母，口语题为录音文件路径
     */
    public String userAnswer;
    public boolean isUserSpeaked;
    /**
     * Keeps the grading result with its question, so its score and uploaded audio path stay next
     * to the local answer.
     */
    public MachineCorrectResult.MachineCorrectData machineCorrectData;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
