/*
 * Feeds RecorderThread a fake microphone through ShadowAudioRecord and checks the WAV file that
 * stopRecording returns. The source answers ten full-size reads, setting the first byte of each to
 * 7, and then returns 0. The test checks the file length, the data-size field at offset 40, the
 * sample rate at offset 24 and the first data byte.
 */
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
        // Removes the source so that later tests do not read from this fake.
        ShadowAudioRecord.clearSource();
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
        // Polls until all ten reads have happened, so the byte count is final before stopping.
        while (reads.get() < 10) {
            Thread.sleep(5);
        }
        byte[] wav = Files.readAllBytes(Paths.get(recorder.stopRecording()));
        ByteBuffer h = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte header precedes the data, so the file length is the bytes read plus 44.
        assertEquals(bytes.get(), wav.length - 44);
        assertEquals(bytes.get(), h.getInt(40));
        assertEquals(44100, h.getInt(24));
        // Byte 44 is the first data byte, the 7 written by the first read.
        assertEquals(7, wav[44]);
    }
}
