/*
 * Returns a new StringBuilder that already holds the given text; a null argument appends "null".
 */
package io.privonor.core.net;

public final class StringBuilderFactory {
    public static StringBuilder start(String code) {
        return new StringBuilder().append(code);
    }
}
