// Stand-in for the device's EGL driver, which Robolectric lacks (its EGLImpl is native): one display without configurations, nothing to create.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Each method ignores its arguments and gives a fixed result. Creation and current-object calls
 * give the EGL_NO_* constants, the rest either return false or report true, and eglQueryString
 * gives "".
 */
public class EGLImpl implements EGL10 {
	/**
	 * This writes 0 into count[0] and returns true, so callers see a successful search that found
	 * no configuration; configs is never written. count needs at least one element.
	 */
	public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count) { count[0] = 0; return true; }
	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object target) { return false; }
	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) { return EGL_NO_CONTEXT; }
	public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) { return EGL_NO_SURFACE; }
	public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attribs) { return EGL_NO_SURFACE; }
	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) { return EGL_NO_SURFACE; }
	public boolean eglDestroyContext(EGLDisplay display, EGLContext context) { return false; }
	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { return false; }
	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) { return false; }
	/**
	 * Like eglChooseConfig, this reports success with zero configurations.
	 */
	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) { count[0] = 0; return true; }
	public EGLContext eglGetCurrentContext() { return EGL_NO_CONTEXT; }
	public EGLDisplay eglGetCurrentDisplay() { return EGL_NO_DISPLAY; }
	public EGLSurface eglGetCurrentSurface(int readdraw) { return EGL_NO_SURFACE; }
	/**
	 * eglGetDisplay always gives EGL_NO_DISPLAY, yet eglInitialize below still returns true for
	 * it.
	 */
	public EGLDisplay eglGetDisplay(Object nativeDisplay) { return EGL_NO_DISPLAY; }
	/**
	 * eglGetError always returns EGL_SUCCESS, so a false result from any other method here leaves
	 * no error code to read.
	 */
	public int eglGetError() { return EGL_SUCCESS; }
	/**
	 * This returns true and leaves the version array unwritten.
	 */
	public boolean eglInitialize(EGLDisplay display, int[] version) { return true; }
	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) { return false; }
	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) { return false; }
	public String eglQueryString(EGLDisplay display, int name) { return ""; }
	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) { return false; }
	public boolean eglReleaseThread() { return true; }
	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) { return false; }
	public boolean eglTerminate(EGLDisplay display) { return true; }
	public boolean eglWaitGL() { return true; }
	public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}
