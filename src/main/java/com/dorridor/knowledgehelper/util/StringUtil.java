package com.dorridor.knowledgehelper.util;

public class StringUtil {

    /**
     * True for null and "". A string of spaces is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Number of characters (code points), so "张三" counts 2 and "ab" counts 2; null counts 0.
     */
    public static int calculateWordNumber(String str) {
        if (str == null) {
            return 0;
        }
        return str.codePointCount(0, str.length());
    }
}
