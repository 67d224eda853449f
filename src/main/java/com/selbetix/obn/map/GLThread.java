package com.selbetix.obn.map;

import android.view.SurfaceHolder;

import com.selbetix.obn.common.Location;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import app.device.DebugLog;

/**
 * Render thread of MapSurfaceView3D. It owns the EGL context of the map surface (OpenGL ES of the
 * renderer's version, config from the renderer's attribute list), runs the events queued for the
 * renderer in order, and draws frames while the surface exists, has a size and the view is not
 * paused. Events run whether or not a frame can be drawn.
 */
class GLThread extends Thread {
	private static final String TAG = "GLThread";
	/**
	 * Frame interval while slow rendering is on (battery save).
	 */
	private static final long SLOW_RENDER_INTERVAL_MILLIS = 1000;
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

	public interface GLThreadCallback {
		/** The renderer received a new surface size. */
		void onMapSizeChanged();
		/** The first frame after the surface was created again was drawn. */
		void onMapDrawed();
		/** The very first frame of this thread was drawn. */
		void onMapFirstDrawed();
	}

	/**
	 * Country code of the map data; the engine is set up for it (Renderer.initCountry) when the
	 * first surface is created.
	 */
	public int mCountry;

	private final Object mLock = new Object();
	private final MapSurfaceView3D.Renderer mRenderer;
	private final int mGLVersion;
	private final SurfaceHolder mHolder;
	private final ArrayList<Runnable> mEventQueue = new ArrayList<Runnable>();
	private GLThreadCallback mCallback;

	private int mMapIdx;
	private int mMaxFPS = 15;
	private boolean mSlowRender = false;

	private boolean mExitRequested = false;
	private boolean mExited = false;
	private boolean mPaused = false;
	private boolean mParentViewRemoved = false;
	private boolean mHasSurface = false;
	private boolean mHasFocus = true;
	private boolean mLandscape = false;
	private int mWidth = 0;
	private int mHeight = 0;
	private float mScaleWidth;
	private int mFontOrthoFactor;
	private int mFontWorldFactor;
	private float mScaledDensity;
	private boolean mSizeChanged = false;
	private boolean mForceDraw = true;

	private EGL10 mEgl;
	private EGLDisplay mEglDisplay;
	private EGLConfig mEglConfig;
	private EGLContext mEglContext;
	private EGLSurface mEglSurface;
	private GL10 mGL;
	private boolean mFirstDrawDone = false;
	private boolean mEngineInitialized = false;
	private Location mLastLocation = null;
	private int mLastMode = 0;
	private int mLastLevel = 0;
	private boolean mSurfaceDrawn = false;

	private int mFps = 0;
	private int mFrameCount = 0;
	private long mFpsStartTime = 0;
	private long mLastFrameTime = 0;

	GLThread(MapSurfaceView3D.Renderer renderer, int mapIdx, int glVersion, SurfaceHolder holder) {
		super("GLThread");
		mRenderer = renderer;
		mMapIdx = mapIdx;
		mGLVersion = glVersion;
		mHolder = holder;
	}

	public void setGLThreadHandler(GLThreadCallback callback) {
		mCallback = callback;
	}

	public void setMaxFPS(int maxFPS) {
		synchronized (mLock) {
			mMaxFPS = maxFPS;
			mLock.notifyAll();
		}
	}

	public int getFPS() {
		return mFps;
	}

	public void setSlowRender(boolean slowRender) {
		synchronized (mLock) {
			mSlowRender = slowRender;
			mLock.notifyAll();
		}
	}

	public void setMapIdx(final int mapIdx, final boolean setMapLevel) {
		mMapIdx = mapIdx;
		queueEvent(new Runnable() {
			public void run() {
				mRenderer.selectMap(mapIdx, setMapLevel);
			}
		});
	}

	public int getMapIdx() {
		return mMapIdx;
	}

	/**
	 * Puts the map back where it was (centre, view mode and, if asked, level). Before the engine
	 * is set up the values are also kept for Renderer.initCountry, which starts the engine there.
	 */
	public void setLastMapSetting(final Location location, final int mode, final int level, final boolean setMapLevel) {
		synchronized (mLock) {
			mLastLocation = location;
			mLastMode = mode;
			mLastLevel = level;
		}
		queueEvent(new Runnable() {
			public void run() {
				if (location != null) {
					mRenderer.setMapLonLat(location, false);
				}
				mRenderer.setViewMode(mode, false);
				if (setMapLevel) {
					mRenderer.setMapLevel(level, false);
				}
			}
		});
	}

