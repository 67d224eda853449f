/*
 * Runs a voice-assistant session engine as one shared instance, coordinating a network session,
 * speech recognizer, TTS, wakeup, player and SMS services. initialize builds the context, state
 * manager, dispatcher and service manager and hands stateCallback to the state manager;
 * stateCallback's runInitialize then starts an event-loop thread, creates and registers the
 * services and queues their setup. Public start/stop calls go through the state manager. Service
 * listeners turn recognizer, TTS, network, wakeup and SMS events into state changes via setState.
 * stateChangeListener reacts to each new state by notifying the IdsListener, sending any
 * pendingCommand once STOPPED is reached, and switching wakeup and audio focus.
 */
package app.resourceids;

import app.ids.BaseTask;
import app.ids.Logger;
import app.ids.PhoneNumberCipher;
import app.dispatcher.CommandDispatcher;
import app.dispatcher.NetworkEvent;
import app.event.loop.EventLoop;
import app.ids2.CommandError2;
import app.ids2.IdsContextHolder;
import app.recognizer.RecognizerEvent;
import app.recognizer.RecognizerService;
import app.voice.VoiceMicController;

import android.content.Context;
import android.media.AudioManager;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.DoAction;
import com.selbetix.ids.protocol.commands.internal.PlaySound;
import com.selbetix.ids.protocol.commands.ReceivedMessage;
import com.selbetix.ids.protocol.commands.ResponseText;
import com.selbetix.ids.protocol.commands.Start;
import com.selbetix.ids.protocol.commands.UpdateStatus;
import com.selbetix.ids.protocol.commands.UserText;
import com.selbetix.ids.protocol.commands.data.SmsText;
import com.selbetix.ids.services.sms.SmsService;
import com.selbetix.ids.util.Preference;

import java.util.ArrayList;
import java.util.List;

import app.service.BaseController;
import app.service.ServiceManager;
import app.player.PlayerService;
import network.session.NetworkService;
import tts.TtsEvent;
import tts.TtsService;
import app.notification.ServiceEventData;
import app.wakeup.WakeupNotification;
import app.wakeup.WakeupService;
import ids.state.IdsState;
import ids.state.IdsStateOperation;
import ids.state.StateListener;
import ids.state.StateManager;

/**
 * Single engine reached through getInstance; the private constructor leaves every field empty
 * until initialize runs.
 */
public class DefaultIdsManager implements IdsEngine {

	private EventLoop eventQueue;
	/**
	 * Created eagerly when the class loads, so getInstance always returns this same object.
	 */
	private static IdsEngine idsManager = new DefaultIdsManager();
	
	private ServiceManager serviceManager;
	private NetworkService sessionService;
	private RecognizerService recognizerService;
	private TtsService ttsService;
	private WakeupService wakeupService;
	private PlayerService playerService;
	private SmsService smsService;
	/**
	 * Registered both as a service and as a state receiver, and fed live microphone levels from
	 * recognizer CHANGED_RMS events.
	 */
	private VoiceMicController stateOperator;
	
	private CommandDispatcher dispatcher;
	private ServiceContext idsContext;
	
	private IdsEngine.IdsListener idsListener;
	private Logger log = new Logger("IdsManager");
	private StateManager stateManager;
	/**
	 * Command to send once the state reaches STOPPED; set by stop(command) or by an "arrival"
	 * UpdateStatus in start, cleared by start and by stateChangeListener after sending. Recognizer
	 * CANCELED and TTS COMPLETED also check it before moving to STOPPED themselves.
	 */
	private IdsCommand pendingCommand;
	
	private DefaultIdsManager() {
	}

    /**
     * Stores whether the start command is an UpdateStatus, with null counting as false;
     * stateChangeListener reads this flag on STARTED to choose onIdsUpdateStatus over
     * onIdsStarted, and runStart resets it to false right after setting STARTED.
     */
    private void updateStatusNotiFlag(IdsCommand command) {

        boolean flag = command != null ? command instanceof UpdateStatus : false;

        Preference.set("use_update_status_noti", flag);
    }
	
