/*
 * Provides a static decode that XORs each character with one of two fixed keys, alternating by
 * position counted from the end. The class adds nothing else to the ArrayList it extends.
 */
package bravimex;

import java.util.ArrayList;

public final class XorStringDecoderList extends ArrayList<ArrayList<ListItem>> {

    public static String decode(String arg) {
        int i = 3 << 3 ^ 1;
        int length = arg.length();
        char[] result = new char[length];

        int j = (2 ^ 5) << 4 ^ (3 << 2 ^ 1);
        int firstKey = 5 << 4 ^ 1;

        // walk backwards from the end, XOR-ing characters with two alternating keys
        int k = length - 1;
        while (k >= 0) {
            result[k] = (char) (arg.charAt(k) ^ firstKey);
            k--;
            // Keeps odd-length input from writing index -1: for length 3, indices 2 and 0 use
            // firstKey and index 1 uses j.
            if (k < 0)
                break;
            result[k] = (char) (arg.charAt(k) ^ j);
            k--;
        }
        return new String(result);
    }
}
