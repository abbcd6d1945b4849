/*
 * Builds the 44-byte header of a PCM WAV file for 16-bit mono audio, with every multi-byte field
 * stored little-endian, to be written just before the raw samples.
 */
package com.sysavan.zhantoefl.widget.audiorecord;

public class WavHeaderUtil {

    /**
     * @param sampleRate  采样率
     * @param totalAudioLen rawData.length
     */
    public static byte[] getWavHeader(int sampleRate, long totalAudioLen) {
        // The RIFF size counts the file after its first 8 bytes: 36 header bytes plus the data, so
        // 88200 audio bytes give 88236.
        long totalDataLen = totalAudioLen + 36;
        int mChannels =1;//音频通道
        // Bytes per second at 2 bytes per sample; 44100 Hz mono gives 88200.
        long byteRate = sampleRate * 2 * mChannels;

        // Chunks in order: RIFF/WAVE, a 16-byte fmt chunk (format 1, channels, rate, byte rate,
        // block align 2, 16 bits per sample), then the data chunk and its length; only the low 32
        // bits of each length are kept.
        return new byte[] {
                'R', 'I', 'F', 'F',
                (byte) (totalDataLen & 0xff),
                (byte) ((totalDataLen >> 8) & 0xff),
                (byte) ((totalDataLen >> 16) & 0xff),
                (byte) ((totalDataLen >> 24) & 0xff),
                'W', 'A', 'V', 'E',
                'f', 'm', 't', ' ',
                16, 0, 0, 0,
                1, 0,//编码方式,默认为1
                (byte) mChannels, 0,//音频通道数
                (byte) (sampleRate & 0xff),
                (byte) ((sampleRate >> 8) & 0xff),
                (byte) ((sampleRate >> 16) & 0xff),
                (byte) ((sampleRate >> 24) & 0xff),
                (byte) (byteRate & 0xff),
                (byte) ((byteRate >> 8) & 0xff),
                (byte) ((byteRate >> 16) & 0xff),
                (byte) ((byteRate >> 24) & 0xff),
                2, 0,
                16, 0,
                'd', 'a', 't', 'a',
                (byte) (totalAudioLen & 0xff),
                (byte) ((totalAudioLen >> 8) & 0xff),
                (byte) ((totalAudioLen >> 16) & 0xff),
                (byte) ((totalAudioLen >> 24) & 0xff),
        };
    }
}
