package com.sysavan.zhantoefl.bean.speak;

public class SPractiseMaterial {
}
