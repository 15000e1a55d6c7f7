/*
 * Checks that Exif.getOrientation turns the orientation entry of a hand-built JPEG header into
 * degrees in both byte orders. It must return 0 for a header with no EXIF block, one cut off
 * early, or null.
 */
package com.bravovex.kitabe;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class ExifTest {

    /** A JPEG header whose EXIF block holds one orientation entry, in either byte order. */
    static byte[] jpegWithOrientation(int orientation, boolean littleEndian) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xFF); out.write(0xD8);
        out.write(0xFF); out.write(0xE1); out.write(0); out.write(34);
        out.write('E'); out.write('x'); out.write('i'); out.write('f'); out.write(0); out.write(0);
        if (littleEndian)
            write(out, new int[]{'I', 'I', 0x2A, 0, 8, 0, 0, 0, 1, 0, 0x12, 0x01, 3, 0, 1, 0, 0, 0, orientation, 0, 0, 0, 0, 0, 0, 0});
        else
            write(out, new int[]{'M', 'M', 0, 0x2A, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, orientation, 0, 0, 0, 0, 0, 0});
        out.write(0xFF); out.write(0xDA);
        return out.toByteArray();
    }

    static void write(ByteArrayOutputStream out, int[] bytes) {
        for (int b : bytes)
            out.write(b);
    }

    @Test
    public void orientationTurnsIntoDegrees() {
        // Values 6, 3 and 8 map to 90, 180 and 270 degrees, covering both byte orders.
        assertEquals(90, Exif.getOrientation(jpegWithOrientation(6, false)));
        assertEquals(180, Exif.getOrientation(jpegWithOrientation(3, true)));
        assertEquals(270, Exif.getOrientation(jpegWithOrientation(8, false)));
    }

    @Test
    public void missingOrBrokenExifGivesZero() {
        assertEquals(0, Exif.getOrientation(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xDA, 0, 0}));
        // Keeps only the first 20 bytes, so the block ends before its entry.
        assertEquals(0, Exif.getOrientation(Arrays.copyOf(jpegWithOrientation(6, false), 20)));
        assertEquals(0, Exif.getOrientation(null));
    }
}
