/*
 * Keeps one lazily created instance. download enqueues a GET on the shared client, so it never
 * blocks its caller. A download ends in onDownloadSuccess or onDownloadFailed, possibly after
 * onDownloading calls.
 */
package com.oblator.letraveler.utils.download;

import com.oblator.letraveler.network.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file to a path over the shared OkHttp client, reporting progress in percent. The
 * listener is called on OkHttp's worker thread.
 */
public class HyDownloadUtils {

    private static HyDownloadUtils instance;

    public static synchronized HyDownloadUtils get() {
        if (instance == null) {
            instance = new HyDownloadUtils();
        }
        return instance;
    }

    public void download(String url, final String path, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        HttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(path);
                try (ResponseBody body = response.body()) {
                    // An error status or a missing body fails before the target file is opened, so
                    // the file is not touched.
                    if (!response.isSuccessful() || body == null) {
                        listener.onDownloadFailed();
                        return;
                    }
                    long total = body.contentLength();
                    long sum = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            sum += len;
                            // contentLength is -1 when the length is unknown, and progress is then
                            // never reported. With a total of 200000, a first chunk of 8192 bytes
                            // gives 819200 / 200000 = 4 percent. sum is a long, so sum * 100 does
                            // not overflow.
                            if (total > 0) {
                                // Called after every chunk, so the same percentage can repeat.
                                listener.onDownloading((int) (sum * 100 / total));
                            }
                        }
                    }
                } catch (IOException e) {
                    // Removes a partly written file, so a failed download leaves no truncated copy
                    // behind.
                    file.delete();
                    listener.onDownloadFailed();
                    return;
                }
                // Runs only after both try blocks have closed the streams and the body, so the
                // file is fully written and closed when the listener hears of it.
                listener.onDownloadSuccess();
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess();

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
