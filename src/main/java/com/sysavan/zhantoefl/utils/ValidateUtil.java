/*
 * One precompiled pattern is shared by every call, so each check runs without compiling a regex.
 */
package com.sysavan.zhantoefl.utils;

import java.util.regex.Pattern;

public class ValidateUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为大陆手机号：1 开头、第二位 3-9，共 11 位
     */
    public static boolean isMobile(String number) {
        // Null gives false instead of throwing; a second digit of 2, or a length of 10 or 12
        // digits, also fails.
        return number != null && MOBILE.matcher(number).matches();
    }
}
