/*
 * Drives the Android platform speech recognizer and turns its callbacks into RecognizerEvent
 * notifications for the listener given to setIdsNotificationListener. That listener must be set
 * before initialize, because events are passed to it without a null check. initialize stores the
 * context, builds the recognition intent from Preference settings and creates the platform
 * recognizer on the main looper. startRecognition, stopRecognition and pauseRecognition post their
 * platform calls to that thread, while cancel acts on the calling thread. A three-value status,
 * the userStop flag and a delayed RecognitionCancelTask decide how each callback is handled, and
 * recognized text is logged with its scores in Preference lists that every start clears.
 */
package app.speech;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import app.ids.Logger;
import app.recognizer.RecognizerEvent;
import app.recognizer.SpeechRecognizer2;

import com.selbetix.ids.protocol.commands.data.RecognitionResult;
import com.selbetix.ids.util.Preference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GoogleSpeechRecognizer implements SpeechRecognizer2 {
	/**
	 * Delay in milliseconds before a scheduled RecognitionCancelTask ends a session that produced
	 * no result and no error: 5000 ms after a start, an end of speech or a stop.
	 */
	private static final int RESPONSE_WAITING_TIME = 5000;

	/**
	 * Status goes from STOPPED to STARTED in startRecognition and from STARTED to BEGIN_OF_SPEECH
	 * only in onBeginningOfSpeech. A restart after no-match sets STARTED again, and results, final
	 * errors, cancel or the cancel task set STOPPED.
	 */
	private static final int STATUS_BEGIN_OF_SPEECH = 3;
	private static final int STATUS_STARTED = 2;
	private static final int STATUS_STOPPED = 1;

	private Context context;
	/**
	 * True once the caller has stopped, paused or cancelled, and false again after
	 * startRecognition. Callbacks and the cancel task check it to decide whether the caller still
	 * wants the session.
	 */
	private boolean userStop;
	private int status;
	private android.speech.SpeechRecognizer speechRecognizer;
	private Handler handler;
	private Intent recognitionIntent;
	private Logger log;
	private RecognizerListener notificationListener;
	private long startTime;
	/**
	 * startRecognition and the runnable it posts both take this lock. When startRecognition is
	 * called off the main thread, the runnable therefore waits until userStop has been reset to
	 * false; otherwise it could still see the previous stop and cancel the new session.
	 */
	private final Object lock;
	private RecognitionCancelTask cancelTask;
	private ArrayList lastResults;
	private long lastResultTime;

	public GoogleSpeechRecognizer() {
		super();
		this.log = new Logger("GoogleRecognizer");
		this.status = STATUS_STOPPED;
		this.lock = new Object();
		this.lastResults = new ArrayList();
		this.recognitionListener = new RecognitionListener() {
			@Override
			public void onBeginningOfSpeech() {
				log.debug("onBeginningOfSpeech");

				// If speech is reported after the session was stopped, the recognizer is cancelled
				// and no event is sent.
				if (getStatus() == STATUS_STOPPED) {
					log.error("BEGIN_OF_SPEECH in STATUS_STOPPED");

					setAudioMuted(false);
					speechRecognizer.cancel();

				} else if (getStatus() == STATUS_STARTED
						&& !isUserStop()) {

					setStatus(STATUS_BEGIN_OF_SPEECH);

					notifyEvent(RecognizerEvent.BEGIN_OF_SPEECH);

				} else {
					log.error("BEGIN_OF_SPEECH in an inappropriate state");
				}

				// Speech has started, so the start-up timeout no longer applies; onEndOfSpeech
				// schedules a fresh one.
				disableCancelTask();
			}

			@Override
			public void onBufferReceived(byte[] buffer) {
				log.debug("onBufferReceived");
			}

			@Override
			public void onEndOfSpeech() {
				log.debug("onEndOfSpeech" + getStatus());

				if (getStatus() == STATUS_STOPPED) {
					log.error("END_OF_SPEECH in an STATUS_STOPPED");

					setAudioMuted(false);
					speechRecognizer.cancel();

				} else if (getStatus() == STATUS_BEGIN_OF_SPEECH) {
					notifyEvent(RecognizerEvent.END_OF_SPEECH);

				} else {
					log.error("END_OF_SPEECH in an inappropriate state");
				}

				// Unless onResults or onError disables it first, this task fires 5000 ms later and
				// ends the session with ERROR_NO_MATCH.
				scheduleCancelTask();
			}

			@Override
			public void onError(int error) {
				log.debug("onError : " + error);

				// A no-match before any speech began is ignored. Status stays as it is, and the
				// session ends only through the cancel task or a later callback.
				if (getStatus() != STATUS_BEGIN_OF_SPEECH
						&& error == SpeechRecognizer.ERROR_NO_MATCH) {
					log.error("ERROR_NO_MATCH in an inappropriate state");
					return;
				}

				// For a no-match this is reached only in BEGIN_OF_SPEECH. Example: with
				// config_start_waiting_time set to 10 the limit is 10000 ms, so a no-match 4000 ms
				// after start restarts listening and mutes music. A no-match at 12000 ms, or any
				// no-match when the setting is 0, goes to the else branch.
				if (error == SpeechRecognizer.ERROR_NO_MATCH
						&& !isUserStop()
						&& isWithinWaitingTime() && speechRecognizer != null) {

					log.debug("restart recognition");
					speechRecognizer.cancel();
					speechRecognizer.startListening(recognitionIntent);
					setStatus(STATUS_STARTED);
					setAudioMuted(true);

				} else {
					// Every other error, and any no-match outside those limits, ends the session
					// and forwards the platform error code.
					if (speechRecognizer != null) {
						speechRecognizer.cancel();
					}

					setStatus(STATUS_STOPPED);
					setAudioMuted(false);
					notifyRecognizerEvent(RecognizerEvent.ERROR, error);
					disableCancelTask();
				}
			}

			@Override
			public void onEvent(int eventType, Bundle params) {
				log.debug("onEvent");
			}

			@Override
			public void onPartialResults(final Bundle partialResults) {
				log.debug("onPartialResults");

				try {
					if (partialResults == null) return;

					// Only the top hypothesis is logged and forwarded. A bundle value of the wrong
					// type lands in the catch and is reported as ERROR_NO_MATCH.
					ArrayList results = (ArrayList) partialResults
							.get(SpeechRecognizer.RESULTS_RECOGNITION);

					if (results == null || results.isEmpty()) return;

					log.debug("Recognition Results : " + results);
					log.debug("Recognition Results ind 0 : " + results.get(0));
					appendPartialResult((String) results.get(0));

					notifyRecognizerEvent(RecognizerEvent.PARTIAL_RESULT, results.get(0));

				} catch (Exception e) {
					notifyRecognizerEvent(RecognizerEvent.ERROR, SpeechRecognizer.ERROR_NO_MATCH);
				}
			}

			@Override
			public void onReadyForSpeech(Bundle params) {
				log.debug("onReadyForSpeech");

				if (getStatus() == STATUS_BEGIN_OF_SPEECH || isUserStop()) {
					log.debug("onReadyForSpeech in " + getStatus());
					return;
				}

				notifyEvent(RecognizerEvent.READY_FOR_SPEECH);
			}

			@Override
			public void onResults(Bundle results) {
				log.debug("onResults");

				// Status is reset before parsing, so any later callback sees STOPPED even when
				// parsing fails.
				setStatus(STATUS_STOPPED);
				setAudioMuted(false);

				if (results != null) {
					try {
						ArrayList recognitionResults = (ArrayList) results
								.get(SpeechRecognizer.RESULTS_RECOGNITION);
						float[] scores = results
								.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES);

						if (recognitionResults != null && scores != null
								&& !recognitionResults.isEmpty()) {

							// 같은 결과가 500ms 이내에 연속으로 오면 무시
							long resultTime = System.currentTimeMillis();
							// Time and list are updated even when a result is skipped, so repeats
							// chain. Example: identical lists at 1000, 1300 and 1700 ms give one
							// RESULT, because each gap of 300 or 400 ms is measured from the
							// previous arrival.
							if (resultTime - lastResultTime >= 500L
									|| !recognitionResults.equals(lastResults)) {

								saveResults(recognitionResults, scores);
								sortRecognitionResults();

								// The event carries index 0 of the platform list, not the first
								// entry of the sorted log.
								notifyRecognizerEvent(RecognizerEvent.RESULT, recognitionResults.get(0));
							}

							lastResultTime = resultTime;
							lastResults = recognitionResults;
						}

					} catch (Exception e) {
						notifyRecognizerEvent(RecognizerEvent.ERROR, SpeechRecognizer.ERROR_NO_MATCH);
					}
				} else {
					notifyRecognizerEvent(RecognizerEvent.ERROR, SpeechRecognizer.ERROR_NO_MATCH);
				}

				disableCancelTask();
			}

			@Override
			public void onRmsChanged(float rmsdB) {
				// Example: rmsdB 2.5 gives 57.5, which truncates to 57 and divides to level 5.
				// rmsdB -2 gives 46 after the absolute value, so level 4.
				float calibrated = (23 * rmsdB);
				int level = (int) Math.abs(calibrated) / 10;

				notifyRecognizerEvent(RecognizerEvent.CHANGED_RMS, Integer.toString(level));
			}
		};
	}

	private void notifyEvent(int event) {
		notifyRecognizerEvent(event, null);
	}

	private boolean isWithinWaitingTime() {
		// The preference is in seconds. With 0 the limit is 0 ms, and no elapsed time counts as
		// within it.
		int startWaitingTime = Preference.getInt("config_start_waiting_time") * 1000;
		int duration = (int) (System.currentTimeMillis() - startTime);

		log.debug("startWaitingTime : " + startWaitingTime
				+ " duration : " + duration);

		return duration < startWaitingTime;
	}

	private void disableCancelTask() {
		if (cancelTask != null) {
			cancelTask.setEnable(false);
		}
	}

	private Context getContext() {
		return context;
	}

	/**
	 * Scores are read by the same index as results, so the score array must be at least as long as
	 * the result list. An index error here escapes to onResults, which reports ERROR_NO_MATCH.
	 * Failures while reading or writing the Preference list are only printed.
	 */
	private void saveResults(ArrayList recognitionResults, float[] scores) {
		for (int i = 0; i < recognitionResults.size(); i++) {

			String result = (String) recognitionResults.get(i);
			float score = scores[i];

			log.debug("Recognition Results : " + score + " " + result);

			try {
				List results = (List) Preference.getObject("recognition_result_log");
				if (results == null) {
					results = new ArrayList();
					Preference.set("recognition_result_log", results);
				}

				results.add(new RecognitionResult(result, score));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void sortRecognitionResults() {
		try {
			List results = (List) Preference.getObject("recognition_result_log");
			if (results != null) {
				Collections.sort(results, new Comparator() {
					@Override
					public int compare(Object lhs, Object rhs) {
						return compare((RecognitionResult) lhs, (RecognitionResult) rhs);
					}

					public int compare(RecognitionResult r1, RecognitionResult r2) {
						// Orders by descending score, with the difference scaled by 10000 and
						// truncated. Example: 0.91 against 0.85 gives -600, which puts 0.91 first,
						// while scores closer than 0.0001 compare as equal.
						return (int) ((r2.getScore() - r1.getScore()) * 10000.0f);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs only from initialize, so preference changes made later take effect at the next
	 * initialize.
	 */
	private void buildRecognitionIntent() {
		boolean partialResult = Preference.getBoolean("config_partial_result");
		String dictationType = Preference.getBoolean("config_dictation_websearch")
				? RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH : RecognizerIntent.LANGUAGE_MODEL_FREE_FORM;

		log.debug("Dictation Type : " + dictationType);
		log.debug("Partial Result : " + partialResult);

		this.recognitionIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		this.recognitionIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
				getContext().getPackageName());

		this.recognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
				Preference.getLocale().toString());
		this.recognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, dictationType);
		this.recognitionIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, partialResult);
		this.recognitionIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);

		if (Preference.getBoolean("config_google_recognition_offline")) {
			this.recognitionIntent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, true);
		}
	}

	private void clearResultLogs() {
		Preference.set("recognition_result_log", null);
		Preference.set("recognition_partial_result_log", null);
	}

	private void appendPartialResult(String result) {
		try {
			List results = (List) Preference
					.getObject("recognition_partial_result_log");

			if (results == null) {
				results = new ArrayList();
				Preference.set("recognition_partial_result_log", results);
			}

			// Null or empty text is not appended, and any exception while reading or storing the
			// list is dropped.
			if (result != null && result.length() > 0) {
				results.add(result);
			}

		} catch (Exception e) {

		}
	}

	@Override
	public void cancel() {
		// Runs on the calling thread, unlike stop and pause. CANCELED is reported only if a
		// platform recognizer exists, but userStop is set either way, so the cancel task and the
		// userStop checks treat the session as stopped by the caller.
		setStatus(STATUS_STOPPED);
		setAudioMuted(false);

		if (speechRecognizer != null) {
			log.debug("cancel");
			try { speechRecognizer.cancel(); }
			catch (Exception e) { e.printStackTrace(); }
			notifyEvent(RecognizerEvent.CANCELED);
		}
		setUserStop(true);
		disableCancelTask();
	}

	@Override
	public void destroy() {
		log.debug("destroy");

		// After destroy the field is null, so a later initialize creates a new platform recognizer
		// and reports INITIALIZED again.
		setAudioMuted(false);

		if (this.speechRecognizer != null) {
			try { speechRecognizer.destroy(); }
			catch (Exception e) { e.printStackTrace(); }
			this.speechRecognizer = null;
			notifyEvent(RecognizerEvent.DESTROYED);
		}
	}

	public int getStatus() {
		return this.status;
	}

	@Override
	public void initialize(final Context context) {
		log.debug("initialize");

		this.context = context;
		// The handler targets the main looper because the platform recognizer must be created and
		// called on the main thread.
		this.handler = new Handler(context.getMainLooper());

		buildRecognitionIntent();

		handler.post(new Runnable() {
			@Override
			public void run() {
				setAudioMuted(false);

				// Repeated initialize calls rebuild the intent and the handler but reuse an
				// existing recognizer, and send no second INITIALIZED event.
				if (speechRecognizer == null) {
					speechRecognizer = android.speech.SpeechRecognizer
							.createSpeechRecognizer(getContext());
					speechRecognizer.setRecognitionListener(recognitionListener);
					notifyEvent(RecognizerEvent.INITIALIZED);
				}
			}
		});
	}

	public synchronized boolean isUserStop() {
		return userStop;
	}

	@Override
	public void pauseRecognition() {
		log.debug("pauseRecognition");

		handler.post(new Runnable() {
			@Override
			public void run() {
				setAudioMuted(false);

				if (speechRecognizer != null) {
					speechRecognizer.cancel();
					notifyEvent(RecognizerEvent.PAUSED);
				}
			}
		});
		setUserStop(true);
	}

	private final RecognitionListener recognitionListener;

	private void notifyRecognizerEvent(int eventcode, Object message) {
		this.notificationListener.onRecognizerNotification(
				new RecognizerEvent(eventcode, message));
	}

	private void recordStartTime() {
		this.startTime = System.currentTimeMillis();
	}

	/**
	 * Only the latest task is tracked. Older tasks stay queued in the handler but are switched off
	 * through their flag.
	 */
	private void scheduleCancelTask() {
		disableCancelTask();

		if (isUserStop()) return;

		cancelTask = new RecognitionCancelTask();
		handler.postDelayed(cancelTask, RESPONSE_WAITING_TIME);
	}

	@Override
	public void setIdsNotificationListener(RecognizerListener listener) {
		this.notificationListener = listener;
	}

	private boolean isStartWaitingTimeEnabled() {
		int startWaitingTime = Preference.getInt("config_start_waiting_time");
		return startWaitingTime > 0;
	}

	private void setAudioMuted(boolean muted) {
		log.debug("setMuteAudio : " + muted);

		// Muting applies only when the start waiting time is enabled and initialize has supplied a
		// context, and it affects only the music stream.
		if (isStartWaitingTimeEnabled() && getContext() != null) {
			AudioManager manager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
			manager.setStreamMute(AudioManager.STREAM_MUSIC, muted);
		}
	}

	public void setStatus(int status) {
		log.debug("setStatus : " + status);
		this.status = status;
	}

	public synchronized void setUserStop(boolean userStop) {
		this.userStop = userStop;
	}

	@Override
	public void startRecognition() {
		synchronized (this.lock) {
			log.debug("startRecognition begin");

			setStatus(STATUS_STARTED);

			handler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (GoogleSpeechRecognizer.this.lock) {
						log.debug("startRecognition Runnable begin");

						if (!isUserStop()) {
							if (speechRecognizer != null) {
								log.debug("startRecognition");

								try {
									speechRecognizer.startListening(recognitionIntent);
									notifyEvent(RecognizerEvent.STARTED);

								} catch (Exception e) {
									setStatus(STATUS_STOPPED);
									notifyRecognizerEvent(RecognizerEvent.ERROR, SpeechRecognizer.ERROR_NETWORK);
								}
							}

							log.debug("startRecognition Runnable end");
						} else {
							// The caller stopped or paused between this post and its run, so the
							// new session is cancelled before it starts listening.
							cancel();
							log.debug("startRecognition Runnable cancel");
						}
					}
				}
			});

			clearResultLogs();
			recordStartTime();
			setUserStop(false);
			// Arms the start-up timeout: if speech does not begin within 5000 ms, the session ends
			// with ERROR_NO_MATCH.
			scheduleCancelTask();

			log.debug("startRecognition end");
		}
	}

	@Override
	public void stopRecognition() {
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				setAudioMuted(false);

				if (speechRecognizer != null) {
					log.debug("stopRecognition");
					notifyEvent(RecognizerEvent.STOPPED);

					// A status still at STARTED means no speech was heard, so listening is
					// cancelled and a no-match is reported. Otherwise stopListening lets the
					// platform finish and deliver results for the captured speech.
					if (getStatus() == STATUS_STARTED) {
						speechRecognizer.cancel();
						notifyRecognizerEvent(RecognizerEvent.ERROR, SpeechRecognizer.ERROR_NO_MATCH);
					} else {
						speechRecognizer.stopListening();
					}
					// When stopRecognition was called on the main thread, userStop is already true
					// here, so this call only disables the previous cancel task.
					scheduleCancelTask();
				}
			}
		});
		setUserStop(true);
	}

	/**
	 * Switched off through its flag rather than removed from the handler queue. If it runs while
	 * still enabled, the caller has not stopped and a recognizer exists, it ends the session with
	 * ERROR_NO_MATCH.
	 */
	private class RecognitionCancelTask implements Runnable {
		private boolean enabled = true;

		public boolean isEnable() {
			return enabled;
		}

		@Override
		public void run() {
			if (!isEnable() || isUserStop() || speechRecognizer == null) {
				return;
			}

			log.debug("recognition cancel by RecognitionCancelRunnable");
			setStatus(STATUS_STOPPED);
			setAudioMuted(false);
			speechRecognizer.cancel();
			notifyRecognizerEvent(RecognizerEvent.ERROR, SpeechRecognizer.ERROR_NO_MATCH);
		}

		public void setEnable(boolean enabled) {
			this.enabled = enabled;
		}
	}
}
