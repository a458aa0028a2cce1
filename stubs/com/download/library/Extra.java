// Small replacement of the download library's Extra (com.download.library): the fields a download
// carries, handed to the download callbacks by telvarex.app.ringagent.FileDownloader.
package com.download.library;

import java.io.File;

public class Extra {

    private final String url;
    private final File file;

    public Extra(String url, File file) {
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
