package com.google.android.gles_jni;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Stands in for the device's GPU behind EGL: the framework's EGLImpl (which binds libEGL), the EGL10 that
 * EGLContext.getEGL() returns and through which the map's GLThread sets up its surface.
 * It is a class on the test class path rather than a Robolectric shadow: Robolectric never loads javax.*
 * classes in its sandbox, so EGLContext, and the EGLImpl its class set-up creates, come from the plain class
 * path, where a shadow can't reach them.
 * It answers as a device with one display (EGL 1.4) and one config (RGBA 8888, depth 24, stencil 8, 4x
 * multisampling) on which OpenGL ES 1 to 3 contexts and window surfaces are created, made current and swapped.
 * Nothing is drawn. A config is found only when the attribute list asks for no more than that config has; a call
 * on a display, context or surface that was not created (or was destroyed) fails as EGL does. eglInitialize and
 * eglTerminate are counted per display, as on Android. The members nobody calls are not stood in for.
 */
public class EGLImpl implements EGL10 {

    private static final long DISPLAY = 1;
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    /** The device's one config: attribute and value pairs. */
    private static final int[] CONFIG = {
        EGL_RED_SIZE, 8, EGL_GREEN_SIZE, 8, EGL_BLUE_SIZE, 8, EGL_ALPHA_SIZE, 8,
        EGL_DEPTH_SIZE, 24, EGL_STENCIL_SIZE, 8, EGL_SAMPLE_BUFFERS, 1, EGL_SAMPLES, 4,
    };

    private int initCount;
    private long nextHandle = 1;
    private final Set<EGLContext> contexts = new HashSet<>();
    private final Set<EGLSurface> surfaces = new HashSet<>();

    /** The default display is the device's one display. */
    @Override
    public synchronized EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return nativeDisplay == EGL_DEFAULT_DISPLAY ? new EGLDisplayImpl(DISPLAY) : EGL_NO_DISPLAY;
    }

    @Override
    public synchronized boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
        if (!isDisplay(display)) {
            return false;
        }
        initCount++;
        if (majorMinor != null && majorMinor.length >= 2) {
            majorMinor[0] = 1;
            majorMinor[1] = 4;
        }
        return true;
    }

    @Override
    public synchronized boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs,
            int configSize, int[] numConfig) {
        if (!isDisplay(display) || initCount == 0 || numConfig == null) {
            return false;
        }
        boolean fits = true;
        for (int i = 0; attribList != null && i + 1 < attribList.length && attribList[i] != EGL_NONE; i += 2) {
            for (int c = 0; c < CONFIG.length; c += 2) {
                if (CONFIG[c] == attribList[i] && attribList[i + 1] > CONFIG[c + 1]) {
                    fits = false;
                }
            }
        }
        numConfig[0] = fits ? 1 : 0;
        if (fits && configs != null && configSize > 0) {
            configs[0] = new EGLConfigImpl(1);
        }
        return true;
    }

    /** A context of OpenGL ES 1 to 3 (EGL_CONTEXT_CLIENT_VERSION, 1 when not given). */
    @Override
    public synchronized EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext,
            int[] attribList) {
        if (!isDisplay(display) || initCount == 0 || !(config instanceof EGLConfigImpl)) {
            return EGL_NO_CONTEXT;
        }
        int version = 1;
        for (int i = 0; attribList != null && i + 1 < attribList.length && attribList[i] != EGL_NONE; i += 2) {
            if (attribList[i] == EGL_CONTEXT_CLIENT_VERSION) {
                version = attribList[i + 1];
            }
        }
        if (version < 1 || version > 3) {
            return EGL_NO_CONTEXT;
        }
        EGLContext context = new EGLContextImpl(nextHandle++);
        contexts.add(context);
        return context;
    }

    /**
     * A window surface on the view's window (its SurfaceHolder): any window given. The window's classes are the
     * screen's, of Robolectric's sandbox, which this class, outside it, can't name.
     */
    @Override
    public synchronized EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow,
            int[] attribList) {
        if (nativeWindow == null) {
            return EGL_NO_SURFACE;
        }
        if (!isDisplay(display) || initCount == 0 || !(config instanceof EGLConfigImpl)) {
            return EGL_NO_SURFACE;
        }
        EGLSurface surface = new EGLSurfaceImpl(nextHandle++);
        surfaces.add(surface);
        return surface;
    }

    /** Binds a created context and surface, or releases the current ones (no surface and no context). */
    @Override
    public synchronized boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        if (!isDisplay(display) || initCount == 0) {
            return false;
        }
        if (EGL_NO_CONTEXT.equals(context)) {
            return EGL_NO_SURFACE.equals(draw) && EGL_NO_SURFACE.equals(read);
        }
        return contexts.contains(context) && surfaces.contains(draw) && surfaces.contains(read);
    }

    @Override
    public synchronized boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        return isDisplay(display) && initCount > 0 && surfaces.contains(surface);
    }

    @Override
    public synchronized boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return isDisplay(display) && surfaces.remove(surface);
    }

    @Override
    public synchronized boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return isDisplay(display) && contexts.remove(context);
    }

    /** Ends one use of the display; when the last one ends, its contexts and surfaces go with it. */
    @Override
    public synchronized boolean eglTerminate(EGLDisplay display) {
        if (!isDisplay(display)) {
            return false;
        }
        if (initCount > 0 && --initCount == 0) {
            contexts.clear();
            surfaces.clear();
        }
        return true;
    }

    private static boolean isDisplay(EGLDisplay display) {
        return new EGLDisplayImpl(DISPLAY).equals(display);
    }

    private static UnsupportedOperationException notStoodIn() {
        return new UnsupportedOperationException("not stood in for");
    }

    @Override
    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) {
        throw notStoodIn();
    }

    @Override
    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList) {
        throw notStoodIn();
    }

    @Override
    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribList) {
        throw notStoodIn();
    }

    @Override
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        throw notStoodIn();
    }

    @Override
    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig) {
        throw notStoodIn();
    }

    @Override
    public EGLContext eglGetCurrentContext() {
        throw notStoodIn();
    }

    @Override
    public EGLDisplay eglGetCurrentDisplay() {
        throw notStoodIn();
    }

    @Override
    public EGLSurface eglGetCurrentSurface(int readdraw) {
        throw notStoodIn();
    }

    @Override
    public int eglGetError() {
        throw notStoodIn();
    }

    @Override
    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        throw notStoodIn();
    }

    @Override
    public String eglQueryString(EGLDisplay display, int name) {
        throw notStoodIn();
    }

    @Override
    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        throw notStoodIn();
    }

    @Override
    public boolean eglReleaseThread() {
        throw notStoodIn();
    }

    @Override
    public boolean eglWaitGL() {
        throw notStoodIn();
    }

    @Override
    public boolean eglWaitNative(int engine, Object bindTarget) {
        throw notStoodIn();
    }
}
