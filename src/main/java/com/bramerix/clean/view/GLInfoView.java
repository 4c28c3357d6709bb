/*
 * Uses a GL surface only to learn the GPU's vendor and renderer strings. It posts them as a
 * GpuInfoEvent from the renderer's surface-created callback and draws nothing.
 */
package com.bramerix.clean.view;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.bramerix.clean.model.event.GpuInfoEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import de.greenrobot.event.EventBus;

/**
 * A tiny GL surface that reads the GPU's vendor and renderer once its context exists, and posts
 * them as GpuInfoEvent.
 */
public class GLInfoView extends GLSurfaceView {

    public GLInfoView(Context context) {
        super(context);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                // glGetString needs a current GL context, which exists here. This runs on the GL
                // thread and again each time the surface is recreated, posting a new event each
                // time.
                EventBus.getDefault().post(new GpuInfoEvent(gl.glGetString(GL10.GL_VENDOR),
                        gl.glGetString(GL10.GL_RENDERER)));
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }
        });
    }
}
