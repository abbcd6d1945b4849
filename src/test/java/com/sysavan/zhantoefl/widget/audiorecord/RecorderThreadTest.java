package com.sysavan.zhantoefl.widget.audiorecord;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RecorderThreadTest {

    @After
    public void microphone() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void headerDescribesMono16BitPcmOfTheGivenLength() {
        ByteBuffer h = ByteBuffer.wrap(WavHeaderUtil.getWavHeader(16000, 70000)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(44, h.capacity());
        assertEquals("RIFF", new String(h.array(), 0, 4));
        assertEquals(70036, h.getInt(4));
        assertEquals("WAVEfmt ", new String(h.array(), 8, 8));
        assertEquals(1, h.getShort(20));        // PCM
        assertEquals(1, h.getShort(22));        // mono
        assertEquals(16000, h.getInt(24));
        assertEquals(32000, h.getInt(28));      // bytes a second
        assertEquals(2, h.getShort(32));
        assertEquals(16, h.getShort(34));
        assertEquals("data", new String(h.array(), 36, 4));
        assertEquals(70000, h.getInt(40));
    }

    @Test
    public void stopReturnsTheWrittenWavHoldingEverythingRead() throws Exception {
        final AtomicInteger reads = new AtomicInteger();
        final AtomicInteger bytes = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                if (reads.get() >= 10) {
                    return 0;
                }
                data[offset] = 7;
                bytes.addAndGet(size);
                reads.incrementAndGet();
                return size;
            }
        });
        RecorderThread recorder = new RecorderThread();
        recorder.start();
        while (reads.get() < 10) {
            Thread.sleep(5);
        }
        byte[] wav = Files.readAllBytes(Paths.get(recorder.stopRecording()));
        ByteBuffer h = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(bytes.get(), wav.length - 44);
        assertEquals(bytes.get(), h.getInt(40));
        assertEquals(44100, h.getInt(24));
        assertEquals(7, wav[44]);
    }
}