	/**
	 * Must run before registerServices and registerReceivers, which pass these fields on; each
	 * service gets its listener here, and the mic controller gets stateCallback.
	 */
	private void createServices() {
		sessionService = new NetworkService();
		recognizerService = new RecognizerService();
		ttsService = new TtsService();
		wakeupService = new WakeupService();
		playerService = new PlayerService();
		smsService = new SmsService();
		stateOperator = new VoiceMicController();
		
		recognizerService.setNotificationListener(recognizerListener);
		ttsService.setNotificationListener(ttsListener);
		wakeupService.setNotificationListener(wakeupListener);
		smsService.setNotificationListener(smsListener);
		stateOperator.setIdsStateOperation(stateCallback);
	}
	
	private void destroyServices() {
		if(serviceManager != null) {
			serviceManager.destroyServices();
		}
	}

	/**
	 * Synchronized with setState; reports IDLE when no state manager exists, i.e. before
	 * initialize or after destroy.
	 */
	private synchronized IdsState getCurrentState() {
		if(stateManager != null) {
			return stateManager.getState();
		}
		return IdsState.IDLE;
	}
	
	private IdsCommand getPendingCommand() {
		return pendingCommand;
	}
	
	/**
	 * Reads the sender text stored by smsListener, appends a fixed message and speaks it before
	 * stopping the session.
	 */
	private void notifyReceivedMms() {
		String message = (String) Preference.getObject("key_received_mms");
		message += "님에게 멀티미디어 메시지가 도착했습니다.";
		sendResponseAndStop(message);
	}
	
	/**
	 * Reads the SMS data stored by smsListener; nothing happens when it is missing or has no body.
	 */
	private void notifyReceivedSms() {
		SmsText data = (SmsText) Preference.getObject("key_received_sms");
		
		if(data == null) {
			return;
		}
		if(data.getBody() == null) {
			return;
		}
		
		// A body containing the ad marker gets a short fixed response and stop instead of the full
		// message.
		if(data.getBody().contains("(광고)")) {
			sendResponseAndStop("광고 메시지가 도착했습니다.");
		} else {
			String encodedNumber = PhoneNumberCipher.getPhoneNumberEncoded(data.getPhoneNumber());
			// am flag is true when getAm() returns 0; the message then starts a fresh session
			// through start(command).
			ReceivedMessage message =
					new ReceivedMessage(data.getName(), encodedNumber, (data.getAm() == 0), data.getHour(), data.getMin(), data.getLocation());
			
			start(message);
		}
	}
	
	
    
    private void initServices() {
    	serviceManager.initServices(idsContext);
    }
    
    /**
     * Errors are dropped when no IdsListener is set; only wakeup errors come through here.
     */
    private void notifyError(CommandError2 error) {
		if(idsListener != null) {
			idsListener.onIdsError(error);
		}
	}
    
    /*
     * 대기 중인 메시지 건수를 전달한다.
     * returns true : 대기 중인 메시지가 존재 함. false : 대기 중인 메시지가 존재하지 않음.
     */
    private boolean sendPendingMessageSummary() {
    	boolean result = false;
    	if(smsService.getPendingMessageCount() > 0) {
    		List<IdsCommand> pendingMessageSummary = new ArrayList<IdsCommand>();
    		
    		String message = smsService.getPendingMessageCountText();
    		if(message != null) {
    			pendingMessageSummary.add(new ResponseText(message));
    		}
    		// The stop action is added even when the count text is null, and the count is reset
    		// afterwards so the summary is sent only once per batch of waiting messages.
    		pendingMessageSummary.add(new DoAction("stop"));
    		sendCommand(pendingMessageSummary);
    		smsService.initPendingMessageCount();
    		result = true;
    	}
    	
    	return result;
    }
    
    /**
     * Both commands go in one batch so the response is dispatched before the stop action.
     */
    private void sendResponseAndStop(String message) {
    	List<IdsCommand> commands = new ArrayList<IdsCommand>();
    	commands.add(new ResponseText(message));
    	commands.add(new DoAction("stop"));
    	sendCommand(commands);
    }
    
	private void registerService(int id, BaseController service) {
		serviceManager.registerService(id, service);
	}

	private void registerServices() {
		registerService(1, sessionService);
		registerService(2, recognizerService);
		registerService(3, ttsService);
		registerService(7, playerService);
		registerService(4, smsService);
		registerService(5, stateOperator);
		registerService(6, wakeupService);
		registerService(5, stateOperator);
	}
	
