/*
 * Callback delivering a workday string via addData, or a failure message via loadFail.
 */
package com.sysavan.zhantoefl.listener;

public interface ChooseDateClickListener {
    //加上数据
    void addData(String workday);

    //加载失败
    void loadFail(String msg);
}
