package com.sysavan.zhantoefl.bean;

public class MachineCorrectResult {
    public static class MachineCorrectData {
    }
}
