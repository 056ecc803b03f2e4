package pro.xworld.app.utils;

import java.util.Arrays;

public class Base58 {
    public static final char[] ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz".toCharArray();
    public static final char zeroChar = ALPHABET[0];
    /**
     * The table covers ASCII only; -1 marks characters not in the alphabet.
     */
    public static final int[] digitIndex = new int[128];
    static {
        Arrays.fill(digitIndex, -1);
        for (int i = 0; i < ALPHABET.length; i++) {
            digitIndex[ALPHABET[i]] = i;
        }
    }

    /**
     * Copy the range [from, until) of the array
     */
    public static byte[] copyRange(byte[] original, int from, int until) {
        byte result[] = new byte[until - from];
        System.arraycopy(original, from, result, 0, result.length);
        return result;
    }

    public static byte[] decode(String input) throws IllegalArgumentException {
        // Shortcut for empty
        if (0 == input.length()) return new byte[0];
        int nLeadingZeros = 0;

        byte[] input58 = new byte[input.length()];
        for (int inputIndex = 0; inputIndex < input.length(); inputIndex++) {
            char c = input.charAt(inputIndex);
            // Characters of 128 or more would overflow digitIndex, so they are rejected up front.
            int digit = (c < 128) ? digitIndex[c] : -1;
            if (digit < 0) {
                throw new IllegalArgumentException("Illegal character " + c + " at " + inputIndex);
            }
            input58[inputIndex] = (byte) digit;
        }

        // Each leading '1' stands for one leading zero byte, which the division loop would
        // otherwise lose.
        while (nLeadingZeros < input58.length && input58[nLeadingZeros] == 0) {
            ++nLeadingZeros;
        }
        // Fill the output from the end to avoid mid-array shifts.
        byte[] decoded = new byte[input.length()];
        int outputStart = decoded.length;
        for (int inputStart = nLeadingZeros; inputStart < input58.length;) {
            // Each pass divides the whole base-58 number by 256 in place and emits the next lowest
            // byte.
            decoded[--outputStart] = decodeDivmod(input58, inputStart);
            // Advance only once the leading digit has been fully consumed.
            if (input58[inputStart] == 0) {
                inputStart++;
            }
        }

        // The output buffer is sized to the input length, so spare leading zeros are stripped
        // before the counted zeros are re-added.
        while (outputStart < decoded.length && decoded[outputStart] == 0) {
            ++outputStart;
        }
        // Copy result.
        return copyRange(decoded, outputStart - nLeadingZeros, decoded.length);
    }

    /**
     * Long division in place: number256 is replaced by the quotient, and the remainder is the next
     * digit in the new radix.
     */
    public static byte encodeDivmod(byte[] number256, int startAt, int radix, int divisor) {
        int remainder = 0;
        for (int i = startAt; i < number256.length; i++) {
            int digit256 = (int) number256[i] & 0xff;
            int temp = remainder * radix + digit256;
            number256[i] = (byte) (temp / divisor);
            remainder = temp % divisor;
        }
        return (byte) remainder;
    }

    public static byte decodeDivmod(byte[] number, int firstDigit) {
        int remainder = 0;
        for (int i = firstDigit; i < number.length; i++) {
            int digit58 = (int) number[i] & 0xff;
            int temp = remainder * 58 + digit58;
            number[i] = (byte) (temp / 256);
            remainder = temp % 256;
        }
        return (byte) remainder;
    }

    public static String encode(byte[] input) {
        // Shortcut empty
        if (0 == input.length) return "";

        int zeros = 0;
        while (zeros < input.length && input[zeros] == 0) {
            zeros++;
        }

        // Make a copy
        input = Arrays.copyOf(input, input.length);
        // Allocate enough space in big-endian base58 representation.
        char[] encoded = new char[input.length * 2];
        int outputStart = encoded.length;
        for (int inputStart = zeros; inputStart < input.length;) {
            encoded[--outputStart] = ALPHABET[encodeDivmod(input, inputStart, 256, 58)];
            // Advance only once the leading digit has been fully consumed.
            if (input[inputStart] == 0) {
                inputStart++;
            }
        }
        // Strip extra '1' if there are some after decoding.
        while (outputStart < encoded.length && encoded[outputStart] == zeroChar) {
            ++outputStart;
        }
        // Add as many leading '1' as there were leading zeros.
        while (--zeros >= 0) {
            encoded[--outputStart] = zeroChar;
        }
        // Return encoded string (including encoded leading zeros).
        return new String(encoded, outputStart, encoded.length - outputStart);
    }
}