	private void registerReceiver(StateListener listener) {
		stateManager.registerBroadcastReceiver(listener);
	}
	
	/**
	 * Every receiver here is told of each state change; stateChangeListener is the one that calls
	 * the IdsListener and drives wakeup and audio focus.
	 */
	private void registerReceivers() {
		registerReceiver(stateChangeListener);
		registerReceiver(idsContext);
		registerReceiver(dispatcher);
		registerReceiver(stateOperator);
	}
	
	private void clearPendingCommand() {
		pendingCommand = null;
	}
	
	/**
	 * Tasks are silently dropped when no event loop exists, before runInitialize or after
	 * runDestroy.
	 */
	private void postEvent(BaseTask baseTask) {
		if(eventQueue != null) {
			eventQueue.postEvent(baseTask);
		}
	}
	
	private void postEventDelayed(BaseTask baseTask, long delay) {
		if(eventQueue != null) {
			eventQueue.postEventDelayed(baseTask, delay);
		}
	}
	
	private synchronized void setState(IdsState state) {
		if(stateManager != null) {
			 stateManager.setState(state);
		}
	}
	
	private void setPendingCommand(IdsCommand command) {
		log.d("Set Pending Command : " + command);
		pendingCommand = command;
	}
	
	private void releaseServices() {
		sessionService = null;
		recognizerService = null;
		ttsService = null;
		wakeupService = null;
		playerService = null;
		smsService = null;
	}

