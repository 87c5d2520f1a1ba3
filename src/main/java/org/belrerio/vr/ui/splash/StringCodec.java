package org.belrerio.vr.ui.splash;

public final class StringCodec {

    /**
     * Encode a string.
     * @param value The string to be encoded.
     * @return The encoded string.
     */
    public static String encode(final String value) {

        final StringBuffer         result      = new StringBuffer();
        // Encode and decode both use the platform default charset, so they must run with the same
        // one.
        final byte[]               count       = value.getBytes();

        synchronized (result) {

            for (int i = 0; i < count.length; i++) {
                // Pairs byte i with its mirror byte from the end. For the one-byte string "A"
                // (65): a = 257, b = 127, l = 257*256+127 = 65919, which is "1ev3" in base 36.
                final int a     = (int) count[i] + (int) count[count.length - (i + 1)] + (int) 127;
                final int b     = (int) count[i] - (int) count[count.length - (i + 1)] + (int) 127;
                final int l     = (a << 8) + b;
                String    s     = Integer.toString(l, 36);
                // For bytes 0 to 127, l lies between 32639 and 97663, which is three or four
                // base-36 digits, so at most one leading zero is added.
                final int diff  = 3 - (s.length() - 1);

                // pad each encoded character to four digits
                switch (diff) {
                    case 3:
                        result.append('0');
                    case 2:
                        result.append('0');
                    case 1:
                        result.append('0');
                        break;
                    default:
                        break;
                }

                result.append(s);
            }
        }
        return result.toString();
    }

    /**
     * Decode a string.
     * @param value The string to be decoded.
     * @return The decoded string.
     */
    public static String decode(final String value) {

        // Each byte takes four characters, so length/2 over-allocates; j counts the bytes actually
        // filled.
        final byte[] result = new byte[value.length() / 2];
        int          j      = 0;

        for (int i = 0; i < value.length(); i = i + 4) {

            // The input length must be a multiple of four. a + b - 254 equals twice the original
            // byte: 257 + 127 - 254 = 130, and 130/2 = 65.
            final int l  = Integer.parseInt(value.substring(i, i + 4), 36);
            final int a  = l / 256;
            final int b  = l % 256;

            result[j++] = (byte) ((a + b - 254) / 2);
        }

        return new String(result, 0, j);
    }
}
