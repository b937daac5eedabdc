/*
 * Uploads local images as JPEGs through the static storageClient that init sets up, and returns
 * the generated file name, a random UUID plus ".jpg". Each upload passes a time to the client,
 * optionally writes a scaled copy to a temp file, and looks up the bucket named by the "o_b"
 * preference. It then creates a task for a key made of a preference prefix plus the name, attaches
 * the path with type image/jpg and runs it. Every upload method calls through storageClient, so
 * init must run first. The two watermark methods also re-upload a downloaded copy when "o_n_sy" is
 * "yes".
 */
package com.lc.youhuoer.util;

import android.content.Context;

import com.a.a.a.b.b_2;
import com.a.a.a.b.c.h;
import com.a.a.a.b.c_2;
import com.a.a.a.b.d.e;
import com.a.a.a.b.d.g;
import com.lc.youhuoer.content.image.ImageUrlHelper;
import com.lc.youhuoer.content.service.common.AppCommonService;
import com.lc.youhuoer.content.service.common.CurServerTime;
import com.lc.youhuoer.content.service.common.ServerTimeResponse;
import com.garbera.common.http.util.IoUtils;
import com.garbera.framework.data.prefs.PreferenceStore;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

/**
 * 上传图片
 */
public class ImageUploader {

    /**
     * Shared by every upload method and null until init runs.
     */
    private static b_2 storageClient;

    public static void init(Context context) {
        // The null check means only the first call configures the client; later calls ignore their
        // context.
        if (storageClient == null) {
            storageClient = c_2.a();
            storageClient.a(context);
            storageClient.a(new ServerSignProvider());
            storageClient.a(com.a.a.a.b.c.a_2.PUBLIC_READ);
        }
    }

    /**
     * Uploads the file at path without scaling, under the "s_a" preference prefix plus the random
     * name; only the name, without the prefix, is returned.
     */
    public static String uploadImage(String path) throws FileNotFoundException, h {
        syncServerTime();

        String fileName = randomFileName();

        e bucket = getBucket(PreferenceStore.getString("o_b"));
        g task = createUploadTask(bucket, PreferenceStore.getString("s_a") + fileName);
        task.c(path, TYPE_JPG);
        task.q();
        return fileName;
    }

    public static String uploadImageFile(String path) throws h, IOException {
        syncServerTime();

        String fileName = randomFileName();

        // Both bounds are Integer.MAX_VALUE, unlike the 1200 used by the watermark methods; if no
        // file comes back or it does not exist, the original path is uploaded.
        File scaledImageFile = BitmapUtils.compressToFile(path, fileName, Integer.MAX_VALUE, Integer.MAX_VALUE);
        if (scaledImageFile != null && scaledImageFile.exists()) {
            path = scaledImageFile.getAbsolutePath();
        }

        e bucket = getBucket(PreferenceStore.getString("o_b"));
        g task = createUploadTask(bucket, PreferenceStore.getString("p_li") + fileName);
        task.c(path, TYPE_JPG);
        // The finally deletes only the scaled copy, even when the upload throws; the caller's file
        // at path is left alone.
        try {
            task.q();
        } finally {
            if (scaledImageFile != null) {
                scaledImageFile.delete();
            }
        }
        return fileName;
    }

    /**
     * 上传带水印的图片
     */
    public static String uploadWatermarkedImage(String path) throws h, IOException {
        // Both temp files are declared outside the try so the finally can delete whichever ones
        // were created before a failure.
        File watermarkedImageFile = null, croppedImageFile = null;
        String fileName = randomFileName();

        try {
            // Requests bounds of 1200 by 1200; on a null or missing result the original path is
            // uploaded instead.
            croppedImageFile = BitmapUtils.compressToFile(path, fileName, 1200, 1200);
            if (croppedImageFile != null && croppedImageFile.exists()) {
                path = croppedImageFile.getAbsolutePath();
            }

            syncServerTime();

            e bucket = getBucket(PreferenceStore.getString("o_b"));
            // First upload goes to "i-" + the "p_p" prefix + name, using a task built with new g
            // rather than createUploadTask.
            g task = new g(bucket, "i-" + PreferenceStore.getString("p_p") + fileName);
            task.c(path, TYPE_JPG);
            task.q();

            // fetch the marked copy of the uploaded image and upload it under the plain key
            if ("yes".equals(PreferenceStore.getString("o_n_sy"))) {
                // The URL is built from the same "i-" key just uploaded, so the two must stay in
                // step.
                URL url = new URL(ImageUrlHelper.toFullUrl("i-" + PreferenceStore.getString("p_p") + fileName));
                URLConnection conn = url.openConnection();

                watermarkedImageFile = File.createTempFile(WATERMARKED_FILE_PREFIX + fileName, ".jpg");
                FileOutputStream out = new FileOutputStream(watermarkedImageFile);
                InputStream in = conn.getInputStream();
                // Both streams are closed even if the copy throws, and the exception still reaches
                // the outer finally.
                try {
                    IoUtils.copy(in, out);
                } finally {
                    IoUtils.closeQuietly(in);
                    IoUtils.closeQuietly(out);
                }

                // Reuses the bucket but targets the key without "i-", so the one returned name is
                // stored under both keys.
                task = new g(bucket, PreferenceStore.getString("p_p") + fileName);
                task.c(watermarkedImageFile.getAbsolutePath(), TYPE_JPG);
                task.q();
            }

        } finally {
            if (croppedImageFile != null && croppedImageFile.exists()) {
                croppedImageFile.delete();
            }
            if (watermarkedImageFile != null && watermarkedImageFile.exists()) {
                watermarkedImageFile.delete();
            }
        }

        // Only the generated name is returned; callers add the "p_p" prefix (or "i-" plus it)
        // themselves to form a key.
        return fileName;
    }

