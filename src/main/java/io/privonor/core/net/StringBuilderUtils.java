/*
 * Appends response, the char and errorResponse to sb in that order and returns sb, so "a", ':' and
 * "b" give "a:b".
 */
package io.privonor.core.net;

public final class StringBuilderUtils {
    public static StringBuilder appendAll(StringBuilder sb, String response, char c, String errorResponse) {
        return sb.append(response).append(c).append(errorResponse);
    }
}