	public void setOrientation(boolean isLandscape) {
		synchronized (mLock) {
			if (mLandscape != isLandscape) {
				mLandscape = isLandscape;
				mForceDraw = true;
				mLock.notifyAll();
			}
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		synchronized (mLock) {
			mHasFocus = hasFocus;
			if (hasFocus) {
				mForceDraw = true;
			}
			mLock.notifyAll();
		}
	}

	public void onPause() {
		synchronized (mLock) {
			mPaused = true;
			mLock.notifyAll();
		}
	}

	public void onResume() {
		synchronized (mLock) {
			mPaused = false;
			mForceDraw = true;
			mLock.notifyAll();
		}
	}

	public void onParentViewRemoved(boolean removed) {
		synchronized (mLock) {
			mParentViewRemoved = removed;
			if (!removed) {
				mForceDraw = true;
			}
			mLock.notifyAll();
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		synchronized (mLock) {
			mHasSurface = true;
			mForceDraw = true;
			mLock.notifyAll();
		}
	}

	/**
	 * Waits until the thread has let go of the EGL surface, as the surface must not be used after
	 * this returns.
	 */
	public void surfaceDestroyed() {
		synchronized (mLock) {
			mHasSurface = false;
			mLock.notifyAll();
			while (mEglSurface != null && !mExited && Thread.currentThread() != this) {
				try {
					mLock.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	public void onWindowResize(int w, int h, float scaleWidth, int fontOrthoFactor, int fontWorldFactor, float scaledDensity) {
		synchronized (mLock) {
			mWidth = w;
			mHeight = h;
			mScaleWidth = scaleWidth;
			mFontOrthoFactor = fontOrthoFactor;
			mFontWorldFactor = fontWorldFactor;
			mScaledDensity = scaledDensity;
			mSizeChanged = true;
			mForceDraw = true;
			mLock.notifyAll();
		}
	}

	public void queueEvent(Runnable runnable) {
		if (runnable == null) {
			return;
		}
		synchronized (mLock) {
			mEventQueue.add(runnable);
			mLock.notifyAll();
		}
	}

	/**
	 * True while this thread has not set up the engine (no surface yet) or has stopped: nothing
	 * is drawing, so the view calls the renderer directly instead of queueing.
	 */
	public boolean needToWait() {
		synchronized (mLock) {
			return !mEngineInitialized || !isAlive() || mExitRequested || mExited;
		}
	}

	public void requestExitAndWait() {
		synchronized (mLock) {
			mExitRequested = true;
			mLock.notifyAll();
		}
		if (Thread.currentThread() != this && isAlive()) {
			try {
				join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private boolean readyToDraw() {
		return mHasSurface && !mPaused && !mParentViewRemoved && mWidth > 0 && mHeight > 0;
	}

	@Override
	public void run() {
		try {
			guardedRun();
		} catch (InterruptedException e) {
			// leave quietly
		} finally {
			destroyEglSurface();
			destroyEglContext();
			synchronized (mLock) {
				mExited = true;
				mLock.notifyAll();
			}
		}
	}

	private void guardedRun() throws InterruptedException {
		while (true) {
			Runnable event = null;
			boolean sizeChanged = false;
			boolean forceDraw = false;
			int width = 0, height = 0;
			float scaleWidth = 0, scaledDensity = 0;
			int fontOrtho = 0, fontWorld = 0;
			long frameInterval;

			synchronized (mLock) {
				while (true) {
					if (mExitRequested) {
						return;
					}
					if (!mEventQueue.isEmpty()) {
						event = mEventQueue.remove(0);
						break;
					}
					if (!mHasSurface && mEglSurface != null) {
						// The surface went away: let go of it and tell surfaceDestroyed.
						destroyEglSurface();
						mLock.notifyAll();
						continue;
					}
					if (readyToDraw()) {
						frameInterval = mSlowRender ? SLOW_RENDER_INTERVAL_MILLIS : 1000L / Math.max(1, mMaxFPS);
						long wait = mLastFrameTime + frameInterval - System.currentTimeMillis();
						if (wait <= 0 || mForceDraw || mSizeChanged) {
							sizeChanged = mSizeChanged;
							forceDraw = mForceDraw;
							mSizeChanged = false;
							mForceDraw = false;
							width = mWidth;
							height = mHeight;
							scaleWidth = mScaleWidth;
							fontOrtho = mFontOrthoFactor;
							fontWorld = mFontWorldFactor;
							scaledDensity = mScaledDensity;
							break;
						}
						mLock.wait(wait);
						continue;
					}
					mLock.wait();
				}
			}

			if (event != null) {
				event.run();
				continue;
			}

			if (mEglSurface == null) {
				if (!createEglSurface()) {
					// No surface to draw on; wait for the next change.
					synchronized (mLock) {
						mHasSurface = false;
					}
					continue;
				}
				if (!mEngineInitialized) {
					Location location;
					int mode, level;
					synchronized (mLock) {
						location = mLastLocation;
						mode = mLastMode;
						level = mLastLevel;
					}
					mRenderer.initCountry(mCountry, location, level, mode, false);
				}
				mRenderer.surfaceCreated(mGL);
				synchronized (mLock) {
					mEngineInitialized = true;
				}
				mSurfaceDrawn = false;
				sizeChanged = true;
				forceDraw = true;
			}

			if (sizeChanged) {
				mRenderer.sizeChanged(mGL, width, height, scaleWidth, fontOrtho, fontWorld, scaledDensity);
				if (mCallback != null) {
					mCallback.onMapSizeChanged();
				}
			}

			mLastFrameTime = System.currentTimeMillis();
			int drawn = mRenderer.drawFrame(mGL, forceDraw);
			if (drawn != 0) {
				mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
				countFrame();

				if (!mSurfaceDrawn) {
					mSurfaceDrawn = true;
					if (mCallback != null) {
						if (!mFirstDrawDone) {
							mCallback.onMapFirstDrawed();
						} else {
							mCallback.onMapDrawed();
						}
					}
					mFirstDrawDone = true;
				}
			}
		}
	}

	private void countFrame() {
		long now = System.currentTimeMillis();
		if (mFpsStartTime == 0) {
			mFpsStartTime = now;
		}
		mFrameCount++;
		if (now - mFpsStartTime >= 1000) {
			mFps = (int) (mFrameCount * 1000L / (now - mFpsStartTime));
			mFrameCount = 0;
			mFpsStartTime = now;
		}
	}

	private boolean createEglSurface() {
		if (mEglContext == null) {
			mEgl = (EGL10) EGLContext.getEGL();
			mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			if (mEglDisplay == EGL10.EGL_NO_DISPLAY || !mEgl.eglInitialize(mEglDisplay, new int[2])) {
				DebugLog.e(TAG, "eglInitialize failed");
				return false;
			}

			// The renderer's attribute list picks the config; the first match is taken.
			EGLConfig[] configs = new EGLConfig[1];
			int[] numConfig = new int[1];
			if (!mEgl.eglChooseConfig(mEglDisplay, mRenderer.getConfigSpec(), configs, 1, numConfig) || numConfig[0] <= 0) {
				DebugLog.e(TAG, "eglChooseConfig found no config");
				return false;
			}
			mEglConfig = configs[0];

			int[] contextAttribs = { EGL_CONTEXT_CLIENT_VERSION, mGLVersion, EGL10.EGL_NONE };
			mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig, EGL10.EGL_NO_CONTEXT, contextAttribs);
			if (mEglContext == null || mEglContext == EGL10.EGL_NO_CONTEXT) {
				DebugLog.e(TAG, "eglCreateContext failed (GL version " + mGLVersion + ")");
				mEglContext = null;
				return false;
			}
		}

		mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, mHolder, null);
		if (mEglSurface == null || mEglSurface == EGL10.EGL_NO_SURFACE) {
			DebugLog.e(TAG, "eglCreateWindowSurface failed");
			mEglSurface = null;
			return false;
		}

		if (!mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
			DebugLog.e(TAG, "eglMakeCurrent failed");
			mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
			mEglSurface = null;
			return false;
		}

		mGL = (GL10) mEglContext.getGL();
		return true;
	}

	/**
	 * The renderer lets go of its GL resources (finishDraw) before the surface goes.
	 */
	private void destroyEglSurface() {
		if (mEgl != null && mEglSurface != null) {
			mRenderer.finishDraw();
			mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
		}
		mEglSurface = null;
	}

	private void destroyEglContext() {
		if (mEgl != null && mEglContext != null) {
			mEgl.eglDestroyContext(mEglDisplay, mEglContext);
			mEgl.eglTerminate(mEglDisplay);
		}
		mEglContext = null;
		mGL = null;
	}
}
