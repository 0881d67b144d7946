/*
 * The query string is built once and reused for each server in array order, so only the host part
 * differs between attempts; network errors and answers other than 200 both fall through to the
 * next server.
 */
package network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * GET on each server in turn; the body of the first that answers 200, or null when none does.
 */
public class HttpClient {

    public static String request(String path, String[] servers, Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        try {
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // The first parameter starts with '?' unless the path already holds a query,
                    // else every one is joined with '&'; e.g. path "/list?x=1" with lang=en gives
                    // "/list?x=1&lang=en".
                    query.append(query.length() == 0 && !path.contains("?") ? '?' : '&')
                            .append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            }
        } catch (IOException e) {
            // If encoding fails, null is returned before any server is asked.
            return null;
        }
        for (String server : servers) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(server + path + query).openConnection();
                // Each server gets at most 5 s to connect and 10 s for any single read.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                try {
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        try (InputStream in = connection.getInputStream()) {
                            ByteArrayOutputStream body = new ByteArrayOutputStream();
                            byte[] buffer = new byte[4096];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                body.write(buffer, 0, n);
                            }
                            return body.toString("UTF-8");
                        }
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                // the next server is asked
            }
        }
        return null;
    }
}
