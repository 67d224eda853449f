/*
 * Base for the registered handlers, holding the ServiceContext they need and giving typed access
 * to its services. setIdsContext must be called before process, since every getter reads the
 * field; ControllerRegistry does this at registration.
 */
package app.controller.handlers;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.services.sms.SmsService;

import app.controller.CommandController;
import app.resourceids.ServiceContext;
import app.recognizer.RecognizerService;
import network.session.NetworkService;
import tts.TtsService;

public abstract class BaseController implements CommandController {
    private ServiceContext idsContext;

    protected ServiceContext getIdsContext() {
        return this.idsContext;
    }

    /**
     * Each getter casts the service stored at a fixed index, so a different type at that index
     * throws ClassCastException.
     */
    protected NetworkService getStateService() {
        return (NetworkService) this.idsContext.getService(1);
    }

    protected RecognizerService getRecognizerService() {
        return (RecognizerService) this.idsContext.getService(2);
    }

    protected SmsService getSmsService() {
        return (SmsService) this.idsContext.getService(4);
    }

    protected TtsService getTtsService() {
        return (TtsService) this.idsContext.getService(3);
    }

    public void setIdsContext(ServiceContext idsContext) {
        this.idsContext = idsContext;
    }

    @Override
    public abstract IdsCommand process(IdsCommand command);
}
