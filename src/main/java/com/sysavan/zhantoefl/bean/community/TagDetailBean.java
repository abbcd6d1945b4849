package com.sysavan.zhantoefl.bean.community;

/**
 * 某标签下的帖子列表，与 RecommentBean 同一接口（community/posts）
 */
public class TagDetailBean extends RecommentBean {
}
