/*
 * Wraps a post's id and title; getData() returns the inner SimpleIdTitle.
 */
package com.sysavan.zhantoefl.bean;

import com.sysavan.zhantoefl.bean.community.CodeMsgDataStatu;

/**
 * 帖子的 id 与标题：data 为本类自身
 */
public class SimpleIdTitle extends CodeMsgDataStatu<SimpleIdTitle> {
    public String id;
    public String title;
}
