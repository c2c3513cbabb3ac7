/*
 * Identifies JPEG, GIF, PNG and BMP data by comparing the first eight bytes of a stream against
 * fixed header patterns, and returns either a MIME type or a file extension. Both public methods
 * run the same checks in the same order and return null for a null stream, a read error or an
 * unmatched header. Each call consumes bytes from the stream, so a stream already passed to one
 * method will not give the same answer to the other.
 */
package com.syledor.tapatalkpro.util;

import java.io.IOException;
import java.io.InputStream;

public final class MimeTypeDetector {
    public static String jpegMimeType = "image/jpeg";
    public static String gifMimeType  = "image/gif";
    public static String pngMimeType = "image/png";

    public static String detectMimeType(InputStream inputStream) {
        String mimeType = null;

        if (inputStream == null) {
            return null;
        }

        try {
            byte[] buf = new byte[8];

            // Only one read is made; if it returns fewer than eight bytes, the rest of the buffer
            // stays zero and the longer checks do not match.
            inputStream.read(buf);

            if (isJpeg(buf)) {
                mimeType = "image/jpeg";
            } else if (isGif(buf)) {
                mimeType = "image/gif";
            } else if (isPng(buf)) {
                mimeType = "image/png";
            } else if (isBmp(buf)) {
                // BMP is reported as application/x-bmp rather than as an image type.
                mimeType = "application/x-bmp";
            }

        } catch (IOException ignored) {
        }

        return mimeType;
    }

    private static boolean isJpeg(byte[] buf) {
        return (buf.length >= 2) && (buf[0] == (byte) 0xff)
                && buf[1] == (byte) 0xd8;
    }

    public static String detectFileExtension(InputStream inputStream) {
        String extension = null;

        if (inputStream == null) {
            return null;
        }

        try {
            byte[] buf = new byte[8];
            inputStream.read(buf);

            if (isJpeg(buf)) {
                extension = ".jpeg";
            } else if (isGif(buf)) {
                extension = ".gif";
            } else if (isPng(buf)) {
                extension = ".png";
            } else if (isBmp(buf)) {
                extension = ".bmp";
            }

        } catch (IOException ignored) {
        }

        return extension;
    }

    private static boolean isGif(byte[] buf) {
        return (buf.length >= 6)
                && ((buf[0] == 'G') && (buf[1] == 'I') && (buf[2] == 'F')
                && (buf[3] == '8') && ((buf[4] == '7') || (buf[4] == '9')) && (buf[5] == 'a'));
    }

    private static boolean isPng(byte[] buf) {
        return (buf.length >= 8)
                && ((buf[0] == (byte) 137) && (buf[1] == (byte) 80)
                && (buf[2] == (byte) 78) && (buf[3] == (byte) 71)
                && (buf[4] == (byte) 13) && (buf[5] == (byte) 10)
                && (buf[6] == (byte) 26) && (buf[7] == (byte) 10));
    }

    private static boolean isBmp(byte[] buf) {
        return (buf.length >= 2) && (buf[0] == 'B') && (buf[1] == 'M');
    }
}
