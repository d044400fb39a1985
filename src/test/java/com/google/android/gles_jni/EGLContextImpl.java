// Stand-in for the device's EGL context (the real one binds native GL, which Robolectric lacks): a context without GL.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	/**
	 * The native handle is ignored; nothing is bound.
	 */
	public EGLContextImpl(long context) {
	}

	@Override
	public GL getGL() {
		// No GL is available, so callers get null.
		return null;
	}
}
