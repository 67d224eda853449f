/*
 * Wraps a SpeechRecognizer2 engine and turns its notifications into framework messages. The engine
 * calls onRecognizerNotification, which posts most events as NotificationDispatcher tasks to the
 * registered listener; a final result in a listening state is also sent on as UserText and
 * RequestText. Alongside, a dedicated event loop emits a generated RMS level every 20 ms until a
 * terminal event ends it or listening passes 20 seconds. A 2-second Timer task stops recognition
 * once partial results stop arriving, and speech-timeout or no-match errors are retried up to a
 * fixed count.
 */
package app.recognizer;

import app.service.BaseController;
import app.event.loop.EventLoop;
import app.ids.BaseTask;
import app.ids.Logger;
import app.resourceids.ServiceContext;
import app.speech.GoogleSpeechRecognizer;
import com.selbetix.ids.protocol.commands.DoAction;
import com.selbetix.ids.protocol.commands.RequestText;
import com.selbetix.ids.protocol.commands.ResponseText;
import com.selbetix.ids.protocol.commands.UserText;
import com.selbetix.ids.protocol.commands.data.RecognitionData;
import com.selbetix.ids.util.Preference;
import ids.state.IdsState;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Speech recognizer service class. This provides the default or a custom speech recognizer.
 */
public class RecognizerService extends BaseController implements SpeechRecognizer2.RecognizerListener {

    /**
     * Listening cap checked against frameCount * RMS_INTERVAL_MS, so with a 20 ms interval
     * recognition stops once more than 1000 RMS frames have run.
     */
    private final static int MAX_LISTENING_TIME_MS = 20 * 1000;
    private final static int RMS_INTERVAL_MS = 20;
    /**
     * Count of consecutive speech-timeout or no-match failures at which retryRecognition gives up.
     */
    private final static int RETRY_MAX_COUNT = 3;

    private Logger logger = new Logger("RecognizerService");
    private SpeechRecognizer2 recognizer = null;
    private EventLoop eventLoop = null;
    /**
     * Pending 2-second stop task, replaced on every schedule, so only the latest one can be
     * cancelled here.
     */
    private TimerTask timeoutTask;
    private int retryCount = 0;
    private ServiceNotificationListener notificationListener;
    /**
     * Guards startRmsUpdates so that READY_FOR_SPEECH and BEGIN_OF_SPEECH together start only one
     * RmsUpdateTask chain; it is cleared whenever a new RMS loop is created.
     */
    private boolean rmsStarted = false;
    private int rmsLevel = 0;
    private boolean rmsIncreasing;
    /**
     * One timer thread runs all timeout tasks. destroy cancels it for good, after which schedule
     * throws IllegalStateException, which scheduleTimeout catches.
     */
    private Timer timer = new Timer();
    private int frameCount;

    /**
     * Synchronized generate next rms level. 1~22
     */
    private synchronized int nextRmsLevel() {
        // Bounces between 1 and 22. From the reset value 0 it rises 1, 2 ... 22, turns at 22 to
        // 21, 20 ... 1, then turns up to 2 again.
        if (rmsLevel <= 1) {
            rmsIncreasing = true;
        }
        else if (rmsLevel >= 22) {
            rmsIncreasing = false;
        }

        if (rmsIncreasing) {
            rmsLevel++;
        }
        else {
            rmsLevel--;
        }
        return rmsLevel;
    }

    /**
     * Increments retry count.
     */
    private void incrementRetryCount() {
        retryCount++;
    }

    /**
     * Resets frame count
     */
    private void resetFrameCount() {
        frameCount = 0;
    }

