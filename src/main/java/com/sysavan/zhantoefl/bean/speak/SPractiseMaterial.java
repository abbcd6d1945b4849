package com.sysavan.zhantoefl.bean.speak;

import com.sysavan.zhantoefl.bean.question.Material;

/**
 * 口语、写作题目的材料，与阅读听力的 Material 同为题目内容中的 material
 */
public class SPractiseMaterial extends Material {
}
