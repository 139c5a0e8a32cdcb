// Stand-in for the file-loader library: a working replacement. The file for a URL is kept under
// external storage in the given folder, named by the URL's last path segment (where the chat
// adapters look for it). A file already there comes back at once; otherwise it is downloaded with
// OkHttp on a background thread. Results and errors arrive on the main thread. The directory mode
// is accepted, but every mode means that external-storage folder here.
package com.krishna.fileloader;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.krishna.fileloader.listener.FileRequestListener;
import com.krishna.fileloader.pojo.FileResponse;
import com.krishna.fileloader.request.FileLoadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileLoader {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String url;
    private String directory = "";

    private FileLoader() {
    }

    public static FileLoader with(Context context) {
        return new FileLoader();
    }

    public FileLoader load(String url) {
        this.url = url;
        return this;
    }

    public FileLoader fromDirectory(String directory, int mode) {
        this.directory = directory;
        return this;
    }

    public void asFile(final FileRequestListener<File> listener) {
        String name = Uri.parse(url).getLastPathSegment();
        final File dir = new File(Environment.getExternalStorageDirectory(), directory);
        final File file = new File(dir, name == null ? "file" : name);
        final FileLoadRequest request = new FileLoadRequest(url, file);
        if (file.isFile() && file.length() > 0) {
            deliver(listener, request, null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File part = new File(dir, file.getName() + ".part");
                try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("Cannot create " + dir);
                    }
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(part)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                    if (!part.renameTo(file)) {
                        throw new IOException("Cannot write " + file);
                    }
                    deliver(listener, request, null);
                } catch (Exception e) {
                    part.delete();
                    deliver(listener, request, e);
                }
            }
        }, "FileLoader").start();
    }

    private void deliver(final FileRequestListener<File> listener, final FileLoadRequest request,
                         final Throwable error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onLoad(request, new FileResponse<>(request.getFile()));
                } else {
                    listener.onError(request, error);
                }
            }
        });
    }
}
