/*
 * Downloads an image over HTTP, decodes it to a Bitmap and saves it as a JPEG at quality 100 in
 * the LeTraveler files directory, returning the saved path. The network read runs on the calling
 * thread, which Android refuses on the main thread.
 */
package com.oblator.letraveler.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import common.util.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageHandle {

    public static String getAndStoreImageFromUrl(String urlStr, Context context) {
        InputStream is = getStreamFromURL(urlStr);

        Bitmap bitmap = BitmapFactory.decodeStream(is);
        // Closing the stream releases the connection.
        try {
            if (is != null) {
                is.close();
            }
        } catch (IOException e) {
            Logger.log("IOException = " + e.toString());
        }

        File SDCardRoot = new File(HyFileUtils.getFilePath(context, HyFileUtils.FILE_TYPE_FILES));
        // The name is the text after the last '/', so a URL ending in /img/a.png is saved as a.png
        // although the content is JPEG; an existing file of that name is overwritten.
        File bitmapFile = new File(SDCardRoot, urlStr.substring(urlStr.lastIndexOf("/") + 1));
        Logger.log("bitmapFile = " + bitmapFile.toString());
        if (!bitmapFile.exists()) {
            try {
                bitmapFile.createNewFile();
            } catch (IOException e) {
                Logger.log("IOException = " + e.toString());
            }
        }
        try (FileOutputStream fos = new FileOutputStream(bitmapFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            Logger.log("FileNotFoundException = " + e.toString());
        } catch (IOException e) {
            Logger.log("FileNotFoundException = " + e.toString());
        }
        return bitmapFile.getPath();
    }

    private static InputStream getStreamFromURL(String imageURL) {
        InputStream in = null;
        try {
            URL url = new URL(imageURL);
            // getInputStream throws for a failed request or an error HTTP status; any exception is
            // logged and null is returned.
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            in = connection.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("getStreamFromURL e = " + e.toString());
        }
        return in;
    }
}
