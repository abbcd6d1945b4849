/*
 * Declares an empty Serializable class with no fields or methods.
 */
package com.sysavan.zhantoefl.bean;

import java.io.Serializable;

public class   TagQuestionDataList implements Serializable {
}
