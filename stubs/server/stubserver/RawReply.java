// Stand-in for the app's backend: an answer that is not the JSON envelope (a file download).
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Returned by a handler instead of a payload when the app expects the bytes themselves
 * (GoFileApi.download, image loaders fed with a download URL). Sent as HTTP 200 with the given type.
 */
public final class RawReply {

    public final byte[] body;
    public final String contentType;
    /** Offered as the attachment name; may be null. */
    public final String fileName;

    public RawReply(byte[] body, String contentType, String fileName) {
        this.body = body;
        this.contentType = contentType == null ? "application/octet-stream" : contentType;
        this.fileName = fileName;
    }

    void send(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        if (fileName != null && !fileName.isEmpty()) {
            String encoded = URLEncoder.encode(fileName, StandardCharsets.UTF_8).replace("+", "%20");
            ex.getResponseHeaders().set("Content-Disposition", "inline; filename*=UTF-8''" + encoded);
        }
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
