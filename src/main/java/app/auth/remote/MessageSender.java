package app.auth.remote;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Locale;

/**
 * Sends one request message to the dialogue server and returns its answer.
 */
public interface MessageSender {

	String sendMessageString(String host, String appId, String secretKey, String message, Locale locale)
			throws URISyntaxException, IOException;
}
