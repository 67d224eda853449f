/*
 * Stand-in for HCI Lab's PowerTTS engine (kr.co.hcilab.powertts.PowerTTS_Java, a vendor SDK with
 * no registry coordinates). A plain engine without a voice: it keeps its settings and loaded
 * language, and each PlayTTS produces no sound and finishes at once (onPlayDone is called before
 * it returns, and the playback status stays 0). Methods answer 0 for success; LoadEngine before
 * Initialize and UnLoadEngine of a language that is not loaded answer -1.
 */
package kr.co.hcilab.powertts;

public class PowerTTS_Java {

	/**
	 * Told when a PlayTTS has finished.
	 */
	public interface TTSCallbackListener {
		void onPlayDone();
	}

	private String oemKey;
	private boolean initialized;
	private int loadedLanguage = -1;
	private String dbPath;
	private int speed = 100;
	private int volume = 100;
	private int pitch = 100;

	public int PTTS_SetOemKey(String key) {
		oemKey = key;
		return 0;
	}

	public int PTTS_Initialize() {
		initialized = true;
		return 0;
	}

	public int PTTS_UnInitialize() {
		initialized = false;
		return 0;
	}

	public int PTTS_LoadEngine(int language, String dbPath, int flag) {
		if (!initialized) {
			return -1;
		}
		this.loadedLanguage = language;
		this.dbPath = dbPath;
		return 0;
	}

	public int PTTS_UnLoadEngine(int language) {
		if (language != loadedLanguage) {
			return -1;
		}
		loadedLanguage = -1;
		dbPath = null;
		return 0;
	}

	/**
	 * 1 while a text is being played, 0 otherwise; a silent PlayTTS is over before it returns.
	 */
	public int PTTS_GetPlaybackStatus() {
		return 0;
	}

	public int PTTS_StopTTS() {
		return 0;
	}

	/**
	 * Plays nothing: the text is done as soon as it is given, and the playback status (0) is
	 * returned.
	 */
	public int PlayTTS(String text, String tag, int language, int speaker, TTSCallbackListener listener) {
		if (listener != null) {
			listener.onPlayDone();
		}
		return PTTS_GetPlaybackStatus();
	}

	/**
	 * Converts no samples, so nothing is handed back to the caller's buffer.
	 */
	public int PTTS_TextToBuffer(String text, String tag, int language, int speaker, int flag) {
		return 0;
	}

	public int PTTS_SetSpeed(int speed) {
		this.speed = speed;
		return 0;
	}

	public int PTTS_SetVolume(int volume) {
		this.volume = volume;
		return 0;
	}

	public int PTTS_SetPitch(int pitch) {
		this.pitch = pitch;
		return 0;
	}
}
