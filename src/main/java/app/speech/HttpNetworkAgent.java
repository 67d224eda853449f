/*
 * Sends request messages to a server through a dedicated event loop rather than on the caller's
 * thread. initialize starts that loop and destroy ends it, so requests are posted between those
 * two calls. Each sendRequest rebuilds the target address from stored preferences and posts a task
 * that holds the listener set at that moment. The task reports either the response text or an
 * error event back through that listener.
 */
package app.speech;

import com.selbetix.ids.util.Preference;

import java.io.IOException;
import java.net.URISyntaxException;

import app.auth.remote.MessageSender;
import app.auth.remote.RemoteMessageSender;
import app.event.loop.EventLoop;
import app.ids.BaseTask;
import app.ids.Logger;
import app.resourceids.ServiceContext;
import network.session.NetworkAgent;
import network.session.NetworkEvent;

public class HttpNetworkAgent implements NetworkAgent {

	private final static String APPLICATION_ID 			= "YOUR_APPLICATION_ID";
	private final static String APPLICATION_SECRET_KEY	= "YOUR_APPLICATION_SECRET_KEY";
	
	private Logger log = new Logger("HttpNetworkAgent");
	private NotificationListener listener;

	private EventLoop thread = ServiceContext.getNewThread("HttpNetworkAgent");
	private String host = "";
	
	@Override
	public void destroy() {
		log.debug("destroy");
		
		thread.end();
	}

	@Override
	public void initialize() {
		log.debug("initialize");
		
		thread.start();
	}

	@Override
	public void sendRequest(String message) {
		host = Preference.getString("config_server_host") + ":" + Preference.getString("config_server_port") + "/api/applications";
		log.debug("host : " + host);

		// The listener is copied into the task now, so a listener set after this call is not seen
		// by this request.
		thread.postEvent(new RequestEvent(host, APPLICATION_ID, APPLICATION_SECRET_KEY, message, listener));
	}

	@Override
	public void setNotificationListener(NotificationListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Runs on the agent's event loop, and every value it uses is fixed when it is built.
	 */
	private static class RequestEvent extends BaseTask {
		private Logger log = new Logger("NetworkAgentRequestEvent");
		
		private String host;
		private String appId;
		private String secretKey;
		private String message;
		private NotificationListener listener;
		
		public RequestEvent(String host, String appId, String secretKey, String message, NotificationListener listener) {
			this.host = host;
			this.appId = appId;
			this.secretKey = secretKey;
			this.message = message;
			this.listener = listener;
		}
		
		@Override
		public void run() {

			MessageSender sender = new RemoteMessageSender();
			// This stays null when either exception below is caught, which sends control to the
			// error branch.
			String result = null;
			
			try {
				log.debug("Start sendMessageString [");
				result = sender.sendMessageString(host, appId, secretKey, message, Preference.getLocale());
				log.debug("] End sendMessageString");
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// type 5 carries the response, type 3 reports an error with code 2
			if (result != null) {
				listener.onNetworkAgentNotification(new NetworkEvent(NetworkEvent.RESPONSE, result));
			}
			else {
				listener.onNetworkAgentNotification(new NetworkEvent(NetworkEvent.ERROR, NetworkEvent.ERROR_NO_RESPONSE));
			}
		}
		
	}

}
