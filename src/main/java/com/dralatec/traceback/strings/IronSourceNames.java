package com.dralatec.traceback.strings;

import com.ironsource.mediationsdk.IronSource;

public final class IronSourceNames implements ClassNameSource {

    private static char cls_key = '\u0004';
    private static int roundState;
    private static int mixState = 1;
    private static char[] cls_chars = {};

    @Override
    public final String getClassName() {
        int round = roundState + 61;
        mixState = round % 128;
        int length;
        int offset;
        if (round % 2 != 0) {
            length = 38;
            offset = 97;
        } else {
            length = 68;
            offset = 86;
        }
        return decodeString("",
                length, (byte) offset).intern();
    }

    @Override
    public final Class getClassType() {
        int round = roundState + 91;
        mixState = round % 128;
        int nextRound = roundState + 53;
        mixState = nextRound % 128;
        return IronSource.class;
    }

    private static String decodeString(String encoded, int length, byte offset) {
        char[] input = null;
        if (encoded != null) {
            int round = roundState + 21;
            mixState = round % 128;
            input = encoded.toCharArray();
        }
        char[] alphabet = cls_chars;
        char gridKey = cls_key;
        char[] out = new char[length];
        // An odd trailing char is only shifted
        if (length % 2 != 0) {
            length--;
            out[length] = (char) (input[length] - offset);
        }
        if (length > 1) {
            int round = roundState + 57;
            mixState = round % 128;
            for (int i = 0; i < length; i += 2) {
                char first = input[i];
                int next = i + 1;
                char second = input[next];
                if (first == second) {
                    out[i] = (char) (first - offset);
                    out[next] = (char) (second - offset);
                } else {
                    int firstColumn = GridCipher.column(first, gridKey);
                    int firstRow = GridCipher.row(first, gridKey);
                    int secondColumn = GridCipher.column(second, gridKey);
                    int secondRow = GridCipher.row(second, gridKey);
                    if (firstRow == secondRow) {
                        int shiftedFirst = GridCipher.shift(firstColumn, gridKey);
                        int shiftedSecond = GridCipher.shift(secondColumn, gridKey);
                        int firstCell = GridCipher.cell(shiftedFirst, firstRow, gridKey);
                        int secondCell = GridCipher.cell(shiftedSecond, secondRow, gridKey);
                        out[i] = alphabet[firstCell];
                        out[next] = alphabet[secondCell];
                    } else if (firstColumn != secondColumn) {
                        int firstCell = GridCipher.cell(firstColumn, secondRow, gridKey);
                        int secondCell = GridCipher.cell(secondColumn, firstRow, gridKey);
                        out[i] = alphabet[firstCell];
                        out[next] = alphabet[secondCell];
                        int nextRound = mixState + 15;
                        roundState = nextRound % 128;
                    } else {
                        int shiftedFirst = GridCipher.shift(firstRow, gridKey);
                        int shiftedSecond = GridCipher.shift(secondRow, gridKey);
                        int firstCell = GridCipher.cell(firstColumn, shiftedFirst, gridKey);
                        int secondCell = GridCipher.cell(secondColumn, shiftedSecond, gridKey);
                        out[i] = alphabet[firstCell];
                        out[next] = alphabet[secondCell];
                    }
                }
            }
        }
        return new String(out);
    }
}
