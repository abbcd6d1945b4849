package com.sysavan.zhantoefl.bean.speak;

import com.sysavan.zhantoefl.bean.question.QuestionQuestion;

/**
 * 口语、写作小题的题干，与 QuestionQuestion 同为 questionDetail 中的 question
 */
public class SQuestionInfo extends QuestionQuestion {
}
