/*
 * Looks up the captcha that StubServer holds for a phone through its inbox endpoint and returns
 * the digits of the first "code" string. For example, a body containing "code": "4821" gives 4821;
 * a body with no match fails the test and shows the body.
 */
package com.sysavan.zhantoefl.activity.user;

import com.sysavan.zhantoefl.StubServer;

/** Reads the stand-in's captcha inbox. */
final class Accounts {

    private Accounts() {
    }

    static String captcha(String phone) throws Exception {
        String inbox = StubServer.get("/_stub/captcha?phone=" + phone);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"code\"\\s*:\\s*\"(\\d+)\"").matcher(inbox);
        if (!m.find()) {
            throw new AssertionError("no captcha for " + phone + ": " + inbox);
        }
        return m.group(1);
    }
}
