package com.renvozo.app.utils;

public class PearlTextUtils {

    /**
     * method to check if a text is blank (including null)
     *
     * @param text - String to check for blank-ness
     * @return boolean
     */
    public static boolean isBlank(String text) {
        // trim() removes spaces and control characters, so whitespace-only text counts as blank.
        return (text == null || text.trim().length() == 0);
    }


    /**
     * gets null string if the text is blank, otherwise the same text
     *
     * @param text
     * @return null or the passed text
     */
    public static String nullIfBlank(String text) {
        return isBlank(text) ? null : text;
    }

    /**
     * Gets the substring after the last occurrence of a separator. The separator
     * is not returned.
     *
     * @param str the String to get a substring from, may be null
     * @param separator the String to search for, may be null
     * @return the substring after the last occurrence of the separator, null if blank String input
     */

    public static String substringAfterLast(String str, String separator) {
        // A blank input gives null, but a blank separator gives "", so callers have to handle
        // both.
        if (isBlank(str)) {
            return null;
        }
        if (isBlank(separator)) {
            return "";
        }
        int pos = str.lastIndexOf(separator);
        // A separator found at the very end means there is nothing after it. For example, "a/b/"
        // with "/" gives "".
        if (pos == -1 || pos == str.length() - separator.length()) {
            return "";
        }
        return str.substring(pos + separator.length());
    }

}
