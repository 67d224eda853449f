package com.selbetix.obn.rg;

import app.api.SettingsStore;
import app.device.DebugLog;
import app.listener.TTSListener;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.selbetix.obn.OBNManager;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.Queue;

import kr.co.hcilab.powertts.PowerTTS_Java;

/**
 * Singleton around the PowerTTS_Java engine. Producers offer messages under mLock, and one worker
 * thread running run() plays them. A producer wakes the worker with notify on this instance only
 * when mLockWait shows the worker is parked.
 */
public class PowerTTS implements Runnable {

    private static final String TAG = "PowerTTS";
    private static final String LIB_FILE_NAME = "powertts-selbetix";
    /**
     * When an offer pushes a queue past this size, the queue is emptied and only the newest
     * message is kept. For example, the fourth queued message discards the first three.
     */
    private static final int MAX_QUEUE_SIZE = 3;
    /**
     * A queued message starting with this character is removed by run() and never spoken or
     * buffered.
     */
    private static final char WAV_PREFIX = '!';
    private static final String OEM_KEY = "YOUR_POWERTTS_OEM_KEY";
    private final static String TTS_DB_PATH = "TTSDB90/KorDB.Yujin90";

    private static Object mLock = new Object();
    private static PowerTTS ttsInstance = null;
    /**
     * Set to 1 just before a message starts. Afterwards it holds PlayTTS's return value.
     * OggManager reads it to hold back the speed-over sound.
     */
    private static int mIsPlaying = 0;

    private static Queue<String> mMsgQueue;
    private static Queue<String> mMsgQueueTopPriority;
    private static Thread mTtsThread = null;

    private PowerTTS_Java myPowerTTS;
    private Context mContext;
    private SettingsStore mSettingController;

    private String mWavPath = null;
    private boolean mMute = false;
    private boolean mIsBuffer = false;
    /**
     * Set by the worker just before it waits on this instance. It is static while the monitor is
     * the instance, so only the singleton is coordinated.
     */
    private static boolean mLockWait = false;
    private int mVolume = 100;
    private TTSListener mTTSListener;

    private static int m_iSpk; // speaker
    private static int m_iLang; // language

    private RGBaseController.RGVoiceStateListener mRGVoiceStatusListener;

    private PowerTTS() {
    }

    /**
     * <p>
     * 설명 : Power TTS JNI Class
     * </p>
     **/

    /**
     * <p>
     * 이름 : getInstance()
     * 기능 : PowerTTS 객체를 생성하여 반환한다.
     * 반환값 : PowerTTS 객체
     * </p>
     */
    public static PowerTTS getInstance() {
        // Only creation is locked; the field is read again outside the lock.
        synchronized (mLock) {
            if (ttsInstance == null)
                ttsInstance = new PowerTTS();
        }
        return ttsInstance;
    }

    /**
     * <p>
     * 이름 : releaseInstance()
     * 기능 : PowerTTS 내부에 객체가 존재하면 해제한다.
     * </p>
     */
    public static void releaseInstance() {
        PowerTTS instance;
        synchronized (mLock) {
            instance = ttsInstance;
        }
        if (instance != null) {
            // The engine is torn down before the reference is dropped, so the worker thread
            // can end and the engine is unloaded. mLock is not held here, so the worker can
            // finish its current poll while destroy waits for it.
            instance.destroy();
        }
        synchronized (mLock) {
            ttsInstance = null;
        }
    }

