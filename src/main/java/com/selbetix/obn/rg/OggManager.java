package com.selbetix.obn.rg;

import app.device.DebugLog;

/**
 * SDK에서 호출해 주는 오디오 재생을 위한 클래스
 *
 */
public class OggManager {

	public static final String TAG = "Sound";

	public static final String INTRO_SOUND = "CT000017";
	
	public final static int SPEED_OVER_EFFECT_VOICE_SIZE = 21804;

	private static boolean mIsMute = false;

	private static native void nativePlayOGGEffectSound(String fullPathFileName);

	/**
	 * Called with decoded sound data. While muted, with both buffer and path null, or with no
	 * SoundMgr, the sound is dropped. A buffer exactly SPEED_OVER_EFFECT_VOICE_SIZE bytes long is
	 * also dropped while SoundMgr is playing and TTS reports non-zero.
	 */
	private static void OnNativeSetWaveListener(final byte[] buf, final String fullPathFileName,
			boolean isPlayInfinitely) {
		if (mIsMute) {
			DebugLog.debug(TAG, "[MmsVoice][OggManager.java] OnNativeSetWaveListener() : mIsMute == true");
		} else if (buf == null && fullPathFileName == null) {
			DebugLog.debug(TAG, "[MmsVoice][OggManager.java] OnNativeSetWaveListener() : Buffer is Null!!");
		}
		else if (SoundMgr.getInstance() == null) {
			// 재생할 SoundMgr가 없음
		}
		else if (SoundMgr.getInstance().isPlaying() && SPEED_OVER_EFFECT_VOICE_SIZE == buf.length && PowerTTS.isTTSPlaying() != 0) {
			// TTS 재생 중에는 과속 효과음을 재생하지 않는다.
		}
		else {
			// The flag only selects looping; the whole buffer length is always passed.
			if (isPlayInfinitely) {
				SoundMgr.getInstance().play(fullPathFileName, buf, true, buf.length);
			}
			else {
				SoundMgr.getInstance().play(fullPathFileName, buf, false, buf.length);
			}
		}
	}
	
	/**
	 * OGG 파일 재생
     */
	public static void playOGGEffectSound(String fullPathFileName) {
		nativePlayOGGEffectSound(fullPathFileName);
	}
	
	/**
	 * Muting also stops the current SoundMgr playback. Unmuting does not resume it.
	 */
	public static void setMute(boolean isMute) {
		mIsMute = isMute;
		
		if(isMute)
			SoundMgr.getInstance().stop();
	}
}
