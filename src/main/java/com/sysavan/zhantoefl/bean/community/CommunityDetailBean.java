/*
 * Pairs the members inherited from DataCodeMsg with one CommunityArticleDetail payload, held in
 * the public data field.
 */
package com.sysavan.zhantoefl.bean.community;

import com.sysavan.zhantoefl.bean.DataCodeMsg;

import java.io.Serializable;

public class CommunityDetailBean extends DataCodeMsg implements Serializable{
	public CommunityArticleDetail data;

	public CommunityArticleDetail getData() {
		return data;
	}

	public void setData(CommunityArticleDetail data) {
		this.data = data;
	}
}