	/**
	 * Used only when the use_internal_audio_focus preference is set. STARTED requests transient
	 * music focus; STOPPED requests the same focus and then abandons it; all other states leave
	 * focus as it is.
	 */
	private void updateAudioFocus(IdsState state) {
		AudioManager am = (AudioManager) getIdxContext().getContext().getSystemService(Context.AUDIO_SERVICE);
		int audioResult;
		log.d("toggleMusicPlayer ");
		if(state == IdsState.STARTED) {
			// STREAM_MUSIC, AUDIOFOCUS_GAIN_TRANSIENT
			audioResult = am.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC , AudioManager.AUDIOFOCUS_GAIN_TRANSIENT );	
			log.d("requestAudioFocus result " + audioResult);	
		}else if(state == IdsState.STOPPED) {
			audioResult = am.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC , AudioManager.AUDIOFOCUS_GAIN_TRANSIENT );	
			log.d("requestAudioFocus for abandon result " + audioResult);
			int result = am.abandonAudioFocus(audioFocusListener);
			log.d("abandonAudioFocus result " + result);
		}
	}
	/**
	 * INITIALIZED or STOPPED schedules a wakeup start 500 ms later; IDLE does nothing; any other
	 * state stops wakeup at once.
	 */
	private void updateWakeUp(IdsState state) {
		log.d("toggleWakeUp");
		if(state == IdsState.INITIALIZED || state == IdsState.STOPPED) {
			
		postEventDelayed(new BaseTask() {
				
				@Override
				public void run() {
					// State is checked again when the delayed task runs, so a session started
					// within the 500 ms is not interrupted by wakeup.
					if(getCurrentState() == IdsState.INITIALIZED || getCurrentState() == IdsState.STOPPED) {
						wakeupService.startWakeup();
					}
				}
			}, 500);
		} else if(state != IdsState.IDLE) {
			
		   wakeupService.stopWakeup();
		}
		
		
	}
	

	public static IdsEngine getInstance() {
		return idsManager;
	}
	
	/**
	 * Runs the state manager's destroy path first, then tears down the dispatcher; afterwards
	 * sendCommand is a no-op and getCurrentState reports IDLE.
	 */
	@Override
	public void destroy() {
		log.d("destroy");
		if(stateManager != null) {
			stateManager.runDestroy();
			stateManager = null;
		}
		
		if(dispatcher != null) {
			dispatcher.destroy();
			dispatcher = null;
		}
		
		serviceManager = null;
		idsContext = null;
	}
	
	public ServiceContext getIdxContext() {
		return idsContext;
	}
	
	@Override
	public int getWakeUpMode() {
		return Preference.getInt("set_wake_up_mode");
	}
	
	/**
	 * Must be called before start, stop or sendCommand, which otherwise do nothing. The context is
	 * given the manager, state manager and dispatcher before stateManager.initialize so that the
	 * initialize path finds them wired.
	 */
	@Override
	public void initialize(IdsContextHolder contextHolder) {
		log.d("initialize");
		idsContext = new ServiceContext();
		stateManager = new StateManager();
		dispatcher = new CommandDispatcher(idsContext);
		serviceManager = new ServiceManager();

		idsContext.setAppContext(contextHolder);
		idsContext.setServiceManager(serviceManager);
		idsContext.setStateManager(stateManager);
		idsContext.setDispatcher(dispatcher);

		dispatcher.setNotificationListener(dispatcherListener);
		stateManager.initialize(stateCallback);
		stateManager.runInitialize();
	}
	
	@Override
	public void pause() {
		log.d("pause");
		if(wakeupService != null) {
			wakeupService.pauseWakeup();
		}
	}
	
	/**
	 * Mirrors the delayed, rechecked start in updateWakeUp but resumes wakeup instead, and does
	 * nothing until services exist.
	 */
	@Override
	public void resume() {
		log.d("resume");
		if(wakeupService == null) {
			return;
		}
		
		if(getCurrentState() == IdsState.INITIALIZED || getCurrentState() == IdsState.STOPPED) {
			postEventDelayed(new BaseTask() {
				
				@Override
				public void run() {
					if(wakeupService != null) {
						if(getCurrentState() == IdsState.INITIALIZED || getCurrentState() == IdsState.STOPPED)
							wakeupService.resumeWakeup();
					}
				}
			}, 500);
		}
	}
	
	/**
	 * Commands are dropped when the context is absent, before initialize or after destroy.
	 */
	@Override
	public void sendCommand(IdsCommand command) {
		if(idsContext != null) {
			idsContext.sendCommand(command);
		}
	}
	
	@Override
	public void sendCommand(List<IdsCommand> commands) {
		if(idsContext != null) {
			idsContext.sendCommand(commands);
		}
		
	}
	
	@Override
	public void setIdsListener(IdsEngine.IdsListener listener) {
		idsListener = listener;
	}
	
	@Override
	public void setWakeUpMode(int mode) {
		Preference.set("set_wake_up_mode", mode);
	}
	
	@Override
	public void start() {
		log.d("start");
		start(null);
	}
	
	/**
	 * If a session is active, meaning not STOPPED or INITIALIZED, an UpdateStatus with status
	 * "arrival" is parked as the pending command and the session is stopped; when STOPPED fires it
	 * is sent. For example, during TTS_PLAYING an arrival leads to runStop, then STOPPED, then
	 * sendCommand(arrival). Any other command starts through runStart.
	 */
	@Override
	public void start(IdsCommand command) {
		log.d("start : " + command);
        updateStatusNotiFlag(command);
		clearPendingCommand();
		
		//대기 -> 도착 알림이 발생하였을 경우에 처리
		if(getCurrentState() != IdsState.STOPPED && getCurrentState() != IdsState.INITIALIZED
				&& command instanceof UpdateStatus) {
			UpdateStatus status = (UpdateStatus)command;
			
			// A non-arrival UpdateStatus during a session falls through and restarts through
			// runStart.
			if(status.getStatus().equals("arrival")) {
				setPendingCommand(command);
				stop();
				return;
			} 
		}
		
		if(stateManager != null) {
			stateManager.runStart(command);
		}
	}

	@Override
	public void stop() {
		log.d("stop");
		if(stateManager != null) {
			stateManager.runStop();
		}
	}
	
	/**
	 * A null command keeps whatever pending command already exists and only stops.
	 */
	@Override
	public void stop(IdsCommand command) {
		log.d("stop");
		
		if(command != null) {
			setPendingCommand(command);	
		}
		stop();
	}
	
	@Override
	public void stopRecognition() {
		log.d("stopRecognition");
		if(stateManager != null) {
			stateManager.runStopRecognition();
		}
	}
	
	@Override
	public void stopTts() {
		log.d("stopTts");
		if(stateManager != null) {
			stateManager.runStopTts();
		}
	}
	//============================================
	//  Interface Implements
	//============================================
