/*
 * Scrambles and restores video files on external storage. encrypt raises every byte by one,
 * wrapping 0xff to 0x00, then appends a key string to the end. decrypt reverses the shift while
 * skipping that many trailing bytes, and readFileLastByte reads a given number of trailing bytes
 * back as text. jiami and jiemi instead rewrite only the first four bytes, and fileCopy copies a
 * file through NIO channels.
 */
package com.sysavan.zhantoefl.utils;

import android.os.Environment;

import com.sysavan.zhantoefl.app.ZhanToeflApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public class VideoUtils {
    public static String temp = Environment.getExternalStorageDirectory().getPath() + "/zhike/dest.mp4";

    /**
     * 喵式加密
     */
    public static void encrypt(String s, String key) throws Exception {
        File file = new File(s);
        if (!file.exists()) {
            return;
        }
        // The shifted copy goes to dest.mp4 at the storage root, then replaces the source through
        // delete and rename before the key is appended.
        File dest = new File(Environment.getExternalStorageDirectory().getPath() + "/dest.mp4");
        //使用输入输出流对文件进行读取，写入
        InputStream in = new FileInputStream(s);
        OutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/dest.mp4");
        byte[] buffer = new byte[1024];
        byte[] tempBuffer = new byte[1024];
        int temp;
        while ((temp = in.read(buffer)) > 0) {
            for (int i = 0; i < temp; i++) {
                byte aBuffer = buffer[i];
                // 0xff wraps to 0x00 and every other byte goes up by one, for example 0x41 becomes
                // 0x42; decrypt maps these back.
                if (aBuffer == (byte) 0xff) {
                    aBuffer = (byte) 0x00;
                } else {
                    aBuffer = ++aBuffer;
                }
                tempBuffer[i] = aBuffer;
            }
            out.write(tempBuffer, 0, temp);
            out.flush();
        }
        in.close();
        out.close();
        //删除源文件，并将临时文件重命名
        file.delete();
        dest.renameTo(new File(s));
        appendMethodA(s, key);
    }

    /**
     * 文件末尾追加字符串
     *
     * @param fileName
     * @param content
     */
    public static void appendMethodA(String fileName, String content) {
        // writeBytes stores only the low eight bits of each char, so a key of n ASCII characters
        // adds exactly n bytes, which decrypt's length argument and readFileLastByte must match.
        try {
            // 打开一个随机访问文件流，按读写方式
            RandomAccessFile randomFile = new RandomAccessFile(fileName, "rw");
            // 文件长度，字节数
            long fileLength = randomFile.length();
            // 将写文件指针移到文件尾。
            randomFile.seek(fileLength);
            randomFile.writeBytes(content);
            randomFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static void jiami(File file) {
        try {
            RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
            randomFile.seek(0);
            // Reads the first four bytes as a big-endian int and writes them back plus one; a
            // preference keyed by the file's absolute path is then set to true.
            int d = randomFile.readInt();
            randomFile.seek(0);
            randomFile.writeInt(d + 1);
            randomFile.close();
            PreferenceUtils.setPrefBoolean(ZhanToeflApp.getContext(), file.getAbsolutePath(), true);
            LogUtils.d("jiami--" + d);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void jiemi(String filePath) {
        try {
            File file = new File(filePath);
            RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
            randomFile.seek(0);
            // Overwrites the first four bytes with the int 32, whatever they held before.
            randomFile.writeInt(32);
            randomFile.close();
            LogUtils.d("jiemi--32");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String decrypt(String target, String dest, int deY_LENGTH) throws Exception {
        File file = new File(target);
        if (file.exists()) {
            File out = new File(dest);
            if (!out.getParentFile().exists() || !out.getParentFile().exists()) {
                out.getParentFile().mkdirs();
            }
            InputStream is = new FileInputStream(target);
            OutputStream os = new FileOutputStream(dest);
            byte[] cache = new byte[1024];       //缓冲区
            byte[] tempCache = new byte[1024];
            int read;
            long fl = file.length();
            // Only the bytes before the appended key are decoded. A 2500-byte file with a 10-byte
            // key gives a length of 2490, so count_ is 2, the remainder 442 makes count 3, and the
            // third chunk is cut to 442 bytes.
            long length = fl - deY_LENGTH;
            int cycleTimes = (int) (length % 1024);
            int count_ = (int) (length >> 10);
            int count = cycleTimes == 0 ? count_ : count_ + 1;  //缓冲区缓冲次数
            int a = 0;
            while ((a++) < count && (read = is.read(cache)) > 0) {
                int tempRead = read;
                if (cycleTimes != 0 && a == count) {
                    tempRead = cycleTimes;
                }
                for (int i = 0; i < tempRead; i++) {
                    // Widening keeps the sign, so 0 maps back to 0xff and every other value drops
                    // by one, for example 0x42 returns to 0x41.
                    int t = cache[i] + 0;
                    if (t == 0) {
                        t = 0xff;
                    } else {
                        t = --t;
                    }
                    tempCache[i] = (byte) t;
                }
                os.write(tempCache, 0, tempRead);
            }
            os.close();
            is.close();
            // Returns dest on success and null when target does not exist.
            return dest;
        } else {
            return null;
        }
    }

    /**
     * Reads the last length bytes in file order, one char per byte. For a 100-byte file and a
     * length of 3 it reads offsets 97, 98 and 99, and it returns null if the file is missing or
     * reading fails.
     */
    public static String readFileLastByte(String fileName, int length) {
        File file = new File(fileName);
        if (!file.exists()) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        try {
            RandomAccessFile randomFile = new RandomAccessFile(fileName, "r");
            long fileLength = randomFile.length();
            for (int i = length; i >= 1; i--) {
                randomFile.seek(fileLength - i);
                sb.append((char) randomFile.read());
            }
            randomFile.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the whole source channel into target, creating or truncating target; errors are
     * printed rather than thrown.
     */
    public static void fileCopy(File source, File target) {
        FileInputStream finput = null;
        FileOutputStream foutput = null;
        FileChannel fci = null;
        FileChannel fco = null;
        try {
            finput = new FileInputStream(source);
            foutput = new FileOutputStream(target);
            fci = finput.getChannel();
            fco = foutput.getChannel();
            fci.transferTo(0, fci.size(), fco);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (finput != null) {
                    finput.close();
                }
                if (fci != null) {
                    fci.close();
                }
                if (foutput != null) {
                    foutput.close();
                }
                if (fco != null) {
                    fco.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
