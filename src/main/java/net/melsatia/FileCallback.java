/*
 * Turns an HTTP response into a File through a FileResponseParser aimed at the given directory and
 * name. It registers itself as that parser's listener and closes the response once parsing
 * returns.
 */
package net.melsatia;

import download.FileResponseParser;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;

public abstract class FileCallback extends AbstractCallback<File> {
    private FileResponseParser converter;

    public FileCallback(String destFileDir, String destFileName) {
        converter = new FileResponseParser(destFileDir, destFileName);
        converter.setListener(this);
    }

    @Override
    public File parse(Response response) throws IOException {
        File file = converter.parse(response);
        response.close();
        return file;
    }
}