private CommandDispatcher.DispatcherListener dispatcherListener = new CommandDispatcher.DispatcherListener() {
		
		// Maps dispatcher network events straight to engine states.
		@Override
		public void onDispatcherNotification(NetworkEvent event) {
			switch(event.getId()) {
			
				case NetworkEvent.NETWORK_REQUEST :
					setState(IdsState.WAITING_RESPONSE);
					break;
					
					
				case NetworkEvent.NETWORK_FINAL_REQUEST :
					setState(IdsState.STOPPED);
					break;
					
				case NetworkEvent.NETWORK_RESPONSE :
					setState(IdsState.RECEIVED_RESPONSE);
					break;
					
				// Codes 2 and 4 share one message and code 1 has another; any other code leaves
				// the message empty, but the ResponseText is still sent. The cast assumes the
				// event data is an Integer.
				case NetworkEvent.NETWORK_ERROR :
					int errorType = (Integer) event.getData();
					log.d("errorType : " + errorType);
					
					String message = "";
					switch(errorType) {
						case 2 :
						case 4 :
							message = "지원하지 않는 명령어입니다.";
							break;
							
						case 1 :
							message = "네트워크에 연결되어 있지 않습니다.";
							break;
					}
					
					idsContext.sendCommand(new ResponseText(message));
					break;
					
			}
		}
	};

private RecognizerService.ServiceNotificationListener recognizerListener = new RecognizerService.ServiceNotificationListener() {
	
	@Override
	public void onRecognizerServiceNotification(RecognizerEvent event) {
		switch(event.getId()) {
			case RecognizerEvent.STARTED :
				setState(IdsState.RECORDING);
				break;
				
			case RecognizerEvent.STOPPED :
				setState(IdsState.WAITING_RESPONSE);
				break;
				
			case RecognizerEvent.CHANGED_RMS :
				stateOperator.onChangedRms(Integer.parseInt((String) event.getData()));
				break;
				
			// A cancel only matters while RECORDING: the state passes through RECOGNITION_DONE, so
			// the end beep can play, and goes on to STOPPED only when no command is pending.
			case RecognizerEvent.CANCELED :
				if(getCurrentState() == IdsState.RECORDING) {
					setState(IdsState.RECOGNITION_DONE);
					if(getPendingCommand() == null) {
						setState(IdsState.STOPPED);
					}
				}
				break;
				
			case RecognizerEvent.PARTIAL_RESULT :
				sendCommand(new UserText((String) event.getData()));
				break;
				
			case RecognizerEvent.RESULT :
				// A result arriving in any other state, such as after a stop, changes nothing.
				if(getCurrentState() != IdsState.RECORDING && getCurrentState() != IdsState.WAITING_RESPONSE) {
					break;
				}
				setState(IdsState.RECOGNITION_DONE);
				break;

			// Handled only while RECORDING or WAITING_RESPONSE. The four network, audio and server
			// codes share one message; others embed the code, e.g. code 7 yields "...(2-7)". The
			// state then steps through RECOGNITION_DONE to STOPPED, so both the end beep and stop
			// handling run.
			case RecognizerEvent.ERROR :
				int errorCode = (Integer) event.getData();
				if(getCurrentState() == IdsState.RECORDING || getCurrentState() == IdsState.WAITING_RESPONSE) {
					String errorMessage = "";
					if(errorCode == RecognizerEvent.ERROR_NETWORK_TIMEOUT || errorCode == RecognizerEvent.ERROR_NETWORK ||
							errorCode == RecognizerEvent.ERROR_AUDIO || errorCode == RecognizerEvent.ERROR_SERVER)
					{
						errorMessage = "네트워크 연결이 불안정합니다.";
					} else {
						errorMessage = "오류가 발생하였습니다.(2-" + errorCode + ")";
					}
					idsContext.sendCommand(new ResponseText(errorMessage));
					setState(IdsState.RECOGNITION_DONE);
					setState(IdsState.STOPPED);
				} 
				break;
		}
	}
};
	