    /**
     * Same flow as uploadWatermarkedImage, but with the "p_a" preference prefix and with the
     * caller's prefix put in front of the random name. For example, prefix "avatar_" gives
     * "avatar_<uuid>.jpg", which is used in the keys and the temp file names and is also returned.
     * Here the first task comes from createUploadTask.
     */
    public static String uploadImageNamed(String path, String prefix) throws h, IOException {
        File watermarkedImageFile = null, croppedImageFile = null;

        String fileName = prefix + randomFileName();

        try {
            croppedImageFile = BitmapUtils.compressToFile(path, fileName, 1200, 1200);
            if (croppedImageFile != null && croppedImageFile.exists()) {
                path = croppedImageFile.getAbsolutePath();
            }

            syncServerTime();

            e bucket = getBucket(PreferenceStore.getString("o_b"));
            g task = createUploadTask(bucket, "i-" + PreferenceStore.getString("p_a") + fileName);
            task.c(path, TYPE_JPG);
            task.q();

            // fetch the marked copy of the uploaded image and upload it under the plain key
            if ("yes".equals(PreferenceStore.getString("o_n_sy"))) {
                URL url = new URL(ImageUrlHelper.toFullUrl("i-" + PreferenceStore.getString("p_a") + fileName));
                URLConnection conn = url.openConnection();

                watermarkedImageFile = File.createTempFile(WATERMARKED_FILE_PREFIX + fileName, ".jpg");
                FileOutputStream out = new FileOutputStream(watermarkedImageFile);
                InputStream in = conn.getInputStream();
                try {
                    IoUtils.copy(in, out);
                } finally {
                    IoUtils.closeQuietly(in);
                    IoUtils.closeQuietly(out);
                }

                task = new g(bucket, PreferenceStore.getString("p_a") + fileName);
                task.c(watermarkedImageFile.getAbsolutePath(), TYPE_JPG);
                task.q();
            }

        } finally {
            if (croppedImageFile != null && croppedImageFile.exists()) {
                croppedImageFile.delete();
            }
            if (watermarkedImageFile != null && watermarkedImageFile.exists()) {
                watermarkedImageFile.delete();
            }
        }

        return fileName;
    }

    private static e getBucket(String name) {
        return storageClient.a(name);
    }

    private static g createUploadTask(e bucket, String fileName) {
        return storageClient.a(bucket, fileName);
    }

    /**
     * On a successful response, time is divided by 1000 with integer division, so 1234567 becomes
     * 1234. An unsuccessful response, or any exception including a null response, falls back to
     * CurServerTime.getLocalSecTime().
     */
    private static void syncServerTime() {
        ServerTimeResponse serverTime;
        try {
            serverTime = AppCommonService.getServerTime();
            if (serverTime.isSuccess()) {
                storageClient.a(serverTime.time / 1000L);
                return;
            }
        } catch (Exception e) {
            // falls back to the local time below
            e.printStackTrace();
        }

        storageClient.a(CurServerTime.getLocalSecTime());
    }

    /**
     * A fresh UUID makes each name distinct; the ".jpg" suffix is added whatever the source file's
     * format.
     */
    private static String randomFileName() {
        return UUID.randomUUID().toString() + ".jpg";
    }

    /**
     * Any exception from the analytics call is swallowed, so reporting never throws into the
     * caller.
     */
    public static void reportError(Context context, Throwable error) {
        try {
            MobclickAgent.reportError(context, error);
        } catch (Exception e) {
            // NOTHING TO BE DONE
        }
    }

    /**
     * Content type passed with every file attached to a task.
     */
    private static final String TYPE_JPG = "image/jpg";

    /**
     * Prefix for temp files holding the downloaded copy; createTempFile adds its own random part
     * and the ".jpg" suffix.
     */
    private static final String WATERMARKED_FILE_PREFIX = "youhuoer_marked_";

}
