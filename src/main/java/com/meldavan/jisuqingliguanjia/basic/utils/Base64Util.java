/*
 * Converts between files or images and Base64 text using android.util.Base64 with DEFAULT flags,
 * which breaks the output into lines. Reads and writes use plain streams closed in finally blocks.
 * An IOException is printed, and the method then returns null instead of throwing. bitmap2Base64
 * re-encodes the image as JPEG rather than copying the file's bytes.
 */
package com.meldavan.jisuqingliguanjia.basic.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * base64Util
 */

public class Base64Util {
    /**
     * 文件转base64字符串
     *
     * @param file
     * @return
     */

    public static String fileToBase64(File file) {
        String base64 = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from available() and filled by a single read; only the count
            // that read reports is encoded.
            byte[] bytes = new byte[in.available()];
            int length = in.read(bytes);
            base64 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Stays null when the file is missing or reading fails.
        return base64;
    }
    /**
     * base64字符串转文件
     *
     * @param base64
     * @param saveFilePathAndName
     */
    public static File base64ToFile(String base64, String saveFilePathAndName) {
        File file = null;

        FileOutputStream fos = null;
        try {
            // The name is resolved under the external storage root, e.g. "a/b.jpg" becomes
            // root/a/b.jpg. If the parent folder is missing, createNewFile throws, the error is
            // printed and null is returned.
            file = new File(Environment.getExternalStorageDirectory(), saveFilePathAndName);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Malformed Base64 makes decode throw IllegalArgumentException, which is not an
            // IOException, so it is not caught here and reaches the caller.
            byte[] bfile = Base64.decode(base64, Base64.DEFAULT);
            ByteArrayInputStream stream = new ByteArrayInputStream(bfile);
            int len = 0;
            //创建缓冲区
            byte[] buffer = new byte[1024];
            // Opening the stream truncates the file, so its old contents are fully replaced.
            fos = new FileOutputStream(file);
            // Copies in 1024-byte chunks: 2500 decoded bytes are written as 1024, 1024 and then
            // 452.
            while ((len = stream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Reporting failure as null lets callers tell a failed write from a written file.
            file = null;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
    /**
     * base64字符串转文件
     *
     * @param base64
     * @param file
     */
    public static File base64ToFile(String base64, File file) {

        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            byte[] bfile = Base64.decode(base64, Base64.DEFAULT);
            ByteArrayInputStream stream = new ByteArrayInputStream(bfile);
            int len = 0;
            //创建缓冲区
            byte[] buffer = new byte[1024];
            fos = new FileOutputStream(file);
            while ((len = stream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
    public static String bitmap2Base64(String filePath){
        if(filePath==null){
            return null;
        }
        // decodeFile returns null for a missing or unreadable image, so that case returns null.
        Bitmap b = BitmapFactory.decodeFile(filePath);
        if(b==null){
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100 still re-encodes the image, so the result differs from the file's
        // bytes, and any transparency is lost.
        b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        if (b != null && !b.isRecycled()) {
            // The bitmap is recycled only after its bytes are copied into baos; System.gc is only
            // a hint to the runtime.
            b.recycle();
            System.gc();
        }
        return Base64.encodeToString(bytes,Base64.DEFAULT);
    }
}
