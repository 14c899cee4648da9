/*
 * Reads the whole response into memory in 4 KB chunks and decodes it as UTF-8 in one go. It runs
 * on the request thread, and the finished text reaches onResponse on the main thread.
 */
package com.welvotec.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Hands the body on as UTF-8 text.
 */
public abstract class CallBackString extends CallBackUtil<String> {
    @Override
    protected String onParseResponse(InputStream body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // read returns -1 only at end of stream, so a read that returns 0 bytes just loops again.
        while ((len = body.read(buffer)) > -1) {
            out.write(buffer, 0, len);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
