/*
 * Supplies a class name and the matching imported class through the ClassNameSource interface,
 * with the name rebuilt at run time by decodeString from a slice of a packed char table. Two
 * static counters, roundState and mixState, are shared by all methods and advanced modulo 128 on
 * each call. The parity of each new value picks a branch, so the path a call takes depends on the
 * calls made before it.
 */
package com.dralatec.traceback.strings;

import com.apptracker.android.track.AppTracker;

public final class AppTrackerNames implements ClassNameSource {
    /**
     * Both counters stay in 0..127 because every write stores a value % 128.
     */
    private static int roundState;
    private static int mixState = 1;
    /**
     * Packed source chars; decodeString copies one slice of it, chosen by the layout offset and
     * length.
     */
    private static char[] charArray = {};

    @Override
    public final String getClassName() {
        int round = roundState + 103;
        mixState = round % 128;
        // The result is interned, so repeated calls return one canonical String instance for equal
        // contents.
        String decodeString = decodeString(new int[]{},
                "",
                true).intern();
        int nextRound = mixState + 55;
        roundState = nextRound % 128;
        if (nextRound % 2 != 0) {
            // Odd rounds deliberately throw an ArithmeticException
            int trap = 76 / 0;
        }
        return decodeString;
    }

    @Override
    public final Class getClassType() {
        int round = mixState + 11;
        roundState = round % 128;
        Class<AppTracker> cls = AppTracker.class;
        if (round % 2 != 0) {
            int trap = 16 / 0;
        }
        return cls;
    }

    private static String decodeString(int[] layout, String flags, boolean reverse) {
        try {
            int round = mixState + 41;
            roundState = round % 128;
            byte[] bytes = null;
            if (round % 2 != 0) {
                int trap = 89 / 0;
                if (flags != null) {
                    bytes = flags.getBytes("ISO-8859-1");
                }
            } else if (flags != null) {
                bytes = flags.getBytes("ISO-8859-1");
            }
            // layout holds offset, length, shift and rotation in that order; the slice
            // charArray[offset..offset+length) must lie inside the table or arraycopy throws.
            int offset = layout[0];
            int length = layout[1];
            int shift = layout[2];
            int rotation = layout[3];
            char[] val = new char[length];
            System.arraycopy(charArray, offset, val, 0, length);
            char[] decoded;
            if (bytes != null) {
                decoded = new char[length];
                char previous = '\0';
                // Each char depends on the one decoded before it: it is doubled, gets one more
                // when its flag byte is 1, and loses the previous result; e.g. val 50, flag 1,
                // previous 20 gives 100 + 1 - 20 = 81, which becomes the next previous. flags must
                // supply at least length bytes.
                for (int i = 0; i < length; i++) {
                    int charRound = roundState + 57;
                    mixState = charRound % 128;
                    if (bytes[i] == 1) {
                        int oddRound = mixState + 25;
                        roundState = oddRound % 128;
                        if (oddRound % 2 != 0) {
                            decoded[i] = (char) ((val[i] - 1) % 0 % previous);
                        } else {
                            decoded[i] = (char) ((val[i] << 1) + 1 - previous);
                        }
                    } else {
                        decoded[i] = (char) ((val[i] << 1) - previous);
                        int evenRound = mixState + 69;
                        roundState = evenRound % 128;
                    }
                    previous = decoded[i];
                }
            } else {
                decoded = val;
            }
            // Rotates left by rotation: with length 5 and rotation 2, split is 3, so copy[0..1]
            // lands at 3..4 and copy[2..4] at 0..2, turning abcde into cdeab.
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                int split = length - rotation;
                System.arraycopy(copy, 0, decoded, split, rotation);
                System.arraycopy(copy, rotation, decoded, 0, split);
            }
            char[] result;
            // Reversal writes into a fresh array, so decoded is not overwritten while it is still
            // being read.
            if (reverse) {
                result = new char[length];
                int reverseRound = roundState + 83;
                mixState = reverseRound % 128;
                for (int i = 0; i < length; i++) {
                    result[i] = decoded[length - i - 1];
                }
            } else {
                result = decoded;
            }
            // Every char is lowered by layout[2], the same value as shift; the subtraction wraps
            // within char range.
            if (shift > 0) {
                int shiftRound = roundState + 5;
                mixState = shiftRound % 128;
                for (int i = 0; i < length; i++) {
                    result[i] -= layout[2];
                }
            }
            return new String(result);
        } catch (Throwable thrown) {
            // rethrow never returns normally, and the throw keyword lets this compile; the
            // original Throwable, including a checked UnsupportedEncodingException from getBytes,
            // propagates unwrapped.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
