/*
 * Round-trips variable-width numbers and a raw byte block through PacketDataStream over one shared
 * buffer, then checks that reading past the end clears isValid or fails dataBlock.
 */
package com.belletor.pttlib.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PacketDataStreamTest {
    @Test
    public void numbersOfEveryWidthReadBackAndOverrunsMarkTheStreamInvalid() {
        long[] values = {0, 0x7F, 0x80, 0x3FFF, 0x4000, 2097154, 0x0FFFFFFF, 0x10000000, 0xFFFFFFFFL, 1L << 40, -5};
        byte[] buf = new byte[128];
        PacketDataStream out = new PacketDataStream(buf);
        // The reader's next steps over this unwritten lead byte, so both sides meet the numbers at
        // offset 1.
        out.skip(1);
        for (long v : values) {
            out.writeLong(v);
        }
        out.append(new byte[]{7, 8, 9});
        int size = out.size();
        // Widths in order are 1,1,2,2,3,4,4,5,5 bytes, then 9 for 1<<40 and for -5; with the lead
        // byte and the 3-byte block, 49 in all.
        assertEquals(1 + (1 + 1 + 2 + 2 + 3 + 4 + 4 + 5 + 5 + 9 + 9) + 3, size);

        PacketDataStream in = new PacketDataStream(buf);
        in.next();
        for (long v : values) {
            assertEquals(v, in.readLong());
        }
        byte[] block = new byte[3];
        assertTrue(in.dataBlock(block, 3));
        assertArrayEquals(new byte[]{7, 8, 9}, block);
        assertTrue(in.isValid());

        PacketDataStream shortOne = new PacketDataStream(new byte[]{(byte) 0xC0, 1});
        shortOne.readLong();
        assertFalse(shortOne.isValid());
        assertFalse(new PacketDataStream(new byte[2]).dataBlock(new byte[4], 4));
    }
}
