/*
 * Static checks for login, registration, phone, verification code and ID card input. Each check
 * shows a toast for the first rule that fails and returns false, so callers only act on the
 * boolean. The combined checks use &&, so the password is checked and toasted only when the name
 * passes. Every regex check goes through isMatch, which rejects null or empty input.
 */
package com.galtenix.sdk.helper;

import com.galtenix.sdk.constant.SDKConstants;
import com.galtenix.sdk.util.ToastUtils;

import java.util.regex.Pattern;

public class SDKInputCheckHelper {

    /**
     * 验证帐号和密码格式
     */
    public static boolean checkNameAndPwd(String username, String password) {
        // Short-circuits, so at most one toast is shown per call.
        if (checkName(username) && checkPassword(password)) {
            return true;
        }
        return false;
    }

    /**
     * 验证注册时帐号和密码格式
     */
    public static boolean checkRegisterNameAndPwd(String username, String password) {
        if (checkRegisterName(username) && checkPassword(password)) {
            return true;
        }
        return false;
    }

    /**
     * 验证手机号和密码格式
     */
    public static boolean checkPhoneNameAndPwd(String username, String password) {
        if (checkPhoneName(username) && checkPassword(password)) {
            return true;
        }
        return false;
    }

    /**
     * 验证帐号格式
     */
    public static boolean checkName(String username) {
        // Login account names get no format check; every value passes.
        return true;
    }

    /**
     * 验证注册帐号格式
     */
    public static boolean checkRegisterName(String username) {
        // Requires 6 to 20 digits, letters or underscores. "123456" passes this check but fails
        // the all-digits check below.
        if (!isMatch("^[0-9a-zA-Z_]{6,20}$", username)) {
            ToastUtils.showShort("帐号只能是6~20位数字、字母、下划线");
            return false;
        }
        if (isMatch("^[0-9]*$", username)) {
            ToastUtils.showShort("帐号不能为纯数字");
            return false;
        }
        return true;
    }

    /**
     * 验证密码格式
     */
    public static boolean checkPassword(String password) {
        // Pattern.matches must match the whole string, so no anchors are needed: "abc12" (5 chars)
        // and "abc-123" both fail.
        if (!isMatch("[A-Za-z\\d]{6,20}", password)) {
            ToastUtils.showShort("密码只能是6~20位数字或字母");
            return false;
        }
        return true;
    }

    /**
     * 验证手机号码格式
     */
    public static boolean checkPhoneName(String username) {
        // The length is compared with the constant first, then the regex requires exactly 11
        // digits starting with 1; both failures show the same message.
        if (username.length() != SDKConstants.NUMBER_PHONE_NUMBERS) {
            ToastUtils.showShort("请输入正确的手机号");
            return false;
        }
        if (!isMatch("^1\\d{10}$", username)) {
            ToastUtils.showShort("请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * 验证验证码格式
     */
    public static boolean checkCode(String code) {
        // Separate messages for empty and too short; any code of 4 or more characters passes, with
        // no check on its characters.
        if (code.length() == 0) {
            ToastUtils.showShort("请输入验证码");
            return false;
        }
        if (code.length() < 4) {
            ToastUtils.showShort("验证码有误，请重试");
            return false;
        }
        return true;
    }

    /**
     * 验证输入身份证号
     */
    public static boolean checkIDCard(String idcard) {
        // Accepts only two shapes: 15 digits, or 18 characters ending in a digit, X or x. The
        // leading digit is nonzero and the month and day digits are range-checked; no check digit
        // is computed.
        if (isMatch("^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$", idcard) ||
                isMatch("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9Xx])$", idcard)) {
            return true;
        } else {
            ToastUtils.showShort("请输入正确的身份证号");
            return false;
        }
    }

    /**
     * Returns false for null or empty input before the pattern is tried.
     */
    public static boolean isMatch(String regex, CharSequence input) {
        return input != null && input.length() > 0 && Pattern.matches(regex, input);
    }
}
