/*
 * Keeps downloaded images as files in the app's cache dir and decodes them into Bitmaps,
 * downloading again only when the caller's update time is newer than the file.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

class ImageCache {

    /**
     * url 의 이미지를 cache dir 에 저장해 두고, 저장본이 updateMillis 보다 오래된 경우에만 다시 받는다.
     *
     * @return Bitmap, 받지 못한 경우 null
     */
    static Bitmap load(Context context, String url, long updateMillis) {
        // The name comes from url.hashCode(), so two URLs with the same hash share one file.
        File file = new File(context.getCacheDir(), "tnk_img_" + url.hashCode());
        // Example: a file written at time T is reused while updateMillis is at most T, and an
        // updateMillis of 0 always reuses an existing file.
        if (!file.exists() || file.lastModified() < updateMillis) {
            try (InputStream in = new URL(url).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                // Deleting the file drops any partial copy, and any older good copy too, so the
                // next call downloads again.
                file.delete();
                return null;
            }
        }
        // decodeFile gives null when the stored bytes are not an image.
        return BitmapFactory.decodeFile(file.getPath());
    }
}
