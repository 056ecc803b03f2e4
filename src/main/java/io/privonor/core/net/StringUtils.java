/*
 * Joins the two strings with +, so a null argument appears as the text "null".
 */
package io.privonor.core.net;

public final class StringUtils {
    public static String concat(String first, String second) {
        return first + second;
    }
}