private TtsService.ServiceListener ttsListener = new TtsService.ServiceListener() {
	
	@Override
	public void onTextToSpeechServiceNotification(TtsEvent event) {
		switch(event.getId()) {
			case TtsEvent.STARTED :
				setState(IdsState.TTS_PLAYING);
				break;
				
			case TtsEvent.ERROR :
				int errorCode = (Integer) event.getData();
				if(errorCode == TtsEvent.ERROR_DATA_PROBLEM) {
					idsContext.sendCommand(new ResponseText("음성데이터가 없습니다."));
				} else {
					idsContext.sendCommand(new ResponseText("오류가 발생하였습니다.(3-"+ errorCode +")"));
				}
				break;
				
			// With commands still queued in the dispatcher, only TTS_PLAYING_DONE is set and the
			// session continues; otherwise, from TTS_PLAYING, it moves to TTS_PLAYING_DONE and
			// then to STOPPED unless a command is pending.
			case TtsEvent.COMPLETED :
				if(dispatcher.hasWaitingCommands()) {
					setState(IdsState.TTS_PLAYING_DONE);
				} else {
					if(getCurrentState() == IdsState.TTS_PLAYING) {
						setState(IdsState.TTS_PLAYING_DONE);
						if(getPendingCommand() == null) {
							setState(IdsState.STOPPED);
						}
					}	
				}
				break;
		}
	}
};
	
private WakeupService.WakeupListener wakeupListener = new WakeupService.WakeupListener() {
	
	@Override
	public void onWakeupServiceNotification(WakeupNotification event) {
		switch(event.getId()) {
			case WakeupNotification.DETECTED :
				if(idsListener != null)
					idsListener.onIdsStartedByWakeup();
				break;
			case WakeupNotification.ERROR :
				notifyError(new CommandError2(CommandError2.WAKEUP_TYPE, (Integer)event.getData()));
				break;
		}
	}
};

	private SmsService.SmsServiceListener smsListener = new SmsService.SmsServiceListener() {
		
		@Override
		public void onSmsServiceNotification(ServiceEventData event) {
			switch(event.getId()) {
				case ServiceEventData.RECEIVED_SMS :
					// Stored first because notifyReceivedSms reads it back from Preference. In an
					// idle state it is announced at once; otherwise the service counts it as
					// waiting, and sendPendingMessageSummary speaks the count at the next plain
					// STOPPED.
					Preference.set("key_received_sms", event.getData());
					if(idsContext.getCurrentState() == IdsState.STOPPED
							|| idsContext.getCurrentState() == IdsState.INITIALIZED) {
						notifyReceivedSms();
					} else {
						smsService.receivedPendingMessage();
					}
					break;
					
				case ServiceEventData.RECEIVED_MMS :
					Preference.set("key_received_mms", event.getData());
					if(idsContext.getCurrentState() == IdsState.STOPPED
							|| idsContext.getCurrentState() == IdsState.INITIALIZED) {
						notifyReceivedMms();
					} else {
						smsService.receivedPendingMessage();
					}
					break;
			}
		}
	};
	


/**
 * Holds the work behind each lifecycle step; it is passed to the state manager and the mic
 * controller.
 */
