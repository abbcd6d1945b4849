/*
 * Declares an empty public class with no fields or methods.
 */
package com.sysavan.zhantoefl.network;

public class DataCallBack {
}
