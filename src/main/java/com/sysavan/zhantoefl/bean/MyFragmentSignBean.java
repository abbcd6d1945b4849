/*
 * Sign-in response whose data holds the total number of sign-in days and today's flag, both kept
 * as strings.
 */
package com.sysavan.zhantoefl.bean;

/**
 * 签到统计：累计签到天数与今天是否已签到（"0" 或空为未签到）
 */
public class MyFragmentSignBean extends DataCodeMsg {
    public SignData data;

    public SignData getData() {
        return data;
    }

    public void setData(SignData data) {
        this.data = data;
    }

    public static class SignData {
        public String count;
        /**
         * A not-signed-in check must accept "0", an empty string, and null when the field is
         * missing.
         */
        public String isSignIn;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getIsSignIn() {
            return isSignIn;
        }

        public void setIsSignIn(String isSignIn) {
            this.isSignIn = isSignIn;
        }
    }
}
