package com.radaee.util;

// Stand-in for the radaee PDF SDK's CommonUtil, which no registry serves; the search text is passed through unchanged.

public class CommonUtil {
    public static String bidiFormatCheck(String text) {
        return text;
    }
}
