/*
 * Static string helpers that never throw on null input and return a neutral value instead: empty
 * checks, URL and mobile-number tests, lenient int conversion, joining, splitting with empty parts
 * dropped, separator trimming and a width-style character count.
 */
package com.elbevik.app.library.support.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Pattern;

/**
 * 字符串工具类：判空、拆分/拼接、数字转换和常见格式校验。
 */
public class StringUtils {

    /** 中国大陆手机号：1 开头，第二位 3-9，共 11 位数字 */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    private StringUtils() {
    }

    /**
     * null 或长度为 0 时返回 true（只含空格不算空）。
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 集合为 null 或没有元素时返回 true。
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * {@link #isEmpty(CharSequence)} 的反义。
     */
    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * 是否网络地址：以 http:// 或 https:// 开头（不区分大小写），其余都按本地路径处理。
     */
    public static boolean isHttpUrl(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * 是否中国大陆手机号码，例如 "13800000000"；调用前应去掉空格。
     */
    public static boolean isMobile(String phone) {
        // matches needs the whole string to fit, so "+8613800000000" or "138 0000 0000" fails.
        return phone != null && MOBILE_PATTERN.matcher(phone).matches();
    }

    /**
     * 转成 int，null 或无法解析时返回 0。
     */
    public static int toInt(Object value) {
        return toInt(value, 0);
    }

    /**
     * 把 value 的字符串形式（去掉首尾空白）转成 int，null 或无法解析时返回 defaultValue。
     */
    public static int toInt(Object value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number) {
            // Numbers go through intValue, so 3.9 gives 3 and a long outside int range wraps
            // instead of falling back to the default.
            return ((Number) value).intValue();
        }
        try {
            // " 42 " gives 42, while "12.5" or "1e3" throws and gives the default.
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 用 separator 拼接各元素，例如 ["a","b"] 和 "," 得到 "a,b"；null 元素按 "null" 拼接，集合为空时返回 ""。
     */
    public static String join(Collection<?> items, String separator) {
        if (items == null || items.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                // A separator goes before every item but the first; a null separator is appended
                // as "null".
                sb.append(separator);
            }
            sb.append(item);
            first = false;
        }
        return sb.toString();
    }

    /**
     * 按正则 regex 拆分（"|" 需写成 "\\|"），去掉空项；str 为空时返回空列表。
     */
    public static ArrayList<String> splitToList(String str, String regex) {
        ArrayList<String> list = new ArrayList<>();
        if (isEmpty(str)) {
            return list;
        }
        // split already drops trailing empty strings, and the length test removes leading and
        // inner ones, e.g. ",a,,b" with "," gives [a, b].
        for (String part : str.split(regex)) {
            if (part.length() > 0) {
                list.add(part);
            }
        }
        return list;
    }

    /**
     * 去掉首尾多余的分隔符 separator（按原文匹配），例如 ",a,b," 和 "," 得到 "a,b"；null 返回 ""。
     */
    public static String trimSeparator(String str, String separator) {
        if (str == null) {
            return "";
        }
        // An empty separator would loop forever below, since every string starts with "".
        if (isEmpty(separator)) {
            return str;
        }
        String result = str;
        // Repeated separators go too, e.g. ",,a," gives "a", and a string of separators only gives
        // "".
        while (result.startsWith(separator)) {
            result = result.substring(separator.length());
        }
        while (result.endsWith(separator)) {
            result = result.substring(0, result.length() - separator.length());
        }
        return result;
    }

    /**
     * 按显示宽度计数：ASCII 字符算 1，中文等其他字符算 2；null 为 0。
     */
    public static int getCharCount(String str) {
        if (str == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            // Counts UTF-16 units, so an emoji stored as a surrogate pair counts 4.
            count += str.charAt(i) < 0x80 ? 1 : 2;
        }
        return count;
    }
}
