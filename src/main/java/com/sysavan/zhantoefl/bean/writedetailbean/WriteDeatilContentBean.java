package com.sysavan.zhantoefl.bean.writedetailbean;

import com.sysavan.zhantoefl.bean.speak.SPractiseContent;

/**
 * 写作题目的内容，结构与口语题目的内容相同
 */
public class WriteDeatilContentBean extends SPractiseContent {
}
