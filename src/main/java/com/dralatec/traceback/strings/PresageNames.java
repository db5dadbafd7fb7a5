/*
 * Supplies a class name rebuilt by decodeString from a slice of the static charArray, and the
 * matching imported class. Both methods and decodeString read and write the shared roundState and
 * mixState counters modulo 128, and the parity of those values decides branches, so each call's
 * path depends on earlier calls. decodeString runs its stages in a fixed order: slice, optional
 * chained flag decoding, left rotation, optional reversal, then a per-char subtraction.
 */
package com.dralatec.traceback.strings;

import io.presage.Presage;

public final class PresageNames implements ClassNameSource {
    private static int roundState;
    private static int mixState = 1;
    private static char[] charArray = {};

    @Override
    public final String getClassName() {
        int round = mixState + 85;
        roundState = round % 128;
        // Interned, so equal names share one instance.
        String decodeString = decodeString(new int[]{}, "", true)
                .intern();
        int nextRound = roundState + 49;
        mixState = nextRound % 128;
        return decodeString;
    }

    @Override
    public final Class getClassType() {
        int round = mixState + 33;
        roundState = round % 128;
        Class<Presage> cls = Presage.class;
        int nextRound = roundState + 33;
        mixState = nextRound % 128;
        if (nextRound % 2 == 0) {
            // Even rounds deliberately throw a NullPointerException
            Object obj = null;
            obj.hashCode();
        }
        return cls;
    }

    private static String decodeString(int[] layout, String flags, boolean reverse) {
        try {
            byte[] bytes = null;
            if (flags != null) {
                int round = roundState + 3;
                mixState = round % 128;
                bytes = flags.getBytes("ISO-8859-1");
                if (round % 2 == 0) {
                    int trap = 34 / 0;
                }
            }
            // layout must have at least four entries: offset and length select the slice, and
            // shift and rotation drive the later stages.
            int offset = layout[0];
            int length = layout[1];
            int shift = layout[2];
            int rotation = layout[3];
            char[] val = new char[length];
            System.arraycopy(charArray, offset, val, 0, length);
            char[] decoded;
            if (bytes != null) {
                int round = roundState + 107;
                mixState = round % 128;
                decoded = new char[length];
                char previous = '\0';
                // Chained decoding: each char is its source doubled, plus one for a flag byte of
                // 1, minus the previous output; e.g. source 40, flag 0, previous 30 gives 80 - 30
                // = 50. flags must supply at least length bytes.
                for (int i = 0; i < length; i++) {
                    if (bytes[i] == 1) {
                        decoded[i] = (char) ((val[i] << 1) + 1 - previous);
                    } else {
                        decoded[i] = (char) ((val[i] << 1) - previous);
                    }
                    previous = decoded[i];
                }
            } else {
                decoded = val;
            }
            if (rotation > 0) {
                int round = mixState + 105;
                roundState = round % 128;
                char[] copy;
                int split;
                if (round % 2 != 0) {
                    copy = new char[length];
                    System.arraycopy(decoded, 0, copy, 1, length);
                    System.arraycopy(copy, 1, decoded, length << rotation, rotation);
                    split = length % rotation;
                } else {
                    copy = new char[length];
                    System.arraycopy(decoded, 0, copy, 0, length);
                    // Start of the tail in the left rotation; with length 6 and rotation 2, split
                    // is 4 and copy[0..1] moves to decoded[4..5].
                    split = length - rotation;
                    System.arraycopy(copy, 0, decoded, split, rotation);
                }
                // Completes the rotation by moving copy[rotation..] to the front, so abcdef
                // becomes cdefab.
                System.arraycopy(copy, rotation, decoded, 0, split);
            }
            char[] result;
            if (reverse) {
                result = new char[length];
                int i = 0;
                while (i < length) {
                    int round = roundState + 83;
                    mixState = round % 128;
                    if (round % 2 == 0) {
                        result[i] = decoded[length - i >> 0];
                        i += 104;
                    } else {
                        // Mirrors the index: with length 4, i = 0 reads decoded[3].
                        result[i] = decoded[length - i - 1];
                        i++;
                    }
                    int nextRound = mixState + 113;
                    roundState = nextRound % 128;
                }
            } else {
                result = decoded;
            }
            // Subtracts layout[2], which equals shift, from every char.
            if (shift > 0) {
                for (int i = 0; i < length; i++) {
                    result[i] -= layout[2];
                }
            }
            return new String(result);
        } catch (Throwable thrown) {
            // Any throwable, including a checked UnsupportedEncodingException from getBytes,
            // propagates unchanged through rethrow.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