    /**
     * <p>
     * 이름 : destroy()
     * 기능 : 엔진을 해제 한다.
     * </p>
     */
    public void destroy() {

        // Empties the queue and wakes a parked worker first, so it is not left inside wait()
        // during teardown.
        synchronized (this) {
            this.clearQueue();

            if (mLockWait) {
                notify();
            }
        }

        // With no engine, teardown stops here and the queues stay as they are.
        if (myPowerTTS == null) {
            return;
        }
        // With the queue null, the run() loop condition fails, so the woken worker exits.
        mMsgQueue = null;

        /* Thread */
        try {
            synchronized (this) {
                notify();
            }
            if (mTtsThread != null) {
                // Waits at most 5 s; teardown continues even if the worker is still running.
                mTtsThread.join(5000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        synchronized (mLock) {
            try {
                myPowerTTS.PTTS_StopTTS();
                DebugLog.error(TAG, "destroy start");
                // Polls every 100 ms until playback status is 0, then unloads. mLock.wait releases
                // mLock while waiting, so other lock users can proceed.
                while (myPowerTTS.PTTS_GetPlaybackStatus() != 0) {
                    DebugLog.error(TAG, "destroy wait");
                    mLock.wait(100);
                }
                myPowerTTS.PTTS_UnLoadEngine(m_iLang);
                myPowerTTS.PTTS_UnInitialize();
                // With the engine null, setSpeed, setVolume and setPitch do nothing and return
                // early.
                myPowerTTS = null;
                DebugLog.error(TAG, "destroy end");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        synchronized (this) {
            if (mLockWait) {
                notify();
            }
        }

        mContext = null;

        mSettingController = null;
    }

    /**
     * @param isMute true면 mute화, false면 un-mute화
     */
    public void setMute(boolean isMute) {
        // Muting drops mMsgQueue and stops current speech, unless a text-to-buffer request is
        // pending.
        mMute = isMute;
        if (mMute && !getInstance().mIsBuffer) {
            getInstance().clearQueue();
        }
    }

    /**
     * <p>
     * 이름 : initTTS(String wavPath)
     * 기능 : 초기과정 수행
     * 매개변수 :
     * 1. String wavPath : TTS DB가 위치한 경로
     * 반환값 : DB 확인 및 엔진 로드 성공 여부
     * </p>
     */
    public boolean initTTS(String wavPath) {
        this.mWavPath = wavPath;

        // The worker's target is the static ttsInstance, so call this on the instance from
        // getInstance(). Each call creates new queues, which drops anything queued before.
        initStaticResource();

        myPowerTTS = new PowerTTS_Java();
        myPowerTTS.PTTS_SetOemKey(OEM_KEY);
        myPowerTTS.PTTS_Initialize();

        // mWavPath is joined without a separator, so it must end with one. For example,
        // "/data/tts/" gives "/data/tts/TTSDB90/KorDB.Yujin90".
        String dbPath = mWavPath + TTS_DB_PATH;
        boolean completed = OBNManager.nativeCheckUncompressedFile(dbPath);

        // On a failed check, the "ver" file under the DB directory is deleted, the engine is not
        // loaded, and false is returned.
        if (!completed) {
            DebugLog.debug("TTS", "checkCRC fail");
            try {
                File crcFile = new File(dbPath + "/ver");
                if (crcFile.exists()) {
                    crcFile.delete();
                }
            } catch (Exception e) {
            }
        }


        if (completed) {
            try {
                // Error is caught too, so a native link failure becomes a false return instead of
                // propagating.
                myPowerTTS.PTTS_LoadEngine(m_iLang, dbPath, 0);
            } catch (Exception e) {
                e.printStackTrace();
                completed = false;
            } catch (Error e) {
                e.printStackTrace();
                completed = false;
            }
        }
        // The worker starts whether or not the load succeeded. Its loop runs while the engine
        // object exists.
        mTtsThread.start();
        // 110 lies inside setSpeed's accepted range, which is open at both ends (50, 200).
        setSpeed(110);
        return completed;
    }

    /**
     * <p>
     * 이름 : setContext(Context contextOfApp, int serviceId)
     * 기능 : TTS가 실행될 어플리케이션의 컨텍스트를 설정함.
     * 매개변수 :
     * 1. Context contextOfApp : PowerTTS가 실행될 어플리케이션의 컨텍스트
     * 2. int serviceId : 설정 컨트롤러를 가져올 서비스 ID
     * </p>
     */
    public void setContext(Context contextOfApp, int serviceId) {
        this.mContext = contextOfApp;
        this.mSettingController = OBNManager.getInstance().getSettingController(serviceId);
    }

    /**
     * <p>
     * 이름 : setStateListener
     * 내용 : RG Voice 재생 상태 변경 리스너 설정
     * 매개변수 : 재생 시작 / 종료 callback을 받아야 하는 RGBaseController객체
     * </p>
     */
    public void setStateListener(RGBaseController.RGVoiceStateListener controller) {
        mRGVoiceStatusListener = controller;
    }

    /**
     * Focus changes are ignored. This listener only serves as the handle for requesting and
     * abandoning focus.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

        }
    };

    /**
     * <p>
     * 이름 : playTTS(String msg, boolean top, TTSListener ttsListener)
     * 기능 : 안내 멘트가 출력된다.
     * 매개변수 : 1. String msg : 안내 멘트
     * </p>
     */
    public void playTTS(final String msg, boolean top, TTSListener ttsListener) {
        // For null or empty text, the listener gets start and then end at once. Nothing is queued
        // and mTTSListener is unchanged.
        if (TextUtils.isEmpty(msg)) {
            if (ttsListener != null) {
                ttsListener.onTTSStart();
                ttsListener.onTTSEnd();
            }
            return;
        }

        // Only non-top calls replace mTTSListener. It receives start and end for every later
        // message the worker plays, whatever queue the message came from.
        if (!top)
            mTTSListener = ttsListener;

        // Before initTTS or after destroy, the message is dropped with no callback. While muted,
        // only top calls are dropped.
        if (mMsgQueue == null || (mMute && top)) {
            return;
        }
        String temp = new String(msg);

        synchronized (mLock) {
            try {
                // top=true goes to mMsgQueue. false goes to mMsgQueueTopPriority, which run()
                // always drains first.
                if (top) {
                    mMsgQueue.offer(temp);
                    if (mMsgQueue.size() > MAX_QUEUE_SIZE) {
                        mMsgQueue.clear();
                        mMsgQueue.offer(temp);
                    }
                } else {
                    mMsgQueueTopPriority.offer(temp);
                    if (mMsgQueueTopPriority.size() > MAX_QUEUE_SIZE) {
                        mMsgQueueTopPriority.clear();
                        mMsgQueueTopPriority.offer(temp);
                    }
                }

            } catch (Error e) {
                DebugLog.error(TAG, "[PowerTTS] Power TTS Error occured.");
                DebugLog.error(TAG, e.getMessage());
            } catch (RuntimeException e) {
                DebugLog.error(TAG, "[PowerTTS] Power TTS RuntimeException occured.");
                DebugLog.error(TAG, e.getMessage());
            } catch (Exception e) {
                DebugLog.error(TAG, "[PowerTTS] Power TTS Exception occured.");
                DebugLog.error(TAG, e.getMessage());
            }
        }

        // notify needs this monitor. A worker that is not parked will see the new message on its
        // next pass.
        synchronized (this) {
            if (mLockWait) {
                notify();
            }
        }
    }

    /**
     * <p>
     * 이름 : getPTTS_TextToBuffer(String msg)
     * 기능 : 텍스트를 음성데이터로 변환한다.
     * 매개변수 : 1. String msg : 안내 멘트
     * </p>
     */
    public void getPTTS_TextToBuffer(final String msg) {
        // Unlike playTTS, empty text is not rejected here. A null msg throws in the String copy
        // below.
        if (mMsgQueue == null || mMute) {
            return;
        }
        String temp = new String(msg);
        synchronized (mLock) {
            try {
                // Queued at the head, so the flag below applies to this message and not to one
                // already waiting.
                ((LinkedList<String>) mMsgQueue).addFirst(temp);
                if (mMsgQueue.size() > MAX_QUEUE_SIZE) {
                    mMsgQueue.clear();
                    mMsgQueue.offer(temp);
                }
                // One shared flag, not per message: the next message the worker takes from
                // mMsgQueue is converted to a buffer instead of played. While it is set, setMute
                // does not clear the queue.
                mIsBuffer = true;
            } catch (Error e) {
                DebugLog.error(TAG, "[PowerTTS] Power TTS Error occured.");
                DebugLog.error(TAG, e.getMessage());
            } catch (RuntimeException e) {
                DebugLog.error(TAG, "[PowerTTS] Power TTS RuntimeException occured.");
                DebugLog.error(TAG, e.getMessage());
            } catch (Exception e) {
                DebugLog.error(TAG, "[PowerTTS] Power TTS Exception occured.");
                DebugLog.error(TAG, e.getMessage());
            }
        }
        synchronized (this) {
            if (mLockWait) {
                notify();
            }
        }
    }

    private static void getTTSBuffer(String message) {
        // Parentheses become spaces. For example, "A(B)" becomes "A B ".
        message = message.replaceAll("[\\(\\)]", " "); // 괄호 예외처리
        getInstance().getPTTS_TextToBuffer(message);
    }

    /**
     * <p>
     * 이름 : playTTSCallback(String text)
     * 기능 : Thread 형태의 TTS재생
     * 매개변수 : 1. String text : TTS 텍스트
     * </p>
     */
    private static void playTTSCallback(String text) {

        // While SoundMgr plays, the text is dropped, not queued.
        if (SoundMgr.getInstance().isPlaying()) {
            return;
        }

        // "a|b(c)" becomes "ab c ". top=true sends it to mMsgQueue, so it is dropped while muted.
        text = text.replaceAll("[|]", "");
        text = text.replaceAll("[\\(\\)]", " "); // 괄호 예외처리
        getInstance().playTTS(text, true, null);
    }

    private static int setVolumeCallback(int volume) {
        return getInstance().setVolume(volume);
    }

    /**
     * <p>
     * 이름 : initStaticResource()
     * 기능 : 변수 초기화
     * </p>
     */
    private static void initStaticResource() {
        // The thread is only created here; initTTS starts it.
        mTtsThread = new Thread(ttsInstance, TAG);
        mMsgQueue = new LinkedList<String>();
        mMsgQueueTopPriority = new LinkedList<String>();
    }

    /**
     * <p>
     * 이름 : clearQueue()
     * 기능 : mMsgQueue 내부의 데이터를 지우고 재생을 멈춘다.
     * </p>
     */
    public void clearQueue() {
        // Only mMsgQueue is cleared; mMsgQueueTopPriority keeps its messages.
        synchronized (mLock) {
            if (mMsgQueue != null)
                mMsgQueue.clear();
            try {
                if (myPowerTTS != null) {
                    myPowerTTS.PTTS_StopTTS();
                    while (myPowerTTS.PTTS_GetPlaybackStatus() != 0) {
                        DebugLog.error(TAG, "clearQueue wait");
                        mLock.wait(100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * <p>
     * 이름 : isTTSPlaying()
     * 기능 : TTS가 재생되고 있는지 확인한다.
     * 반환값 :
     * 1. int : 재생 상태 (재생 시작 시 1)
     * </p>
     */
    public static int isTTSPlaying() {
        // 0 until the first message. Callers compare against 0 to mean idle.
        return mIsPlaying;
    }

    /**
     * <p>
     * 이름 : run()
     * 기능 : mMsgQueue 데이터를 가져와 재생한다.
     * </p>
     */
    @Override
    public void run() {
        // Ends once destroy nulls mMsgQueue or the engine.
        while (mMsgQueue != null && mMsgQueueTopPriority != null && myPowerTTS != null) {
            try {
                // While the status is 1, the worker polls every 100 ms instead of starting another
                // message, so messages do not overlap.
                if (myPowerTTS.PTTS_GetPlaybackStatus() == 1) {
                    Thread.sleep(100);
                } else {
                    // The emptiness check is unlocked, but the poll is under mLock.
                    if (!mMsgQueueTopPriority.isEmpty()) {
                        String msg = null;
                        synchronized (mLock) {
                            msg = mMsgQueueTopPriority.poll();
                        }


                        if (myPowerTTS != null) {
                            mIsPlaying = 1;
                            if (mRGVoiceStatusListener != null) {
                                // RG voice, 재생 시작
                                mRGVoiceStatusListener.onRGVoiceStateChanged(2, 1, false);
                            }

                            AudioManager am = null;

                            // Focus is requested only with a context, a settings store, the
                            // ducking setting on and a non-zero volume. If it is not requested,
                            // finalAm stays null and onPlayDone abandons nothing.
                            if (mContext != null && mSettingController != null) {
                                if (mSettingController.getBooleanValue("SETTING_APP_USE_AUDIO_DUCKING",
                                        false)) {
                                    if (mVolume != 0) {   // 볼륨이 0이면 AudioFocus Request를 하지 않는다.
                                        am = (AudioManager) mContext
                                                .getSystemService(
                                                        Context.AUDIO_SERVICE);
                                        // The result is only logged; playback goes ahead even if
                                        // focus is denied.
                                        int  requestResult = am.requestAudioFocus(afChangeListener,
                                                AudioManager.STREAM_MUSIC,
                                                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                                        if (requestResult
                                                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                                            DebugLog.debug(TAG, "Get Audio Focus Success : AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK ");
                                        }
                                    }
                                }
                            }
                            if(mTTSListener!= null){
                                mTTSListener.onTTSStart();
                            }

                            // Captured so that onPlayDone abandons focus on the same AudioManager
                            // that requested it.
                            final AudioManager finalAm = am;
                            mIsPlaying = myPowerTTS.PlayTTS(msg, "", m_iLang, m_iSpk, new PowerTTS_Java.TTSCallbackListener() {
                                @Override
                                public void onPlayDone() {
                                    if(mTTSListener!= null){
                                        mTTSListener.onTTSEnd();
                                    }
                                    if (mRGVoiceStatusListener != null) {
                                        // RG voice, 재생 종료
                                        mRGVoiceStatusListener.onRGVoiceStateChanged(2, 2, false);
                                    }

                                    if (finalAm != null) {
                                        finalAm.abandonAudioFocus(afChangeListener);
                                    }

                                }
                            });

                        } else {
                            return;
                        }
                    } else if (!mMsgQueue.isEmpty() && !(mMute && !mIsBuffer)) {
                        String message = null;
                        boolean isBuffer = false;
                        synchronized (mLock) {
                            message = mMsgQueue.poll();
                            isBuffer = mIsBuffer;
                            mIsBuffer = false;
                        }
                        // The message is already polled. An empty string throws here, the outer
                        // catch logs it, and the message is lost.
                        if (message.charAt(0) == WAV_PREFIX) {
                            // WAV 접두어가 붙은 메시지는 재생하지 않는다.
                            message = message.substring(1,
                                    message.length());
                            message = message.trim();
                        } else {
                            if (myPowerTTS != null) {
                                if (isBuffer) {
                                    // Buffer conversion sets no playing state, fires no listeners
                                    // and takes no audio focus.
                                    myPowerTTS.PTTS_TextToBuffer(message, "", m_iLang, m_iSpk, 0);
                                    mIsBuffer = false;
                                } else {
                                    mIsPlaying = 1;
                                    if (mRGVoiceStatusListener != null) {
                                        // RG voice, 재생 시작
                                        mRGVoiceStatusListener.onRGVoiceStateChanged(2, 1, false);
                                    }

                                    AudioManager am = null;

                                    if (mContext != null && mSettingController != null) {
                                        if (mSettingController.getBooleanValue("SETTING_APP_USE_AUDIO_DUCKING",
                                                false)) {
                                            if (mVolume != 0) {   // 볼륨이 0이면 AudioFocus Request를 하지 않는다.
                                                am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                                                int requestResult = am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,
                                                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                                                if (requestResult
                                                        == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                                                    DebugLog.debug(TAG, "Get Audio Focus Success : AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK ");
                                                }

                                            }
                                        }
                                    }

                                    if(mTTSListener!= null){
                                        mTTSListener.onTTSStart();
                                    }

                                    final AudioManager finalAm = am;

                                    mIsPlaying = myPowerTTS.PlayTTS(message, "", m_iLang, m_iSpk, new PowerTTS_Java.TTSCallbackListener() {
                                        @Override
                                        public void onPlayDone() {
                                            if(mTTSListener!= null){
                                                mTTSListener.onTTSEnd();
                                            }
                                            if (mRGVoiceStatusListener != null) {
                                                // RG voice, 재생 종료
                                                mRGVoiceStatusListener.onRGVoiceStateChanged(2, 2, false);
                                            }

                                            if (finalAm != null) {
                                                finalAm.abandonAudioFocus(afChangeListener);
                                            }
                                        }
                                    });


                                }
                            } else {
                                return;
                            }
                        }
                    } else {
                        synchronized (this) {
                            try {
                                // If mLockWait is already set, the wait is skipped and the flag is
                                // reset. Any wake-up simply re-runs the loop. The queues are looked
                                // at again under this lock, which a producer takes to notify, so a
                                // message offered since the look above is not left unplayed.
                                if (!mLockWait && mMsgQueueTopPriority.isEmpty() && (mMsgQueue.isEmpty() || (mMute && !mIsBuffer))) {
                                    mLockWait = true;
                                    this.wait();
                                }
                                mLockWait = false;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * <p>
     * 이름 : setSpeed(int speedValue)
     * 기능 : 본 변수보다 작거나 클 경우 설정되지 않는다.
     * 내용 : PowerTTS speed변수 설정
     * 매개변수 : 1. int speedValue : 50 ~ 200사이의 값
     * 반환값 : -
     * </p>
     */
    public void setSpeed(int speedValue) {
        if (myPowerTTS == null) {
            return;
        }
        // Both bounds are exclusive, so 50 and 200 are ignored without notice.
        if (speedValue > 50 && speedValue < 200) {
            myPowerTTS.PTTS_SetSpeed(speedValue);
        }
    }

    /**
     * <p>
     * 이름 : setVolume(int volumeValue)
     * 기능 : 본 변수보다 작거나 클 경우 설정되지 않는다.
     * 내용 : PowerTTS Volume변수 설정
     * 매개변수 : 1. int volumeValue : 0 ~ 300사이의 값
     * 반환값 :
     * 1. int : 구성된 볼륨 값 반환
     * </p>
     */
    public int setVolume(int volumeValue) {
        if (myPowerTTS == null) {
            return 0;
        }
        // Range is 0 to 300 inclusive. 0 is returned both on rejection and for a valid 0. A volume
        // of 0 also stops the worker from requesting audio focus.
        if (volumeValue < 0 || volumeValue > 300) {
            return 0;
        }
        mVolume = volumeValue;
        myPowerTTS.PTTS_SetVolume(volumeValue);
        DebugLog.debug("DEV", "[PowerTTS] Power TTS set Volume. [param=" + volumeValue + "]");
        return volumeValue;
    }

    /**
     * <p>
     * 이름 : setPitch(int pitchValue)
     * 기능 : 본 변수보다 작거나 클 경우 설정되지 않는다.
     * 내용 : PowerTTS pitch변수 설정
     * 매개변수 : 1. int pitchValue : 80 ~ 120사이의 값
     * 반환값 : -
     * </p>
     */
    public void setPitch(int pitchValue) {
        if (myPowerTTS == null) {
            return;
        }
        // Both bounds are exclusive, so 80 and 120 are ignored.
        if (pitchValue > 80 && pitchValue < 120) {
            myPowerTTS.PTTS_SetPitch(pitchValue);
        }
    }

    /**
     * <p>
     * 이름 : completedPlayTTS()
     * 기능 : 현재 멘트 재생이 완료되었다고 OBN에 알린다.
     * </p>
     */
    public static void completedPlayTTS() {

        nativeCompletedPlayTTS();
    }

    /**
     * <p>
     * 이름 : nativeCompletedPlayTTS()
     * 기능 : 현재 멘트 재생이 완료되었다고 OBN에 알린다.
     * </p>
     */
    public static native void nativeCompletedPlayTTS();

    static {
        // 라이브러리를 로딩한다.
        try {
            // A load failure is only logged. Native methods then throw UnsatisfiedLinkError on
            // their first call.
            System.loadLibrary(LIB_FILE_NAME);
        } catch (UnsatisfiedLinkError e) {
            DebugLog.error(TAG, "Load Library Failed. UnsatisfiedLinkError lib" + LIB_FILE_NAME + ".so");
        } catch (NoClassDefFoundError e) {
            DebugLog.error(TAG, e.toString());
        } catch (Exception e) {
            DebugLog.error(TAG, e.toString());
        }
    }

    public static native void nativeSetTextToBufferData(int size, byte[] buffer);

    /**
     * Packs the first size 16-bit samples into 2*size bytes in native byte order. For example,
     * 0x1234 on little-endian gives 0x34, 0x12. size must not exceed buf.length.
     */
    public static void setTextToBuffer(int size, short[] buf) {
        int dataSize = size * 2;
        ByteBuffer byteBuffer = ByteBuffer.allocate(dataSize);

        int i;
        DebugLog.error("DEV", "[MmsVoice-JAVA][POWERTTS.java].setTextToBuffer" + " - " + "size" + " : " + dataSize);

        if (ByteOrder.BIG_ENDIAN == ByteOrder.nativeOrder()) {
            for (i = 0; i < size; i++) {
                // Masking before the shift keeps sign extension out of the byte. For example,
                // (short)0x8001 gives 0x80.
                byteBuffer.put((byte) ((buf[i] & 0xff00) >> 8));
                byteBuffer.put((byte) (buf[i] & 0x00ff));
            }
        } else {
            for (i = 0; i < size; i++) {
                byteBuffer.put((byte) (buf[i] & 0x00ff));
                byteBuffer.put((byte) ((buf[i] & 0xff00) >> 8));
            }
        }
        byteBuffer.flip();
        // array() ignores flip(). The backing array is exactly dataSize bytes because it was
        // allocated that size.
        nativeSetTextToBufferData(dataSize, byteBuffer.array());
    }
}
