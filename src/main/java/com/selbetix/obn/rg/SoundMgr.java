/*
 * Plays PCM WAV audio on two background worker threads: one for voice clips and one for short
 * effect sounds. Callers enqueue clips through the play overloads into bounded queues guarded by
 * mLock, and each worker is started lazily on its first enqueue. Each worker polls its queue,
 * streams each clip into its own AudioTrack at 22050 Hz mono 16-bit, and reports start and end to
 * an optional voice-state listener. Effect volume is lowered while the voice worker is playing.
 * stop() clears both queues and raises stop flags that the chunk loops check. destroy() or
 * releaseInstance() detaches the workers, and the last holder of each track releases it.
 */
package com.selbetix.obn.rg;

import app.api.SettingsStore;

import app.device.DebugLog;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.selbetix.obn.OBNManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SoundMgr {
	/**
	 * Lazily created singleton. releaseInstance() sets it back to null, and both workers poll it
	 * so they can exit.
	 */
	private static SoundMgr            soundInstance         = null;
	private static final int  PLAY  	=	1;
	private static final int  STOP  	=	2;

	/**
	 * Guards both queues, both worker references, both stop flags and the release of the two
	 * stream tracks.
	 */
	private Object                     mLock                 = new Object ();
	/**
	 * Voice clips waiting to play, oldest first. queueEvent keeps at most three entries.
	 */
	private ArrayList<WaveMedia>       mEventQueue           = new ArrayList<WaveMedia>();
	private ArrayList<WaveMedia>       mEffectSoundEventQueue = new ArrayList<WaveMedia>();
	private Thread                     mThread;
	private EffectSoundPlayThread      mEffectSoundPlayThread;
	/**
	 * Created lazily by the voice worker and reused across clips. The worker releases it on exit
	 * only if it has been detached.
	 */
	private AudioTrack                 mStreamPlayer;
	private AudioTrack                 mEffectSoundStreamPlayer;
	/**
	 * Zero-volume looping track, started 7 seconds after StartSilenceSound and released by
	 * StopSilenceSound or destroy.
	 */
	private AudioTrack                 mSilencePlayer;
	private Timer                      mSilenceTimer;
	private String                     TAG                   = "SoundMgr";
	private String                     TAG_EFFECT 			 = "SoundMgr(Effect)";
	/**
	 * Gain passed to setStereoVolume when each clip starts. A change takes effect from the next
	 * clip, not mid-clip.
	 */
	private float mSndVol=1.0f;
	private int mState = STOP;
	private int mEffectPlayerState = STOP;
	/**
	 * Set by stop() so the voice chunk loop ends at its next read. queueEvent clears it so that
	 * later clips can play.
	 */
	private boolean  mIsStreamStop = false;
	private boolean  mIsEffectSoundStreamStop = false;
	private RGBaseController.RGVoiceStateListener mRGVoiceStatusListener;
	
	private static final class WaveMedia
	{
		/**
		 * Only PLAY is assigned by the shown code, and the workers skip any entry with another
		 * cmd.
		 */
		int                   cmd         = PLAY;
		private String        eftFilePath = null;
		/**
		 * Used only by the voice worker when fileSize > 0. A slice of fileSize bytes is read from
		 * this offset, and the slice must itself start with a 44-byte header.
		 */
		private long     	  fileOffset  = 0;
		private long          fileSize    = 0;
		private InputStream   in_stream   = null;
	}
	public static synchronized SoundMgr getInstance() {
		if (SoundMgr.soundInstance == null) {
			SoundMgr.soundInstance = new SoundMgr ();
		}
				
		return SoundMgr.soundInstance;
	}
	/**
	 * Calls destroy() before dropping the reference. The workers see the null singleton on their
	 * next poll and exit.
	 */
	public static synchronized void releaseInstance() {
		if (SoundMgr.soundInstance != null) {
			SoundMgr.soundInstance.destroy ();
		}
		SoundMgr.soundInstance = null;
	}
	
	
	
	private SettingsStore mSettingController;
	/**
	 * Passed when requesting and abandoning transient focus. Focus changes are ignored.
	 */
	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
			 @Override
			 public void onAudioFocusChange(int focusChange) {
			 }
			 };
	private Context mContext;
	
	
	
	/**
	 * Returns the current STREAM_MUSIC index from the system AudioManager. It is not the gain set
	 * by SetVolume.
	 */
	public int GetStreamMusicVolume(Context context) {
		int volume;
		volume = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		return volume;
	}
	
	public void SetVolume(float aVolume){
		mSndVol = aVolume;
	}
	/**
	 * Starts nothing if a silence track or a pending timer already exists. Otherwise a daemon
	 * Timer builds and starts the track after 7000 ms.
	 */
	public void StartSilenceSound(){
		if(mSilencePlayer == null && mSilenceTimer == null){
			DebugLog.debug(TAG,"StartSilenceSound - mSilencePlayer Initialization.....");
			final Timer aTimer = new Timer(true);
			mSilenceTimer = aTimer;
			aTimer.schedule(new TimerTask(){
				@Override
					public void run() {
					synchronized (SoundMgr.this) {
						// If StopSilenceSound cancelled or replaced this timer before the task
						// ran, the task exits without creating a track.
						if (mSilenceTimer != aTimer) {
							return;
						}
						mSilenceTimer = null;
						// A new Java byte array is all zeros, so the track plays silence.
						// Thread.BITRATE here is the inner class's 22050, not a java.lang.Thread
						// member.
						byte [] aBuffer= new byte[65536];
						mSilencePlayer = new AudioTrack(
								AudioManager.STREAM_MUSIC,
								Thread.BITRATE,
								AudioFormat.CHANNEL_CONFIGURATION_MONO,
								AudioFormat.ENCODING_PCM_16BIT,
								65536,
								AudioTrack.MODE_STATIC);
				        mSilencePlayer.write(aBuffer, 0, 65536);
						// Loop points are in frames, and a mono 16-bit frame is 2 bytes. 65536
						// bytes are 32768 frames, so length/4 = 16384 frames loops the first half
						// of the buffer, and -1 repeats without end.
						mSilencePlayer.setLoopPoints(0, aBuffer.length/4, -1);
						mSilencePlayer.setStereoVolume(0, 0);
						mSilencePlayer.play();
					}
				}
				
			},7000);
			
		}
	}

	/**
	 * Only the timer handling is synchronized. The track is paused, flushed, stopped and released,
	 * and any exception is printed and swallowed.
	 */
	public void StopSilenceSound(){
		synchronized (this) {
			if (mSilenceTimer != null) {
				mSilenceTimer.cancel();
				mSilenceTimer = null;
			}
		}
		if(mSilencePlayer != null){
			try {
				mSilencePlayer.pause();
				mSilencePlayer.flush();
				mSilencePlayer.stop();
				mSilencePlayer.release();
				mSilencePlayer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * stop() runs first so both worker loops leave their current clip at the next chunk. A track
	 * still held by a running worker is released by that worker when it exits.
	 */
	public void destroy() {
		stop ();
		
		// A worker that is still alive keeps its track. After mThread or mEffectSoundPlayThread is
		// set to null here, that worker's exit block sees null and releases the track itself.
		synchronized (mLock) {
			Thread aThread = mThread;
			mThread = null;
			if (mStreamPlayer != null && (aThread == null || !aThread.isAlive())) {
				mStreamPlayer.release();
				mStreamPlayer = null;
			}
			EffectSoundPlayThread aEffectThread = mEffectSoundPlayThread;
			mEffectSoundPlayThread = null;
			if (mEffectSoundStreamPlayer != null && (aEffectThread == null || !aEffectThread.isAlive())) {
				mEffectSoundStreamPlayer.release();
				mEffectSoundStreamPlayer = null;
			}
		}
		if (mSilencePlayer != null) {
			mSilencePlayer.release();
			mSilencePlayer = null;
		}
		// Without a context and settings store, the voice worker skips audio ducking until
		// setContext is called again.
		mContext = null;
		mSettingController = null;
	}
	
	/**
	 * Voice worker. Its name shadows java.lang.Thread inside SoundMgr, so every plain "Thread" in
	 * this file means this class. Thread.NORM_PRIORITY still resolves to the inherited constant 5.
	 */
	private final class Thread extends java.lang.Thread {
		public  static final int BITRATE           = 22050;
		private static final int WAVE_HEADER_SIZE  = 44;
		
		private int mMinAudioSize = 0;
		private int mSampleLengthMs = 0;
		
		Thread() {
			super ("RgSndPlayer-"+TAG);
			
			mMinAudioSize = AudioTrack.getMinBufferSize (
				BITRATE,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT
			);
			// Playback time of one minimum buffer at 2 bytes per sample. For example, a minimum
			// buffer of 4410 bytes gives 4410/22050/2 s = 100 ms, and the tail sleep then waits
			// 200 ms.
			mSampleLengthMs = (int)((((float)mMinAudioSize)/BITRATE/2.0f) * 1000.0f);
		}
		
		/**
		 * Plays an in-memory WAV from the start of the buffer. The first 44 bytes are skipped as
		 * the header, and the rest is written in chunks of one minimum buffer until the data runs
		 * out or stop() is called.
		 */
		private AudioTrack PlayBuffer(byte []buffer) {
			if (buffer == null) {
				return null;
			}
			
			if (mStreamPlayer == null) {
				mStreamPlayer = new AudioTrack (
					AudioManager.STREAM_MUSIC,
					BITRATE,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT,
					mMinAudioSize,
					AudioTrack.MODE_STREAM
				);

				if (mStreamPlayer == null) {
					return null;
				}
			}
			mStreamPlayer.setStereoVolume(mSndVol, mSndVol);
			
			byte[] dataBuff = new byte[mMinAudioSize];
			ByteArrayInputStream in_stream = new ByteArrayInputStream (buffer);
			in_stream.skip (WAVE_HEADER_SIZE);
			
			// play() is also called again once a full buffer has been written. The playStarted
			// flag limits that second call to once per clip.
			mStreamPlayer.play ();
			
			int bytes = 0;
			int playBytes = 0;
			boolean playStarted = false;
			while (!mIsStreamStop) {
				try {
					bytes = in_stream.read (dataBuff);
				} catch (IOException e1) {
					e1.printStackTrace ();
					break;
				}
				if (bytes >= 0) {
					playBytes += mStreamPlayer.write (dataBuff, 0, bytes);
					if (!playStarted && playBytes >= mMinAudioSize) {
						mStreamPlayer.play ();
						playStarted = true;
					}
				}

				// read() returns -1 at the end of the data. A 0 return also ends the clip, so the
				// loop cannot spin on an empty read.
				if (bytes <= 0) {
					break;
				}
			}
			
			if (mStreamPlayer != null) {
				mStreamPlayer.flush ();
			}
			try {
				in_stream.close ();

				// Waits roughly one buffer's playback time plus 100 ms so the queued tail can
				// drain before stop().
				sleep (mSampleLengthMs + 100);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mStreamPlayer != null) {
				mStreamPlayer.stop ();
			}
			return mStreamPlayer;
		}
		
		/**
		 * Same chunk loop as the byte[] overload, reading straight from a file or buffer stream. A
		 * failed header skip is printed and playback still continues.
		 */
		private AudioTrack PlayBuffer(InputStream in_stream) {
			if (in_stream == null) {
				return null;
			}
			
			if (mStreamPlayer == null) {
				mStreamPlayer = new AudioTrack (
					AudioManager.STREAM_MUSIC,
					BITRATE,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT,
					mMinAudioSize,
					AudioTrack.MODE_STREAM
				);

				if (mStreamPlayer == null) {
					return null;
				}
			}
			mStreamPlayer.setStereoVolume(mSndVol, mSndVol);

			
			byte[] dataBuff = new byte[mMinAudioSize];
			try {
				in_stream.skip (WAVE_HEADER_SIZE);
			} catch (Exception e2) {
				e2.printStackTrace ();
			}
			
			mStreamPlayer.play ();
			
			int bytes = 0;
			int playBytes = 0;
			boolean playStarted = false;
			while (!mIsStreamStop) {
				try {
					bytes = in_stream.read (dataBuff);
				} catch (IOException e1) {
					e1.printStackTrace ();
					break;
				}
				if (bytes >= 0) {
					playBytes += mStreamPlayer.write (dataBuff, 0, bytes);
					if (!playStarted && playBytes >= mMinAudioSize) {
						mStreamPlayer.play ();
						playStarted = true;
					}
				}

				if (bytes <= 0) {
					break;
				}
			}
			
			if (mStreamPlayer != null) {
				mStreamPlayer.flush ();
			}
			
			try {
				sleep (mSampleLengthMs + 100);
			} catch (Exception e) {
			}
			if (mStreamPlayer != null) {
				mStreamPlayer.stop ();
			}
			return mStreamPlayer;
		}
		
		/**
		 * Takes one event per pass under mLock and sleeps 50 ms when the queue is empty. For each
		 * clip it sets mState, notifies the listener, optionally requests ducking focus, plays the
		 * file and then any buffer stream, and finally restores STOP. Exceptions are printed, and
		 * the loop carries on with the next event.
		 */
		@Override
		public void run () {
			while (true) {
				WaveMedia access;
				synchronized (mLock) {
					 access = getEvent ();
				}
				// Exits once destroy() has cleared mThread or queueEvent has started a replacement
				// worker.
				if (mThread != this) {
					break;
				}
				
				// Workers poll every 50 ms and exit once releaseInstance() clears the singleton or
				// destroy() detaches them. An event taken just before that is dropped.
				if (soundInstance == null) {
					break;
				}
				if (access == null) {
					try {
						sleep (50);
					} catch (Exception e) {
					}
					continue;
				}
				
				if (access.cmd != PLAY) {
					continue;
				}
				try {
					AudioManager audioManager = null;
					mState = PLAY;
					if (mRGVoiceStatusListener != null) {
						mRGVoiceStatusListener.onRGVoiceStateChanged(PLAY,PLAY,false);
					}
					// Transient may-duck focus is requested only when a context and settings store
					// are set, the ducking setting is true and the gain is not zero. audioManager
					// stays null otherwise, so abandonAudioFocus is skipped.
					if (mContext != null && mSettingController != null &&
							mSettingController.getBooleanValue("SETTING_APP_USE_AUDIO_DUCKING",false) == true &&
							mSndVol != 0.0f) {
						audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
						int result = audioManager.requestAudioFocus(afChangeListener,
								AudioManager.STREAM_MUSIC,
								AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
						if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
							DebugLog.debug(TAG, "Get Audio Focus Success : AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK ");
						}
					}
					if (access.eftFilePath != null) {
						File file = new File (access.eftFilePath);
						FileInputStream fi = null;
						try {
							fi = new FileInputStream (file);
							
							// With a positive fileSize, only the slice is loaded into memory and
							// played; otherwise the whole file is streamed. For example,
							// play(path, 1000, 5000) skips 1000 bytes and plays bytes 44 to 4999
							// of the next 5000.
							if (access.fileSize > 0) {
								byte[] dataBuff = new byte[(int)access.fileSize];
								fi.skip ((int)access.fileOffset);
								fi.read (dataBuff, 0, (int)access.fileSize);
								this.PlayBuffer (dataBuff);
							} else {
								this.PlayBuffer (fi);
							}

							fi.close ();
						} catch (Exception e) {
							e.printStackTrace ();
						} finally {
							if (fi != null) {
								try {
									fi.close ();
								} catch (IOException e) {
								}
							}
						}
					}
					// An event from play(String, byte[], ...) can hold both a path and a buffer.
					// The file then plays first, followed by the buffer.
					if (access.in_stream != null) {
						this.PlayBuffer (access.in_stream);
						access.in_stream.close ();
						access.in_stream = null;
					}
					if (audioManager != null) {
						audioManager.abandonAudioFocus(afChangeListener);
					}
					mState = STOP;
					if (mRGVoiceStatusListener != null) {
						mRGVoiceStatusListener.onRGVoiceStateChanged(PLAY,STOP,false);
					}
				} catch (Exception e) {
					e.printStackTrace ();
				}
			}
			// Releases the track only when no worker has replaced this one. A newer worker keeps
			// using the shared track.
			synchronized (mLock) {
				if (mThread == null && mStreamPlayer != null) {
					mStreamPlayer.release();
					mStreamPlayer = null;
				}
			}
		}
	};
	
	
	/**
	 * Effect worker. Its loop mirrors the voice worker but uses its own queue, track and stop
	 * flag. It also sends effect-flagged listener events from inside PlayBuffer.
	 */
	private final class EffectSoundPlayThread extends java.lang.Thread {
		public  static final int BITRATE           = 22050;
		private static final int WAVE_HEADER_SIZE  = 44;
		
		private int mMinAudioSize = 0;
		private int mSampleLengthMs = 0;
		
		/**
		 * Non-daemon timer that clears mBeforeEffectLength 3 seconds after the last effect. Each
		 * new effect cancels it and creates a fresh one.
		 */
		Timer mTimer = new Timer();
		long mBeforeEffectLength = 0;

		EffectSoundPlayThread() {
			super ("RgSndPlayer-"+TAG_EFFECT);
			
			mMinAudioSize = AudioTrack.getMinBufferSize (
				BITRATE,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT
			);
			mSampleLengthMs = (int)((((float)mMinAudioSize)/BITRATE/2.0f) * 1000.0f);
		}
		
		private AudioTrack PlayBuffer(byte []buffer) {
			if (buffer == null) {
				return null;
			}
			
			if (mEffectSoundStreamPlayer == null) {
				mEffectSoundStreamPlayer = new AudioTrack (
					AudioManager.STREAM_MUSIC,
					BITRATE,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT,
					mMinAudioSize,
					AudioTrack.MODE_STREAM
				);

				if (mEffectSoundStreamPlayer == null) {
					return null;
				}
			}
			
			// The effect gain is divided by 5 while the voice worker is in PLAY or
			// PowerTTS.isTTSPlaying() is nonzero. For example, a gain of 1.0 becomes 0.2.
			if (mState == PLAY || PowerTTS.isTTSPlaying() != 0) {
				mEffectSoundStreamPlayer.setStereoVolume(mSndVol/5.0f, mSndVol/5.0f);
			} else {
				mEffectSoundStreamPlayer.setStereoVolume(mSndVol, mSndVol);
			}

			byte[] dataBuff = new byte[mMinAudioSize];
			ByteArrayInputStream in_stream = new ByteArrayInputStream (buffer);
			in_stream.skip (WAVE_HEADER_SIZE);
			
			mEffectSoundStreamPlayer.play ();
			
			int bytes = 0;
			int playBytes = 0;
			boolean playStarted = false;
			while (!mIsEffectSoundStreamStop) {
				try {
					bytes = in_stream.read (dataBuff);
				} catch (IOException e1) {
					e1.printStackTrace ();
					break;
				}
				if (bytes >= 0) {
					playBytes += mEffectSoundStreamPlayer.write (dataBuff, 0, bytes);
					if (!playStarted && playBytes >= mMinAudioSize) {
						mEffectSoundStreamPlayer.play ();
						playStarted = true;
					}
				}

				if (bytes <= 0) {
					break;
				}
			}
			
			if (mEffectSoundStreamPlayer != null) {
				mEffectSoundStreamPlayer.flush ();
			}
			try {
				in_stream.close ();

				sleep (mSampleLengthMs + 100);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mEffectSoundStreamPlayer != null) {
				mEffectSoundStreamPlayer.stop ();
			}
			return mEffectSoundStreamPlayer;
		}
		
		/**
		 * size is used only to choose the gain. The stream is always played from its 44-byte
		 * header to its end.
		 */
		private AudioTrack PlayBuffer(InputStream in_stream, long size) {
			if (in_stream == null) {
				return null;
			}
			
			if (mEffectSoundStreamPlayer == null) {
				mEffectSoundStreamPlayer = new AudioTrack (
					AudioManager.STREAM_MUSIC,
					BITRATE,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT,
					mMinAudioSize,
					AudioTrack.MODE_STREAM
				);

				if (mEffectSoundStreamPlayer == null) {
					return null;
				}
			}
//			직전과 다른 21804바이트 효과음은 볼륨 1/1.43, 음성 안내 재생 중에는 볼륨 1/5 처리.
			if (size != mBeforeEffectLength && size == 21804) {
				mEffectSoundStreamPlayer.setStereoVolume(mSndVol / 1.43f, mSndVol / 1.43f);
			} else if (mState == PLAY) {
				mEffectSoundStreamPlayer.setStereoVolume(mSndVol / 5.0f, mSndVol / 5.0f);
			} else {
				mEffectSoundStreamPlayer.setStereoVolume(mSndVol, mSndVol);
			}

			byte[] dataBuff = new byte[mMinAudioSize];
			try {
				in_stream.skip (WAVE_HEADER_SIZE);
			} catch (Exception e2) {
				e2.printStackTrace ();
			}
			// The listener gets PLAY,PLAY with the effect flag true before output starts, and
			// PLAY,STOP right after the chunk loop ends, before the drain sleep.
			if (mRGVoiceStatusListener != null) {
				mRGVoiceStatusListener.onRGVoiceStateChanged(PLAY,PLAY,true);
			}
			mEffectSoundStreamPlayer.play ();
			
			int bytes = 0;
			int playBytes = 0;
			boolean playStarted = false;
			while (!mIsEffectSoundStreamStop) {
				try {
					bytes = in_stream.read (dataBuff);
				} catch (IOException e1) {
					e1.printStackTrace ();
					break;
				}
				if (bytes >= 0) {
					playBytes += mEffectSoundStreamPlayer.write (dataBuff, 0, bytes);
					if (!playStarted && playBytes >= mMinAudioSize) {
						mEffectSoundStreamPlayer.play ();
						playStarted = true;
					}
				}

				if (bytes <= 0) {
					break;
				}
			}
			
			if (mEffectSoundStreamPlayer != null) {
				mEffectSoundStreamPlayer.flush ();
			}
			if (mRGVoiceStatusListener != null) {
				mRGVoiceStatusListener.onRGVoiceStateChanged(PLAY,STOP,true);
			}
			try {
				sleep (mSampleLengthMs + 100);
			} catch (Exception e) {
			}
			if (mEffectSoundStreamPlayer != null) {
				mEffectSoundStreamPlayer.stop ();
			}
			return mEffectSoundStreamPlayer;
		}
		
		@Override
		public void run () {
			while (true) {
				WaveMedia access;
				synchronized (mLock) {
					 access = getEffectSoundEvent ();
				}
				// Exits once destroy() has cleared mEffectSoundPlayThread, and then releases the
				// track itself in the block after the loop.
				if (mEffectSoundPlayThread != this) {
					break;
				}
				
				if (soundInstance == null) {
					break;
				}
				if (access == null) {
					try {
						sleep (50);
					} catch (Exception e) {
					}
					continue;
				}
				
				if (access.cmd != PLAY) {
					continue;
				}
				try {
					mEffectPlayerState = PLAY;
					// Unlike the voice worker, fileOffset is ignored here and the whole file is
					// streamed. fileSize is passed only for the volume choice.
					if (access.eftFilePath != null) {
						File file = new File (access.eftFilePath);
						FileInputStream fi = null;
						try {
							fi = new FileInputStream (file);

//							직전에 재생한 효과음 크기를 3초간 기억하여 볼륨 조정에 사용.
							this.PlayBuffer (fi, access.fileSize);
							mBeforeEffectLength = access.fileSize;
							mTimer.cancel();
							mTimer = new Timer();
							mTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									DebugLog.debug("KTL", "[KTL] Timer : reset mBeforeEffectLength");
									mBeforeEffectLength = 0;
								}
							}, 3000);

							fi.close ();
						} catch (Exception e) {
							e.printStackTrace ();
						} finally {
							if (fi != null) {
								try {
									fi.close ();
								} catch (IOException e) {
								}
							}
						}
					}
					if (access.in_stream != null) {
						this.PlayBuffer (access.in_stream, access.fileSize);
						mBeforeEffectLength = access.fileSize;
						mTimer.cancel();
						mTimer = new Timer();
						mTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								mBeforeEffectLength = 0;
							}
						}, 3000);
						access.in_stream.close ();
						access.in_stream = null;
					}

					mEffectPlayerState = STOP;
				} catch (Exception e) {
					e.printStackTrace ();
				} catch (Error e) {
					e.printStackTrace ();
				}
			}
			synchronized (mLock) {
				if (mEffectSoundPlayThread == null && mEffectSoundStreamPlayer != null) {
					mEffectSoundStreamPlayer.release();
					mEffectSoundStreamPlayer = null;
				}
			}
		}
	};
	
	
	/**
	 * Removes and returns the oldest voice event, or null if the queue is empty.
	 */
	private WaveMedia getEvent () {
		WaveMedia wmTask = null;
		synchronized (mLock) {
			if (mEventQueue == null || mEventQueue.size () <= 0) {
				return wmTask;
			}
			wmTask = mEventQueue.remove (0);
		}
		return wmTask;
	}
	
	private WaveMedia getEffectSoundEvent () {
		WaveMedia wmTask = null;
		synchronized (mLock) {
			if (mEffectSoundEventQueue == null || mEffectSoundEventQueue.size () <= 0) {
				return wmTask;
			}
			wmTask = mEffectSoundEventQueue.remove (0);
		}
		return wmTask;
	}
	
	/**
	 * Adds an effect event, clears the effect stop flag and starts the effect worker if none is
	 * attached. The worker starts at priority NORM_PRIORITY+2, which is 7.
	 */
	public void effectSoundQueueEvent (WaveMedia wm) {
		synchronized (mLock) {
			if (mEffectSoundEventQueue == null) {
				return;
			}
			// Once three entries are queued, the one at index 1 is dropped before adding, which
			// keeps the head. For example, [A,B,C] plus D becomes [A,C,D].
			if (mEffectSoundEventQueue.size () > 2) {
				mEffectSoundEventQueue.remove (1);
			}
			mIsEffectSoundStreamStop = false;
			mEffectSoundEventQueue.add (wm);

			if (mEffectSoundPlayThread == null) {
				mEffectSoundPlayThread = new SoundMgr.EffectSoundPlayThread ();
				mEffectSoundPlayThread.setPriority (Thread.NORM_PRIORITY+2);
				mEffectSoundPlayThread.start ();
			}
			mEffectPlayerState = PLAY;
		}
	}
	
	/**
	 * Reflects the voice worker only. mState is set to PLAY on enqueue and back to STOP after each
	 * clip, or when stop() is called.
	 */
	public synchronized boolean isPlaying() {
		return mState == PLAY;
	}

	/**
	 * A null or empty buffer adds no stream. For effects, fileSize is stored for the volume
	 * choice, while voice events keep fileSize 0, so their file is streamed whole.
	 */
	public void play(String fname, byte[] buffer, boolean bPlayEffectSound, int fileSize) {
		WaveMedia wm = new WaveMedia();
		wm.eftFilePath = fname;
		wm.fileOffset = 0;
		wm.fileSize = 0;
		wm.in_stream = null;
		wm.cmd = PLAY;
		
		if (buffer != null) {
			if (buffer.length > 0) {
				wm.in_stream = new ByteArrayInputStream (buffer);
			}
		}
		if (bPlayEffectSound) {
			wm.fileSize = fileSize;
			effectSoundQueueEvent(wm);
		} else {
			queueEvent (wm);
		}
	}

	public void queueEvent (WaveMedia wm) {
		synchronized (mLock) {
			if (mEventQueue == null) {
				return;
			}
			// Same bound as the effect queue. When three voice events are already waiting, the
			// second is dropped so that the head still plays next.
			if (mEventQueue.size () > 2) {
				mEventQueue.remove (1);
			}
			mIsStreamStop = false;
			mEventQueue.add (wm);
			
			if (mThread == null) {
				mThread = new Thread ();
				mThread.setPriority (Thread.NORM_PRIORITY+2);
				mThread.start ();
			}
			mState = PLAY;
		}
	}
	
	/**
	 * The settings store is looked up by index through OBNManager and read for the ducking option
	 * on each voice clip.
	 */
	public void setContext(Context context,int settingIndex) {
		mContext = context;
		mSettingController = OBNManager.getInstance().getSettingController(settingIndex);
	}
	
	public void setStateListener(RGBaseController.RGVoiceStateListener aListener) {
		mRGVoiceStatusListener = aListener;
	}
	
	/**
	 * Both queues are emptied and both stop flags are set, so each current clip ends at its next
	 * chunk read. The silence track is also stopped if it was started or scheduled.
	 */
	public synchronized void stop () {
		mState = STOP;
		mEffectPlayerState = STOP;
		synchronized (mLock) {
			mIsStreamStop = true;
			if (mEventQueue != null && mEventQueue.size () > 0) {
				mEventQueue.clear ();
			}
			mIsEffectSoundStreamStop = true;
			if (mEffectSoundEventQueue != null && mEffectSoundEventQueue.size () > 0) {
				mEffectSoundEventQueue.clear ();
			}
		}
		if(mSilencePlayer != null || mSilenceTimer != null){
			this.StopSilenceSound();
		}
	}


	/**
	 * Offset 0 and length 0 make the voice worker stream the whole file.
	 */
	public void play(String filePath) {
		this.play (filePath, 0, 0);
	}
	
	/**
	 * A positive length makes the voice worker read only that slice into memory, starting at
	 * offset.
	 */
	public void play (String filePath, long offset, long length) {
		WaveMedia wm = new WaveMedia();
		wm.eftFilePath = filePath;
		wm.fileOffset = offset;
		wm.fileSize = length;
		wm.in_stream = null;
		wm.cmd = PLAY;
		queueEvent (wm);
	}	
}
