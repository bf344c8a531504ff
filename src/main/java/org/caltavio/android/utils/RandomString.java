/*
 * Produces random strings of a fixed length from digits and Latin letters, drawing each character
 * from SecureRandom into a buffer reused on every call.
 */
package org.caltavio.android.utils;

import java.security.SecureRandom;
import java.util.Random;

public class RandomString {

    /**
     * 10 digits, 26 lowercase and 26 uppercase letters, so 62 symbols in all.
     */
    private static final char[] symbols;

    static {
        StringBuilder tmp = new StringBuilder();
        for (char ch = '0'; ch <= '9'; ++ch)
            tmp.append(ch);
        for (char ch = 'a'; ch <= 'z'; ++ch)
            tmp.append(ch);
        for (char ch = 'A'; ch <= 'Z'; ++ch)
            tmp.append(ch);
        symbols = tmp.toString().toCharArray();
    }

    private final Random random = new SecureRandom();

    /**
     * Shared by every nextString call on the instance; new String copies it, so earlier results do
     * not change.
     */
    private final char[] buf;

    public RandomString(int length) {
        if (length < 1)
            throw new IllegalArgumentException("length < 1: " + length);
        buf = new char[length];
    }

    public String nextString() {
        for (int idx = 0; idx < buf.length; ++idx)
            buf[idx] = symbols[random.nextInt(symbols.length)];
        return new String(buf);
    }
}
