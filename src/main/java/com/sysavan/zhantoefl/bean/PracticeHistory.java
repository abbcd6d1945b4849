package com.sysavan.zhantoefl.bean;

import java.util.List;

/**
 * 历史练习报告，与 ReportListBean 同一接口（report/list）：data 为本类的列表，每项即一份 ReportListBean.Data
 */
public class PracticeHistory extends ReportListBean.Data {
    public List<PracticeHistory> data;
}
