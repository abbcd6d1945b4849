package com.sysavan.zhantoefl.bean;

public class AbilityTestResult {
}