    /**
     * Cancels timeout task and schedule again.
     */
    private void resetTimeout() {
        if (timeoutTask != null) {
            try {
                timeoutTask.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        scheduleTimeout();
    }

    /**
     * Resets the metric for retry attempts.
     */
    private void resetRetryCount() {
        retryCount = 0;
    }

    /**
     * Synchronized reset RMS level.
     */
    private synchronized void resetRmsLevel() {
        rmsLevel = 0;
    }

    /**
     * Handles retry attempts for speech recognition.
     */
    private void retryRecognition() {
        // The count is raised before the check. Failures one and two send a fixed text and
        // startRecog; the third resets the count and sends a different fixed text and stop.
        incrementRetryCount();
        List messages = new ArrayList<>();

        if (getRetryCount() < RETRY_MAX_COUNT) {
            String responseHint = Preference.getString("response_hint");
            // Without a stored hint the text is sent alone; otherwise the same text goes out
            // together with the hint.
            if (responseHint == null || responseHint.equals("")) {
                messages.add(new ResponseText("\ub2e4\uc2dc \ub9d0\uc500\ud574\uc8fc\uc138\uc694."));
            }
            else {
                String ttsText = "\ub2e4\uc2dc \ub9d0\uc500\ud574\uc8fc\uc138\uc694.";
                messages.add(new ResponseText(ttsText, responseHint));
            }
            messages.add(new DoAction("startRecog"));
        }
        else {
            // Reset here so the next session starts its retries from zero.
            resetRetryCount();
            String ttsText = "\uba85\ub839\uc5b4\ub97c \ud655\uc778\ud574 \uc8fc\uc138\uc694. \ub300\ud654\ub97c \uc885\ub8cc\ud569\ub2c8\ub2e4.";
            messages.add(new ResponseText(ttsText));
            messages.add(new DoAction("stop"));
        }
        sendMessages(messages);
    }

    /**
     * Schedules timeout.
     */
    private void scheduleTimeout() {
        // Fires on the timer thread about 2000 ms after scheduling and stops recognition unless it
        // is cancelled first.
        timeoutTask = new TimerTask() {

            @Override
            public void run() {
                stopRecognition();
            }
        };
        try {
            timer.schedule(timeoutTask, 2000);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts new thread for sending RMS updates.
     */
    private void startRmsThread() {
        // A fresh loop is fetched on each call. When ServiceContext returns null, no RMS updates
        // run and frameCount and rmsStarted keep their old values.
        eventLoop = ServiceContext.getNewThread("recognizerRmsThread");
        if (eventLoop != null) {
            eventLoop.start();
            resetFrameCount();
            // Cleared so that startRmsUpdates posts the first task on the new loop.
            rmsStarted = false;
        }
    }

    /**
     * Checks whether if the listening time exceeds {@link #MAX_LISTENING_TIME_MS}.
     */
    private void checkListeningTimeout(int frameCount) {
        // For example, frameCount 1000 gives 20000, which is not over the cap; 1001 gives 20020
        // and stops recognition.
        if (frameCount * RMS_INTERVAL_MS > MAX_LISTENING_TIME_MS) {
            logger.debug("Stopped by listening timeout");
            stopRecognition();
        }
    }

    /**
     * Cancels speech recognition timeout task.
     */
    private void cancelTimeout() {
        if (timeoutTask != null) {
            try {
                timeoutTask.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void stopRmsThread() {
        if (eventLoop != null) {
            // Nulling the loop also ends the RmsUpdateTask chain, since each task reposts only
            // while eventLoop is non-null.
            eventLoop.end();
            eventLoop = null;
        }
    }

    /**
     * Starts RMS value updates.
     */
    private void startRmsUpdates() {
        // Creates a loop when none is running, for example after stopRmsThread has nulled it.
        if (eventLoop == null) {
            startRmsThread();
        }
        if (rmsStarted) {
            logger.debug("rms is already started");
            return;
        }

        rmsStarted = true;
        if (eventLoop != null) {
            eventLoop.postEvent(new RmsUpdateTask(nextRmsLevel()));
        }
    }

    /**
     * Returns setting value of custom speech recognizer.
     */
    private boolean isCustomRecognizerEnabled() {
        return Preference.getBoolean("use_custom_recognizer");
    }

    /**
     * Returns if a string is a command word.
     */
    private boolean isCommandWord(String text) {
        // Exact, case-sensitive match against five fixed strings; a partial result equal to one of
        // them stops listening at once.
        String[] commands = {"\uadf8\ub798", "\uc544\ub2c8", "\uc751", "\ucde8\uc18c", "\uc885\ub8cc"};
        for (String command : commands) {
            if (command.equals(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles alternate responses for the "yes" command.
     */
    private boolean isAlternateYes(String text) {
        String responseHint = Preference.getString("response_hint");
        // Alternates are accepted only when the current hint contains the first command string,
        // and sendUserText then replaces the matched word with that string.
        if (responseHint != null && responseHint.contains("\uadf8\ub798")) {
            String[] alternates = {"\uac70\ub798", "\uace0\ub798", "\ub178\ub798", "\uc624\ub798", "\uad6c\ub798",
                    "\ubaa8\ub798", "\ubaa8\ub808", "\uc62c\ud574"};
            for (String alternate : alternates) {
                if (alternate.equals(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Creates custom recognizer instance.
     */
    private SpeechRecognizer2 createCustomRecognizer() {
            // Instantiates the class stored under the preference key; a class that does not
            // implement SpeechRecognizer2 fails here with ClassCastException.
            return (SpeechRecognizer2) Preference.newInstanceWithKey("custom_recognizer_class");
    }
    /**
     * Creates Default recognizer instance.
     */
    private SpeechRecognizer2 createDefaultRecognizer() {
        return new GoogleSpeechRecognizer();
    }

    /**
     * Builds recognition data.
     */
    private RecognitionData buildRecognitionData() {
        // Both logs are read from preferences as raw Lists and passed on as they are; a stored
        // value that is not a List throws ClassCastException.
        List partialResultLog = (List) Preference.getObject("recognition_partial_result_log");
        List resultLog = (List) Preference.getObject("recognition_result_log");
        return new RecognitionData(partialResultLog, resultLog);
    }

    /**
     * Creates recognizer instance
     */
    private SpeechRecognizer2 createRecognizer() {
        if (isCustomRecognizerEnabled()) {
            return createCustomRecognizer();
        }
        else {
            return createDefaultRecognizer();
        }
    }

    /**
     * Task posted through postTask that hands one event to the service listener and then, for
     * results, forwards the recognized text to the framework.
     */
    private class NotificationDispatcher extends BaseTask {

        private RecognizerEvent notification;
        private ServiceNotificationListener listener;

        public NotificationDispatcher(RecognizerEvent notification, ServiceNotificationListener listener) {
            this.notification = notification;
            this.listener = listener;
        }

        /**
         * Send user text to the IDS framework.
         */
        private void sendUserText(RecognizerEvent notification) {
            // Only RESULT events in the recording, recognition-done or waiting-response states are
            // forwarded, and their data must be the recognized String.
            if ((getCurrentState() == IdsState.RECORDING || getCurrentState() == IdsState.RECOGNITION_DONE || getCurrentState() == IdsState.WAITING_RESPONSE)
                    && notification.getId() == RecognizerEvent.RESULT) {
                String text = (String) notification.getData();

                if (isAlternateYes(text)) {
                    text = "\uadf8\ub798";
                }

                // Send user text and user's speech to IDS
                UserText phrase = new UserText(text);
                sendMessage(phrase);

                // The RequestText repeats the text and attaches the partial and final result logs
                // from buildRecognitionData.
                RequestText phraseReq = new RequestText();
                phraseReq.setText(text);
                phraseReq.setRecognitionData(buildRecognitionData());
                sendMessage(phraseReq);
            }
        }

        @Override
        public void run() {
            // Exceptions from the listener or from sending are printed and dropped, so they never
            // leave the task.
            try {
                if (listener != null) {
                    listener.onRecognizerServiceNotification(notification);
                }

                // User text handler
                sendUserText(notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public RecognizerService() {
        super();
        // The engine type is fixed here from the use_custom_recognizer preference.
        recognizer = createRecognizer();
    }

    @Override
    public void destroy() {
        logger.debug("destroy");
        stopRmsThread();
        timer.cancel();

        if (recognizer != null) {
            recognizer.destroy();
        }
    }

    @Override
    public void initialize(ServiceContext sc) {
        super.initialize(sc);
        logger.debug("initialize");
        // Engine events reach this service only through onRecognizerNotification once this
        // listener is set.
        recognizer.setIdsNotificationListener(this);
        // If use custom recognizer is available
        if (Preference.getBoolean("use_custom_recognizer")) {
            // Only a custom engine is initialized now; the default engine is destroyed and
            // initialized again on every startRecognition.
            recognizer.initialize(getContext());
        }
    }

    @Override
    public void onRecognizerNotification(RecognizerEvent notification) {
        // Built for every event, but posted only by the branches that dispatch.
        final NotificationDispatcher dispatcher = new NotificationDispatcher(notification, notificationListener);

        if (notification.getId() != RecognizerEvent.CHANGED_RMS) {
            logger.debug("onRecognizerNotification : " + notification.toString());
        }

        // The first pass decides dispatch. Engine CHANGED_RMS and readiness events are not
        // forwarded, because RMS levels reach the listener from RmsUpdateTask instead.
        switch (notification.getId()) {
            case RecognizerEvent.ERROR: {
                // ERROR data must be an Integer holding one of the ERROR_* codes.
                int errorCode = (Integer) notification.getData();

                switch (errorCode) {
                    case RecognizerEvent.ERROR_NETWORK_TIMEOUT:
                    case RecognizerEvent.ERROR_NETWORK:
                    case RecognizerEvent.ERROR_SERVER:
                        postTask(dispatcher);
                        break;

                    // Client errors are neither forwarded nor retried.
                    case RecognizerEvent.ERROR_CLIENT:
                        break;

                    // These two errors go to retryRecognition instead of the listener.
                    case RecognizerEvent.ERROR_SPEECH_TIMEOUT:
                    case RecognizerEvent.ERROR_NO_MATCH:
                        // If it fails for some reason, retry again.
                        retryRecognition();
                        break;
                    default:
                        postTask(dispatcher);
                        break;
                }
                break;
            }

            case RecognizerEvent.RESULT: {
                // A successful result clears earlier failures, so the retry limit counts only
                // consecutive failures.
                resetRetryCount();
                postTask(dispatcher);
                break;
            }

            case RecognizerEvent.CHANGED_RMS:
                break;

            case RecognizerEvent.BEGIN_OF_SPEECH:
            case RecognizerEvent.READY_FOR_SPEECH: {
                startRmsUpdates();
                break;
            }
            default: {
                postTask(dispatcher);
                break;
            }
        }

        // The second pass manages the 2-second stop timer: a non-empty partial result restarts it,
        // and any other event except CHANGED_RMS cancels it.
        switch (notification.getId()) {
            case RecognizerEvent.CHANGED_RMS:
                break;

            case RecognizerEvent.PARTIAL_RESULT: {
                String partialResult = (String) notification.getData();
                logger.debug("prtialResult : " + partialResult);

                // An empty partial result leaves the timer as it is. A command word ends listening
                // at once instead of waiting for the timeout.
                if (!partialResult.isEmpty()) {
                    if (isCommandWord(partialResult)) {
                        stopRecognition();
                        cancelTimeout();
                    }
                    else {
                        resetTimeout();
                    }
                }
                break;
            }

            default: {
                cancelTimeout();
                break;
            }
        }

        // The third pass ends the RMS loop on events after which no more audio is expected.
        switch (notification.getId()) {
            case RecognizerEvent.RESULT:
            case RecognizerEvent.CANCELED:
            case RecognizerEvent.ERROR:
            case RecognizerEvent.END_OF_SPEECH:
            case RecognizerEvent.DESTROYED:
            case RecognizerEvent.STOPPED: {
                stopRmsThread();
                break;
            }
        }

    }

    public synchronized void cancelRecognition() {
        logger.debug("cancelRecognition");
        // Cancelling gives the next session a fresh retry count, which stopRecognition and
        // pauseRecognition do not.
        resetRetryCount();
        recognizer.cancel();
        stopRmsThread();
    }

    public synchronized void startRecognition() {
        logger.debug("startRecognition");

        // if not use custom recognizer let's regenerate speech recognizer engine
        if (Preference.getBoolean("use_custom_recognizer") == false) {
            recognizer.destroy();
            recognizer.initialize(getContext());
        }

        recognizer.startRecognition();
        // The RMS loop starts here with rmsStarted cleared. The first RmsUpdateTask is posted only
        // when READY_FOR_SPEECH or BEGIN_OF_SPEECH arrives.
        startRmsThread();
        // Level 0 makes the first posted level 1.
        resetRmsLevel();
    }

    /**
     * Reached from callers, from the timeout timer thread and from the RMS loop. Being
     * synchronized with the other start and stop methods keeps their engine calls from
     * interleaving.
     */
    public synchronized void stopRecognition() {
        logger.debug("stopRecognition");
        recognizer.stopRecognition();
        stopRmsThread();
    }

    public synchronized void pauseRecognition() {
        logger.debug("pauseRecognition");
        recognizer.pauseRecognition();
        stopRmsThread();
    }

    /**
     * Each NotificationDispatcher captures the listener when it is created, so a change affects
     * only later events.
     */
    public void setNotificationListener(ServiceNotificationListener listener) {
        this.notificationListener = listener;
    }

    /**
     * Returns recognition retry count.
     */
    private int getRetryCount() {
        logger.debug("retryCount : " + retryCount);
        return retryCount;
    }

    /**
     * Receives every event that NotificationDispatcher posts, including the generated CHANGED_RMS
     * levels.
     */
    public static interface ServiceNotificationListener {

        public void onRecognizerServiceNotification(RecognizerEvent notification);
    }

    private class RmsUpdateTask extends BaseTask {
        private int level;

        public RmsUpdateTask(int level) {
            this.level = level;
        }

        @Override
        public void run() {
            frameCount += 1;
            // The level goes out as a String, unlike ERROR data, which is an Integer.
            RecognizerEvent event = new RecognizerEvent(RecognizerEvent.CHANGED_RMS, Integer.toString(level));
            NotificationDispatcher dispatcher = new NotificationDispatcher(event, notificationListener);
            postTask(dispatcher);

            if (eventLoop != null) {
                try {
                    // Reposts itself 20 ms later with the next level while the loop exists, giving
                    // about 50 updates per second.
                    eventLoop.postEventDelayed(new RmsUpdateTask(nextRmsLevel()), RMS_INTERVAL_MS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Each frame adds 20 ms to the listening time checked here.
            checkListeningTimeout(frameCount);
        }
    }
}
