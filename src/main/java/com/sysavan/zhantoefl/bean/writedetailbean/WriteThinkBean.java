package com.sysavan.zhantoefl.bean.writedetailbean;

/**
 * 题目讲解视频（slice/{ctqaId}/detail）的返回结果，调用方不读取其内容
 */
public class WriteThinkBean {
}
