/*
 * Single-method callback asking the implementer to reload its data through refreshData.
 */
package com.sysavan.zhantoefl.listener;

public  interface OnRefreshListener
{
    void refreshData();
}
