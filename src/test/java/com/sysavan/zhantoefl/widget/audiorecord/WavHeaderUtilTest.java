package com.sysavan.zhantoefl.widget.audiorecord;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The 44-byte header of the follow-read WAV: 16-bit mono PCM, lengths little-endian. */
public class WavHeaderUtilTest {

    @Test
    public void headerDescribesMono16BitPcmOfTheGivenLength() {
        ByteBuffer h = ByteBuffer.wrap(WavHeaderUtil.getWavHeader(44100, 70000)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(44, h.capacity());
        assertEquals("RIFF", new String(h.array(), 0, 4));
        assertEquals(70036, h.getInt(4));
        assertEquals("WAVEfmt ", new String(h.array(), 8, 8));
        assertEquals(1, h.getShort(20));
        assertEquals(1, h.getShort(22));
        assertEquals(44100, h.getInt(24));
        assertEquals(88200, h.getInt(28));
        assertEquals(2, h.getShort(32));
        assertEquals(16, h.getShort(34));
        assertEquals("data", new String(h.array(), 36, 4));
        assertEquals(70000, h.getInt(40));
    }
}
