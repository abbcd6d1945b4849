/*
 * Commit outcome callback. commitSuccess takes nothing, while commitFail receives a
 * DataBooleanBean.
 */
package com.sysavan.zhantoefl.listener;

import com.sysavan.zhantoefl.bean.DataBooleanBean;

public interface OnStudyTargetListener {
    public void commitSuccess();

    public void commitFail(DataBooleanBean bean);
}
