/*
 * Checks text fields and returns a localized error message built from string resources, or null
 * when the input passes. Each check tests in a fixed order: empty first, then special characters,
 * then length or format. It returns only the first failure, so a field holds at most one message.
 * The pattern helpers treat null or empty text as not matching, so the empty check must come first
 * to report it.
 */
package com.lc.youhuoer.util;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.youhuoer.R;

import java.util.regex.Pattern;

public class InputValidator {

    /**
     * A null view returns false, so it counts as filled; TextUtils.isEmpty is true for null or
     * zero-length text.
     */
    public static boolean isViewEmpty(TextView view) {
        return view != null && TextUtils.isEmpty(view.getText());
    }

    /**
     * edit must not be null, since getText is called on it directly.
     */
    public static boolean hasSpecialChars(EditText edit) {
        return hasSpecialChars(edit.getText());
    }

    public static boolean hasSpecialChars(CharSequence charSequence) {
        return matchesPattern(charSequence, SPECIAL_CHARS_PATTERN);
    }

    public static boolean hasDigits(EditText edit) {
        return hasDigits(edit.getText());
    }

    public static boolean hasDigits(CharSequence charSequence) {
        return matchesPattern(charSequence, DIGITS_PATTERN);
    }

    /**
     * matches() must cover the whole input, which is why both patterns are wrapped in ".*". Empty
     * content returns false before a matcher is built.
     */
    private static boolean matchesPattern(CharSequence content, Pattern pattern) {
        return !TextUtils.isEmpty(content) && pattern.matcher(content).matches();
    }

    public static String checkPhone(EditText etPhone) {
        String result = null;
        Resources res = etPhone.getResources();

        String field = res.getString(R.string.phone);
        // Rejects only empty input or special characters; length and digits are left to
        // checkPhoneFormat.
        if (isViewEmpty(etPhone)) {
            result = res.getString(R.string.failed_empty, field);
        } else if (hasSpecialChars(etPhone.getText())) {
            result = res.getString(R.string.failed_contains_spchars, field);
        }

        return result;
    }

    public static String checkPassword(EditText etPassword) {
        String result = null;
        Resources res = etPassword.getResources();
        int minLength = 6;
        int maxLength = 16; // TODO move to Const

        String field = res.getString(R.string.password);
        if (isViewEmpty(etPassword)) {
            result = res.getString(R.string.failed_empty, field);
        } else {
            Editable text = etPassword.getText();
            if (hasSpecialChars(text)) {
                result = res.getString(R.string.failed_contains_spchars, field);
            } else {
                // Bounds are inclusive: 6 and 16 pass, 5 gives failed_lessthen and 17 gives
                // failed_morethen; each limit goes into the message as a string.
                int len = text.length();
                if (len < minLength) {
                    result = res.getString(R.string.failed_lessthen, field, "" + minLength);
                } else if (len > maxLength) {
                    result = res.getString(R.string.failed_morethen, field, "" + maxLength);
                }
            }
        }

        return result;
    }

    public static String checkVerifyCode(EditText etVerifyCode) {
        String result = null;
        Resources res = etVerifyCode.getResources();

        String field = res.getString(R.string.verify_code);
        if (isViewEmpty(etVerifyCode)) {
            result = res.getString(R.string.failed_empty, field);
        }

        return result;
    }

    public static String checkPhoneFormat(EditText etPhone) {
        String result = null;
        Resources res = etPhone.getResources();

        String field = res.getString(R.string.phone);
        if (isViewEmpty(etPhone)) {
            result = res.getString(R.string.failed_empty, field);
        } else if (etPhone.length() != 11) {
            // FIXME use regex to check phone format depending on region
            result = res.getString(R.string.failed_wrong_phone_format);
        }

        return result;
    }

    /**
     * 中英文特殊字符
     */
    private static final Pattern SPECIAL_CHARS_PATTERN = Pattern
            .compile(
                    ".*[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]+.*");

    /**
     * Matches any text containing at least one digit anywhere, e.g. "ab3c".
     */
    private static final Pattern DIGITS_PATTERN = Pattern.compile(".*\\d+.*");

}
