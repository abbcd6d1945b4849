/*
 * Holds a boolean check result inside a DataCodeMsg subclass, and toString renders both levels.
 */
package com.sysavan.zhantoefl.bean;

import java.io.Serializable;

public class CheckCaptcha extends DataCodeMsg implements Serializable {
    private CheckResult data;

    public CheckResult getData() {
        return data;
    }

    public void setData(CheckResult data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Nests CheckResult.toString, giving for example
        // "CheckCaptcha{data=CheckResult{result=true}}", or "data=null" when no result is set.
        return "CheckCaptcha{" +
                "data=" + data +
                '}';
    }

    /**
     * A non-static inner class, so each instance created in code is tied to an enclosing
     * CheckCaptcha.
     */
    public class CheckResult {
        private boolean result;

        public boolean isResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }

        @Override
        public String toString() {
            return "CheckResult{" +
                    "result=" + result +
                    '}';
        }
    }
}
