/*
 * Wraps an HTTP response's header map and body stream, turning the body into text or a file
 * through shared helper utilities.
 */
package com.galtenix.sdk.util.http;

import com.galtenix.sdk.util.FileIOUtils;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class Response {

    private Map<String, List<String>> mHeader;
    private InputStream mBody;

    public Response(Map<String, List<String>> header, InputStream body) {
        this.mHeader = header;
        this.mBody = body;
    }

    public Map<String, List<String>> getmHeader() {
        return mHeader;
    }

    public InputStream getmBody() {
        return mBody;
    }

    /**
     * Decodes the body with a fixed UTF-8 charset.
     */
    public String getString() {
        return getString("utf-8");
    }

    public String getString(String charset) {
        return HttpUtils.is2String(mBody, charset);
    }

    /**
     * Passes on the file helper's boolean result for writing the body stream to the given file.
     */
    public boolean downloadFile(File file) {
        return FileIOUtils.writeFileFromIS(file, mBody);
    }
}
