/*
 * Builds random strings of a fixed length, set at construction and at least 1, from the 62 digits
 * and letters, drawing each character from a SecureRandom.
 */
package br.ralvaro.simet.measuresystemcommonsjava.util;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Random alphanumeric strings of a fixed length.
 */
public class RandomString {

    private static final char[] SYMBOLS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final Random random = new SecureRandom();
    private final char[] buf;

    public RandomString(int length) {
        if (length < 1) {
            throw new IllegalArgumentException("length < 1: " + length);
        }
        this.buf = new char[length];
    }

    public String nextString() {
        for (int idx = 0; idx < buf.length; ++idx) {
            // nextInt's bound is exclusive, so each index falls in 0..61.
            buf[idx] = SYMBOLS[random.nextInt(SYMBOLS.length)];
        }
        return new String(buf);
    }
}
