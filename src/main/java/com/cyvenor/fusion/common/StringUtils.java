/*
 * Small string helpers: a null-or-empty check, substitution of a default for empty input, and a
 * digits-only test.
 */
package com.cyvenor.fusion.common;

import java.util.regex.Pattern;

public class StringUtils {

    /**
     * 过滤字符串(为空就返回""空字符串)
     *
     * @param src 字符串
     * @return 字符串
     */
    public static String filterString(String src) {
        return filterString(src, "");
    }

    /**
     * 过滤字符串(为空就返回默认的字符串)
     *
     * @param src 字符串
     * @return 字符串
     */
    public static String filterString(String src, String defaultSrc) {
        // Only null or zero length counts as empty; a string of spaces such as " " is returned
        // unchanged.
        if (!isEmpty(src)) {
            return src;
        }
        return defaultSrc;
    }

    public static boolean isEmpty(CharSequence value) {
        return (((value == null) || (value.length() == 0)));
    }

    public static boolean isNumeric(String src) {
        if (isEmpty(src)) {
            return false;
        }
        // The pattern also accepts zero digits, but empty input was already rejected above, so
        // "123" matches while "12a" and "-1" don't.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(src).matches();
    }


}
