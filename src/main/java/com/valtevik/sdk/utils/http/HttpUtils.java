/*
 * Builds a URL-encoded form body from a map and posts it over HttpURLConnection with 5-second
 * connect and read timeouts. It returns the body of a 200 answer as UTF-8 text. Any other status
 * becomes an IOException, so callers see one kind of failure.
 */
package com.valtevik.sdk.utils.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts form parameters to the SDK's backend.
 */
public class HttpUtils {
	/**
	 * Sends params form-encoded in UTF-8, a null value as "".
	 *
	 * @return the answer's body
	 * @throws IOException when the backend can't be reached or answers other than 200
	 */
	public static String post(String url, Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// A separator goes only between pairs. For example, {a=1, b=x y} gives a=1&b=x+y, with
			// the pairs in the map's iteration order.
			if (body.length() > 0) {
				body.append('&');
			}
			String value = entry.getValue() == null ? "" : entry.getValue();
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		connection.setRequestMethod("POST");
		// setDoOutput must be set before getOutputStream is called, and it marks the request as
		// having a body.
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// getResponseCode sends the request if it has not been sent yet and blocks until the
		// status line arrives, so a timeout or a refused connection surfaces here or above.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException(url + " answered " + connection.getResponseCode());
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
