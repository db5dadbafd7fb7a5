/*
 * Gives a class name decoded from packed int data, together with the matching imported class. Two
 * static counters, updated modulo 128, pick the data and the kept length by parity in
 * getClassName. decodeString branches again on the same counters before splitting the ints into
 * chars.
 */
package com.dralatec.traceback.strings;

import com.flurry.android.FlurryAgent;

public final class FlurryNames implements ClassNameSource {
    private static int mixState = 1;
    private static int roundState;
    /**
     * Cipher key; decodeString clones it on each call, so whatever BlockCipher.transform does to
     * its key argument never reaches this field.
     */
    private static int[] cls_nameData = {};

    @Override
    public final String getClassName() {
        int round = roundState + 55;
        mixState = round % 128;
        int[] data;
        int length;
        if (round % 2 != 0) {
            data = new int[]{};
            length = 30;
        } else {
            data = new int[]{};
            length = 101;
        }
        String name = decodeString(data, length).intern();
        int nextRound = mixState + 25;
        roundState = nextRound % 128;
        return name;
    }

    @Override
    public final Class getClassType() {
        int round = mixState + 99;
        roundState = round % 128;
        if (round % 2 != 0) {
            // Odd rounds deliberately throw an ArithmeticException
            int trap = 59 / 0;
        }
        int nextRound = mixState + 43;
        roundState = nextRound % 128;
        return FlurryAgent.class;
    }

    private static String decodeString(int[] data, int length) {
        int round = roundState + 65;
        mixState = round % 128;
        char[] block;
        int outLength;
        if (round % 2 == 0) {
            block = new char[5];
            outLength = data.length / 0;
        } else {
            block = new char[4];
            // Each int carries two chars, so out holds twice data.length; e.g. four ints give
            // eight chars.
            outLength = data.length << 1;
        }
        char[] out = new char[outLength];
        int[] key = cls_nameData.clone();
        int nextRound = mixState + 93;
        roundState = nextRound % 128;
        // data needs an even length, since data[i + 1] is read for every i.
        for (int i = 0; i < data.length; i += 2) {
            // Each pair of ints holds four 16-bit chars forming one cipher block
            block[0] = (char) (data[i] >> 16);
            block[1] = (char) data[i];
            int next = i + 1;
            block[2] = (char) (data[next] >> 16);
            block[3] = (char) data[next];
            BlockCipher.transform(block, key, false);
            // Block i/2 starts at out index 2i; the pair at i = 2 fills out[4..7].
            int pos = i << 1;
            out[pos] = block[0];
            out[pos + 1] = block[1];
            out[pos + 2] = block[2];
            out[pos + 3] = block[3];
        }
        // Chars beyond length are dropped; a length larger than out makes the String constructor
        // throw IndexOutOfBoundsException.
        return new String(out, 0, length);
    }
}
