package com.solsadex.android.engine.view;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView whose renderer also hears when its GL context was lost.
 */
public class GLSurfaceView2 extends GLSurfaceView {

	public interface Renderer extends GLSurfaceView.Renderer {
		/**
		 * Called on the GL thread before onSurfaceCreated when a new GL context replaces a lost
		 * one.
		 */
		void onSurfaceLost();
	}

	public GLSurfaceView2(Context context) {
		super(context);
	}

	public void setRenderer(final Renderer renderer) {
		super.setRenderer(new GLSurfaceView.Renderer() {
			private boolean created;

			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				// Every call after the first comes with a new GL context.
				if (created) {
					renderer.onSurfaceLost();
				}
				created = true;
				renderer.onSurfaceCreated(gl, config);
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				renderer.onSurfaceChanged(gl, width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				renderer.onDrawFrame(gl);
			}
		});
	}
}
