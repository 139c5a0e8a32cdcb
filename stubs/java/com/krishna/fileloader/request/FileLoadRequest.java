// Stand-in for the file-loader library: what was asked for (the URL and the local file for it).
package com.krishna.fileloader.request;

import java.io.File;

public class FileLoadRequest {
    private final String url;
    private final File file;

    public FileLoadRequest(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }
}
