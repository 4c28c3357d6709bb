/*
 * Stops every app that TaskActivity lists as stoppable on a worker thread while a rotating image
 * plays. It then shows how many apps were stopped and the memory they used, and about 1.5 seconds
 * later launches the package named by the "gamepackage" extra and closes. The worker thread only
 * reads and stops apps; every view change and the launch go back through a Handler made on the
 * main thread.
 */
package com.bramerix.clean.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerix.clean.model.bean.AppInfo;
import com.bramerix.util.AppIconUtils;
import com.bramerix.util.SizeFormatter;
import com.mera.eomqi.supercleaner.R;

import java.util.List;

/**
 * The game boost screen for Android before 4.1: stops the apps that may be stopped while it
 * shows, then opens the game ("gamepackage") and closes.
 */
public class GameBoostFullScreenActivity extends BaseActivity {

    /**
     * How long the result text stays on screen before the game opens, in milliseconds.
     */
    private static final long SHOW_RESULT_MS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_boost_fullscreen);
        final String game = getIntent().getStringExtra("gamepackage");
        ((ImageView) findViewById(R.id.imgBoostApp)).setImageDrawable(AppIconUtils.getPackageIcon(this, game));
        findViewById(R.id.image_view1).startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_anim2));
        // Made here on the main thread, so both posts below run there and may touch views.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getStoppableApps marks each app it returns as checked, so stopApps stops all of
                // them and sums their sizes.
                final List<AppInfo> apps = TaskActivity.getStoppableApps(GameBoostFullScreenActivity.this);
                final long freed = TaskActivity.stopApps(GameBoostFullScreenActivity.this, apps);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) findViewById(R.id.txtScaning)).setText(getString(R.string.gameboost_releasemem,
                                apps.size(), apps.size(), SizeFormatter.formatSizewithUnit(freed)));
                    }
                });
                // Queued right after the text update, so the text shows for about SHOW_RESULT_MS
                // before this runs.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent launch = getPackageManager().getLaunchIntentForPackage(game);
                        // A package with no launcher entry gives null, and the screen then just
                        // closes.
                        if (launch != null) {
                            startActivity(launch);
                        }
                        finish();
                    }
                }, SHOW_RESULT_MS);
            }
        }).start();
    }
}
