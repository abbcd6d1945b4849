package com.sysavan.zhantoefl.bean.writedetailbean;

import com.sysavan.zhantoefl.bean.question.AbilityGetResultBean;

/**
 * 能力测试结果，与 AbilityGetResultBean 同一接口（common/test），只用来判断是否做过能力测试
 */
public class AbilityResponse extends AbilityGetResultBean {
}
