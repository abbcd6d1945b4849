/*
 * Fixes CodeMsgDataStatu's type argument to String and adds no members of its own.
 */
package com.sysavan.zhantoefl.bean;

import com.sysavan.zhantoefl.bean.community.CodeMsgDataStatu;

public class AbilityReportResult extends CodeMsgDataStatu<String> {
}
