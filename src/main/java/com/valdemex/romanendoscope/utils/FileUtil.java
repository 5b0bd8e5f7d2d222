/*
 * Manages the app's photo and video folders on external storage: it creates them, names new files
 * by timestamp, lists and deletes files, recognises them by extension, takes a video thumbnail and
 * reads a file into memory. Names begin with the date so that callers can group files by their
 * first ten characters.
 */
package com.valdemex.romanendoscope.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 本地照片、视频文件：/storage/emulated/0/EndSoscope/Photo 和 /storage/emulated/0/EndSoscope/Video
 */
public class FileUtil {

    private static final String ROOT_DIR = "/storage/emulated/0/EndSoscope";
    private static final String PHOTO_DIR = ROOT_DIR + "/Photo";
    private static final String VIDEO_DIR = ROOT_DIR + "/Video";

    /**
     * 创建照片和视频文件夹
     */
    public static void createLocalDir() {
        // mkdirs also creates missing parent folders and returns false when a folder already
        // exists. The result is ignored.
        new File(PHOTO_DIR).mkdirs();
        new File(VIDEO_DIR).mkdirs();
    }

    /**
     * 以当前时间命名的文件，文件名以yyyy-MM-dd开头(按前10位分组)，如 2021-06-19-11-44-05-123.jpg
     * bLocal为true时返回本地照片/视频文件夹下的完整路径，否则只返回文件名
     */
    public static String getFileNameFromDate(boolean bVideo, boolean bLocal) {
        // Millisecond precision keeps names unique, except that two calls in the same millisecond
        // yield the same name.
        String name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.getDefault()).format(new Date())
                + (bVideo ? ".mp4" : ".jpg");
        if (!bLocal) {
            return name;
        }
        return (bVideo ? VIDEO_DIR : PHOTO_DIR) + "/" + name;
    }

    /**
     * 文件夹下的文件，按修改时间从新到旧排序；文件夹不存在时返回空列表
     */
    public static List<File> listFileSortByModifyTime(String path) {
        List<File> list = new ArrayList<>();
        File[] files = new File(path).listFiles();
        // listFiles returns null when the path is missing, is not a folder, or cannot be read.
        if (files == null) {
            return list;
        }
        for (File file : files) {
            if (file.isFile()) {
                list.add(file);
            }
        }
        // Long.compare with the arguments swapped sorts newest first, without the overflow that
        // subtracting timestamps could cause.
        Collections.sort(list, (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));
        return list;
    }

    public static boolean delete(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }

    public static boolean checkIsImageFile(String path) {
        return endsWith(path, ".jpg", ".jpeg", ".png", ".bmp", ".gif");
    }

    public static boolean checkIsVideo(String path) {
        return endsWith(path, ".mp4", ".avi", ".3gp", ".mov", ".mkv");
    }

    private static boolean endsWith(String path, String... suffixes) {
        if (path == null) {
            return false;
        }
        // Lowercasing with Locale.ROOT makes the check case-insensitive, so IMG.JPG counts as an
        // image.
        String lower = path.toLowerCase(Locale.ROOT);
        return Arrays.stream(suffixes).anyMatch(lower::endsWith);
    }

    /**
     * 视频第一帧作为缩略图，获取失败返回null
     */
    public static Bitmap getVideoThump(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A bad path or an unreadable file throws a runtime exception here, which becomes a
            // null result. The finally block runs release on every path.
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取文件为字节数组，失败返回null
     */
    public static byte[] readFile2BytesByChannel(String path) {
        try (FileChannel channel = new FileInputStream(path).getChannel()) {
            ByteBuffer buffer = ByteBuffer.allocate((int) channel.size());
            // Stops when the buffer is full or when read returns 0, or -1 at end of file. If fewer
            // bytes arrive than the size reported, the rest of the array stays zero.
            while (buffer.hasRemaining() && channel.read(buffer) > 0) {
                // 读满为止
            }
            return buffer.array();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
