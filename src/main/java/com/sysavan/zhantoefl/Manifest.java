/*
 * Holds the app's one custom permission name as a string constant.
 */
package com.sysavan.zhantoefl;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.sysavan.zhantoefl.permission.JPUSH_MESSAGE";
    }
}