private IdsStateOperation stateCallback = new IdsStateOperation() {
	
	@Override
	public void runDestroy() {
		log.d("runDestroy");
		destroyServices();
		releaseServices();
		
		if(eventQueue != null) {
			eventQueue.end();
			eventQueue = null;
		}
		setState(IdsState.IDLE);
	}
	
	@Override
	public void runInitialize() {
		log.d("runInitialize");
		log.i("IDS Version : " + Preference.getVersion());
		log.i("IDS Locale : " + Preference.getLocale().toString());
		
		// The event loop is created first because postEvent drops tasks while it is null; the
		// wakeup-start task is posted after InitializeTask.
		eventQueue = ServiceContext.getNewThread("IdsMain");
		eventQueue.start();
		
		createServices();
		registerServices();
		registerReceivers();
		postEvent(new InitializeTask());
		
		postEvent(new BaseTask() {
			
			@Override
			public void run() {
				if(wakeupService != null) {
					wakeupService.startWakeup();
				}
			}
		});	
	}
	
	@Override
	public void runStart(IdsCommand command) {
		log.d("runStart");
		
		setState(IdsState.STARTED);
		postEvent(new StartTask(command));

        Preference.set("use_update_status_noti", false);
        Preference.set("use_in_calling", false);
	}
	
	@Override
	public void runStop() {
		log.d("runStop");
		try {
			if(dispatcher != null)
				dispatcher.stop();
			if(ttsService != null)
				ttsService.stopTextToSpeech();
			if(recognizerService != null)
				recognizerService.cancelRecognition();
			if(wakeupService != null)
				wakeupService.stopWakeup();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		setState(IdsState.STOPPED);
	}
	
	@Override
	public void runStopRecognition() {
		log.d("runStopRecognition");
		postEvent(new StopRecognitionTask());
	}
	
	@Override
	public void runStopTts() {
		log.d("runStopTts");
		postEvent(new StopTtsTask());
	}
};

/**
 * Initializes the dispatcher before the services; INITIALIZED is set only when both succeed, and a
 * failure is printed and leaves the state unchanged.
 */
private class InitializeTask extends BaseTask {
	
	@Override
	public void run() {
		try {
			dispatcher.initialize();
			initServices();
			setState(IdsState.INITIALIZED);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}

private StateListener stateChangeListener = new StateListener() {
	
	@Override
	public void onStateChanged(IdsState state) {
		if(idsListener != null) {
			if(state == IdsState.INITIALIZED) {
				idsListener.onIdsInitialized();
			} else if(state == IdsState.IDLE) {
				idsListener.onIdsDestroyed();
			} else if(state == IdsState.STARTED) {
				// Each start writes the response hint preference before choosing which started
				// callback to call.
				Preference.set("response_hint", "예) 통합검색, 즐겨찾기");
				if(Preference.getBoolean("use_update_status_noti"))
					idsListener.onIdsUpdateStatus();
				else
					idsListener.onIdsStarted();
			} else if(state == IdsState.STOPPED) {
				// A pending command takes priority: it is sent and cleared, and both onIdsStopped
				// and the SMS summary are skipped for this stop.
				if(getPendingCommand() != null) {
					sendCommand(getPendingCommand());
					clearPendingCommand();
				} else {
					idsListener.onIdsStopped();
					sendPendingMessageSummary();
				}
			} else if(state == IdsState.RECORDING) {
				idsListener.onIdsRecording();
			} else if(state == IdsState.RECOGNITION_DONE) {
				// The end beep is played here only when the default recognizer beep preference is
				// off.
				if(!Preference.getBoolean("use_default_recognizer_beep")) {
					idsContext.getIdsAppController().playSound(new PlaySound(PlaySound.BEEP_RECOG_END));
				}
			}
			
			if(state == IdsState.WAITING_RESPONSE) {
				idsListener.onIdsWaiting();
			} else if(state == IdsState.TTS_PLAYING) {
				idsListener.onIdsTtsPlaying();
			} 
			
			//상태에 따라 Wakeup 시작 또는 중지
			updateWakeUp(state);
		}
		
		if(Preference.getBoolean("use_internal_audio_focus")) {
			updateAudioFocus(state);
		}
	}
};

/**
 * Only logs focus changes; it is needed as the key to request and abandon focus.
 */
private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener()
{

	@Override
	public void onAudioFocusChange(int focusState) {
		log.d("request onAudioFocusChange : " + focusState);  
		
	}
};

private class StartTask extends BaseTask {
	
	private IdsCommand command;
	public StartTask(IdsCommand command) {
		this.command = command;
	}
	
	@Override
	public void run() {
		if(idsContext == null) {
			return;
		}
		try {
			idsContext.updateAppInfo();
			
			List<IdsCommand> startCommands = new ArrayList<IdsCommand>();
			startCommands.add(new Start(idsContext.getFavorites()));
			
			if(command != null) {
				startCommands.add(command);
			}
			idsContext.sendCommand(startCommands);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}

private class StopRecognitionTask extends BaseTask {
	
	@Override
	public void run() {
		// Any exception is printed and swallowed, leaving the state unchanged.
		try {
			recognizerService.stopRecognition();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}

private class StopTtsTask extends BaseTask {
	
	@Override
	public void run() {
		// As with recognition, a failure is only printed; the state is not changed here.
		try {
			ttsService.stopTextToSpeech();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}

}
