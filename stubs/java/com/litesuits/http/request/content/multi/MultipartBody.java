// Stand-in replacement for the LiteHttp library, written for this project.
package com.litesuits.http.request.content.multi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * A multipart/form-data request body made of text parts, kept in the order they were added.
 */
public class MultipartBody {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String CRLF = "\r\n";

    private final List<StringPart> parts = new ArrayList<StringPart>();
    private final String boundary = "----FormBoundary" + UUID.randomUUID().toString().replace("-", "");

    public MultipartBody() {
    }

    public MultipartBody addPart(StringPart part) {
        if (part != null) {
            parts.add(part);
        }
        return this;
    }

    public List<StringPart> getParts() {
        return Collections.unmodifiableList(parts);
    }

    /** Value for the request's Content-Type header. */
    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    /** The encoded body, ready to be written to the connection. */
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (StringPart part : parts) {
            StringBuilder head = new StringBuilder();
            head.append("--").append(boundary).append(CRLF);
            head.append("Content-Disposition: form-data; name=\"")
                    .append(escapeName(part.getName())).append('"').append(CRLF);
            head.append("Content-Type: text/plain; charset=UTF-8").append(CRLF);
            head.append("Content-Transfer-Encoding: 8bit").append(CRLF);
            head.append(CRLF);
            out.write(head.toString().getBytes(UTF_8));
            out.write(part.getValue().getBytes(UTF_8));
            out.write(CRLF.getBytes(UTF_8));
        }
        out.write(("--" + boundary + "--" + CRLF).getBytes(UTF_8));
        return out.toByteArray();
    }

    private static String escapeName(String name) {
        if (name == null) {
            return "";
        }
        return name.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\r", " ").replace("\n", " ");
    }
}
