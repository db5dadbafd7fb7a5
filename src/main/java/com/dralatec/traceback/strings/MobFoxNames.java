/*
 * Yields a class name decoded from packed int data, with the data and kept length chosen by the
 * parity of a static counter, and returns the matching imported class type. decodeString splits
 * each pair of ints into four chars and runs them through BlockCipher.transform with a copy of the
 * key. It then cuts the result to the requested length.
 */
package com.dralatec.traceback.strings;

import com.mobfox.sdk.logging.MobFoxReport;

public final class MobFoxNames implements ClassNameSource {
    private static int mixState = 1;
    private static int roundState;

    /**
     * Key table; it is cloned in each decodeString call before use.
     */
    private static int[] cls_nameData = {};

    @Override
    public final String getClassName() {
        int round = roundState + 89;
        mixState = round % 128;
        int[] data;
        int length;
        if (round % 2 != 0) {
            data = new int[]{};
            length = 35;
        } else {
            data = new int[]{};
            length = 7;
        }
        return decodeString(data, length).intern();
    }

    @Override
    public final Class getClassType() {
        int round = mixState + 121;
        roundState = round % 128;
        if (round % 2 != 0) {
            // Odd rounds deliberately throw a NullPointerException
            Object[] nothing = null;
            int size = nothing.length;
        }
        return MobFoxReport.class;
    }

    private static String decodeString(int[] data, int length) {
        int round = roundState + 121;
        mixState = round % 128;
        char[] block = new char[4];
        // Each int holds two chars, so out is twice data.length.
        char[] out = new char[data.length << 1];
        int[] key = cls_nameData.clone();
        int nextRound = roundState + 1;
        mixState = nextRound % 128;
        for (int i = 0; i < data.length; i += 2) {
            // Each pair of ints holds four 16-bit chars forming one cipher block
            block[0] = (char) (data[i] >> 16);
            block[1] = (char) data[i];
            int next = i + 1;
            block[2] = (char) (data[next] >> 16);
            block[3] = (char) data[next];
            BlockCipher.transform(block, key, false);
            // The int pair at i feeds out[2i..2i+3]; e.g. i = 2 fills out[4..7].
            int pos = i << 1;
            out[pos] = block[0];
            out[pos + 1] = block[1];
            out[pos + 2] = block[2];
            out[pos + 3] = block[3];
        }
        // Only the first length chars are kept; length must not exceed out.length.
        String decodeString = new String(out, 0, length);
        int lastRound = roundState + 117;
        mixState = lastRound % 128;
        return decodeString;
    }
}
