/*
 * Plays short sound files through one static SoundPool that plays one stream at a time, and every
 * instance shares that pool and its maps. play loads each path once and caches its sample id, then
 * plays it at once or, if loading has not finished, queues the id so the load-complete listener
 * starts it. init rebuilds the pool and maps under mLock, calling destroy first when a pool
 * exists.
 */
package com.selbetix.obn.rg;

import app.device.DebugLog;

import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class SoundPoolManager {
	
	private static final String TAG = "SoundPoolManager";
	private static SoundPool mSoundPool;
	/**
	 * Passed as maxStreams, so the pool plays at most one stream at a time.
	 */
	private static final int MAX_CHANNEL = 1;
	/**
	 * Maps a file path to its sample id; a failed load is stored as 0, so that path is not loaded
	 * again.
	 */
	private static HashMap<String,Integer> mSoundList;
	/**
	 * Sample id to whether loading finished with status 0; a missing key means the sample is still
	 * loading.
	 */
	private static HashMap<Integer,Boolean> mLoadResults;
	/**
	 * Ids that play asked for before their load completed.
	 */
	private static HashSet<Integer> mPendingIds;
	private static Object mLock = new Object();

	/**
	 * Calls init, so each new instance replaces the shared pool and drops sounds cached by earlier
	 * instances.
	 */
	public SoundPoolManager() 
	{
		init();
	}
	
	/**
	 * Returns the cached id or starts an asynchronous load; 0 means no pool, an empty path or a
	 * failed load.
	 */
	private int load(String filePath) {
		
		if (mSoundPool == null) {
			DebugLog.debug(TAG, "Sound Pool is Null.");
			return 0;
		}
		
		if(TextUtils.isEmpty(filePath)) {
			DebugLog.debug(TAG, "[" + getClass().getName() + "] filePath is null or empty.");
			return 0;
		}
		
		int id = 0;
		
		synchronized (mSoundList) {
			if(mSoundList.containsKey(filePath)) {
				id = mSoundList.get(filePath).intValue();
			}
			else {
				id = mSoundPool.load(filePath, 1);
				if (id == 0) {
					DebugLog.debug(TAG, "[" + getClass().getName() + "] " + filePath + " Sound Load Fail.");
				}
				mSoundList.put(filePath, id);
			}
		}

		return id;
	}
	
	/**
	 * Unloads each cached sample while removing its entry, then releases the pool.
	 */
	public void destroy() {

		synchronized (mSoundList) {
			Iterator<String> iter = mSoundList.keySet().iterator();
			int removeId = 0;
			while(iter.hasNext()) {
				String key = iter.next();
				removeId = mSoundList.get(key);
				iter.remove();
				mSoundPool.unload(removeId);
			}
		}
		mSoundPool.release();
	}
	
	public void init() {
		
		// Replaces the pool and all maps under one lock, so the listener and play never see a mix
		// of old and new state.
		synchronized (mLock) {
			
			if(mSoundPool != null)
				destroy();
			
			mSoundPool = new SoundPool(MAX_CHANNEL, AudioManager.STREAM_MUSIC, 0);
			mSoundList = new HashMap<String, Integer>();
			mLoadResults = new HashMap<Integer, Boolean>();
			mPendingIds = new HashSet<Integer>();
			mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					boolean pending;
					synchronized (mLock) {
						// Ignores callbacks from a pool that a later init replaced, so they never
						// write into the new maps.
						if (soundPool != mSoundPool) {
							return;
						}
						mLoadResults.put(sampleId, status == 0);
						pending = mPendingIds.remove(sampleId);
					}
					// Plays outside the lock; only ids that play queued are started, and only on
					// status 0.
					if (pending && status == 0) {
						soundPool.play(sampleId, 1, 1, 1, 0, 1.0f);
					}
				}
			});
		}
	}
	
	/**
	 * Returns true when a stream started or the sound was queued; returns false for no pool, an id
	 * of 0 or a failed load.
	 */
	public boolean play(String filePath) {
		
		if(mSoundPool == null) {
			return false;
		}
		
		int id = load(filePath);
		int stream = 0;
		
		if (id != 0) {
			synchronized (mLock) {
				Boolean loaded = mLoadResults.get(id);
				if (loaded == null) {
					// Still loading; the sound starts once its sample finishes loading.
					mPendingIds.add(id);
					return true;
				}
				if (!loaded.booleanValue()) {
					return false;
				}
			}
			// 좌우 밸런스 1.0 고정
			stream = mSoundPool.play(id, 1, 1, 1, 0, 1.0f);
		}
		
		// True when SoundPool returned a nonzero stream id, or the sound is queued until its sample loads.
		return stream != 0;
	}
}
