/*
 * Sends HTTP requests and returns the whole response body as a UTF-8 string. Both public methods
 * open a fresh connection and pass it to read, which drains it and then disconnects in a finally
 * block, so the connection is released even when reading throws. An error status makes
 * getInputStream throw, so failures reach the caller as exceptions rather than as a body.
 */
package rcm.lib;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {

    public String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        return read(conn);
    }

    public String postBody(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        // Without doOutput, getOutputStream throws, so this must come before the body is written.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        OutputStream out = conn.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        // The body has to be written and closed before read asks for the response.
        out.close();
        return read(conn);
    }

    private String read(HttpURLConnection conn) throws Exception {
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) != -1; ) {
                buf.write(chunk, 0, n);
            }
            in.close();
            // Decoding all bytes at once keeps a multibyte character that spans two 4096-byte
            // chunks intact.
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
