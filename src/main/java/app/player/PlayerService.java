package app.player;

import app.ids.Logger;
import app.resourceids.ServiceContext;
import app.service.BaseController;

/**
 * Service 7. The beeps are played by the app through IdsAppController.playSound, so this service
 * only takes part in the services' lifecycle.
 */
public class PlayerService extends BaseController {

	private Logger logger = new Logger("PlayerService");

	@Override
	public void initialize(ServiceContext context) {
		super.initialize(context);
		logger.debug("initialize");
	}

	@Override
	public void destroy() {
		logger.debug("destroy");
	}
}
