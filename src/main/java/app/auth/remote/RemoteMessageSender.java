package app.auth.remote;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Posts the command JSON to the dialogue server over HTTP and returns the body of its answer (the
 * response commands as JSON). The application id and secret go in headers, the locale as
 * Accept-Language. A host without a scheme ("host:port/api/applications") is reached over http.
 */
public class RemoteMessageSender implements MessageSender {

	private static final int TIMEOUT_MS = 10 * 1000;

	@Override
	public String sendMessageString(String host, String appId, String secretKey, String message, Locale locale)
			throws URISyntaxException, IOException {
		String address = host.contains("://") ? host : "http://" + host;
		URI uri = new URI(address);

		HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			connection.setRequestProperty("X-Application-Id", appId);
			connection.setRequestProperty("X-Application-Secret", secretKey);
			if (locale != null) {
				connection.setRequestProperty("Accept-Language", locale.toLanguageTag());
			}

			OutputStream out = connection.getOutputStream();
			try {
				out.write(message.getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}

			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("dialogue server answered " + code);
			}

			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					body.write(buffer, 0, read);
				}
				return new String(body.toByteArray(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
