/*
 * Sets up a screen in a fixed order and starts one background looper for it; subclasses supply the
 * view, their main-thread setup and the first job.
 */
package com.bramerix.clean.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base of a screen that does its work off the main thread. onCreate puts the subclass's content
 * in a frame, lets it init, then runs dowork() on the work thread, whose handler the subclass
 * may post more work to. The "openSource" and "openType" extras tell where the screen was opened
 * from (0 from inside the app).
 */
public abstract class BaseWorkActivity extends Activity {
    protected Thread workThread;
    protected Handler workHandler;
    protected int openSource;
    protected int openType;
    protected boolean appsSelected;

    /** Runs on the work thread once the screen is set up. */
    protected abstract void dowork();

    /** The screen's content, to be placed in the container. */
    protected abstract View getContentView(ViewGroup container);

    protected abstract void init(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any subclass hook, so getContentView and init can already use them; both
        // default to 0 when absent.
        openSource = getIntent().getIntExtra("openSource", 0);
        openType = getIntent().getIntExtra("openType", 0);
        FrameLayout frame = new FrameLayout(this);
        setContentView(frame);
        frame.addView(getContentView(frame));
        // init runs before the work thread exists, so workHandler is still null here and init
        // cannot post to it.
        init(savedInstanceState);
        HandlerThread thread = new HandlerThread("work");
        thread.start();
        workThread = thread;
        workHandler = new Handler(thread.getLooper());
        // dowork, and anything later posted to workHandler, runs one job at a time on the "work"
        // thread, so that code must not touch views directly.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                dowork();
            }
        });
    }
}
