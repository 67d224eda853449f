package app.service;

import java.util.Map;
import java.util.TreeMap;

import app.resourceids.ServiceContext;

/**
 * Holds the IDS services by id (1 network, 2 recognizer, 3 TTS, 4 SMS, 5 mic button, 6 wake-up,
 * 7 player). Registering an id again replaces the earlier service. Services are initialized and
 * destroyed in id order.
 */
public class ServiceManager {

	private Map<Integer, BaseController> services = new TreeMap<Integer, BaseController>();

	public synchronized void registerService(int id, BaseController service) {
		services.put(id, service);
	}

	/**
	 * Null for an id that has no service.
	 */
	public synchronized BaseController getService(int id) {
		return services.get(id);
	}

	public synchronized void initServices(ServiceContext context) {
		for (BaseController service : services.values()) {
			service.initialize(context);
		}
	}

	/**
	 * A service that fails to destroy is reported and the rest are still destroyed.
	 */
	public synchronized void destroyServices() {
		for (BaseController service : services.values()) {
			try {
				service.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		services.clear();
	}
}
