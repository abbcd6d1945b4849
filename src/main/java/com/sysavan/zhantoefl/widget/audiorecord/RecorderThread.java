/*
 * Records mono 16-bit PCM from the microphone at 44100 Hz on its own thread and saves it as a WAV
 * file under ConstantValue.DirMachineUserAudio. The AudioRecord is created along with the object.
 * run() creates the directory if needed, names the file by the current time, starts capture, and
 * copies each read into an in-memory buffer while isRecording is true. Another thread starts this
 * one and later calls stopRecording(), which clears the flag and joins, so the header and data are
 * written before the path is returned.
 */
package com.sysavan.zhantoefl.widget.audiorecord;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.sysavan.zhantoefl.constant.ConstantValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RecorderThread extends Thread{
    /**
     * Written by stopRecording on the caller's thread and read by the loop in run(); volatile
     * makes the cleared value visible to the loop.
     */
    private volatile boolean isRecording;
    /**
     * Guarded by this object's lock and set before the recorder is stopped, so startRecording,
     * which runs later on this thread, does not begin capture once a stop has been requested.
     */
    private boolean stopRequested;
    private int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;// 单声道
    private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;// 16位
    private int sampleRate = 44100;
    /**
     * Size of each read in the loop; at 44100 Hz mono 16-bit, one second of audio is 88200 bytes,
     * however many reads that takes.
     */
    private int bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRate, channelConfiguration, audioEncoding);
    private AudioRecord audioRecord=new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfiguration, audioEncoding,
            bufferSizeInBytes);
    private File recordingFile;
    private String audioRecordPath;

    public AudioRecord getAudioRecord(){
        return audioRecord;
    }


    public boolean isRecording(){
        return this.isAlive()&&isRecording;
    }

    private synchronized void startRecording() {
        try {
            if (stopRequested) {
                return;
            }
            audioRecord.startRecording();
            isRecording = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stopping clears the flag, which ends the read loop in run(); the path is returned once this
     * thread has written the file.
     */
    public String stopRecording() {
        try {
            synchronized (this) {
                stopRequested = true;
                audioRecord.stop();
                isRecording = false;
            }
            // Waits for run() to finish writing, so the returned path names a finished file, or is
            // null if writing failed.
            join();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return audioRecordPath;
    }

    @Override
    public void run() {
        ByteArrayOutputStream baos = null;
        OutputStream out = null;
        try {
            boolean exists = (new File(ConstantValue.DirMachineUserAudio)).exists();
            if(!exists){//不存在
                new File(ConstantValue.DirMachineUserAudio).mkdirs();
            }
            String fileName = System.currentTimeMillis() + ".wav";
            audioRecordPath = ConstantValue.DirMachineUserAudio+ fileName;
            recordingFile = new File(audioRecordPath);
            baos = new ByteArrayOutputStream();
            startRecording();
            byte[] audiodata = new byte[bufferSizeInBytes];
            // The loop ends only when stopRecording clears the flag; reads that return zero or a
            // negative error code add nothing.
            while (isRecording) {
                int bufferReadResult = audioRecord.read(audiodata, 0, bufferSizeInBytes);
                if (bufferReadResult > 0){
                    baos.write(audiodata,0, bufferReadResult);
                }
            }
            // All audio stays in memory until stop, because the WAV header needs the total data
            // length before the data is written.
            byte[] rawData = baos.toByteArray();
            out = new FileOutputStream(recordingFile);
            out.write(WavHeaderUtil.getWavHeader(sampleRate,rawData.length));
            out.write(rawData);
        } catch (FileNotFoundException e) {
            // A null path tells stopRecording's caller that no file was saved.
            audioRecordPath = null;
            e.printStackTrace();
        } catch (IOException e) {
            audioRecordPath = null;
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(baos!=null){
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
