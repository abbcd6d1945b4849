package com.sysavan.zhantoefl.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidateUtilTest {

    @Test
    public void acceptsMainlandMobileNumbers() {
        assertTrue(ValidateUtil.isMobile("13812345678"));
        assertTrue(ValidateUtil.isMobile("15000000000"));
        assertTrue(ValidateUtil.isMobile("19912345678"));
    }

    @Test
    public void rejectsOtherInput() {
        assertFalse(ValidateUtil.isMobile(""));
        assertFalse(ValidateUtil.isMobile(null));
        assertFalse(ValidateUtil.isMobile("12812345678"));   // second digit 2
        assertFalse(ValidateUtil.isMobile("23812345678"));   // not starting with 1
        assertFalse(ValidateUtil.isMobile("1381234567"));    // 10 digits
        assertFalse(ValidateUtil.isMobile("138123456789"));  // 12 digits
        assertFalse(ValidateUtil.isMobile("1381234567a"));
        assertFalse(ValidateUtil.isMobile("138 1234 5678"));
    }
}
