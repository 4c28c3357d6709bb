/*
 * Gives plain screens a shared title-bar back button: bindBackButton draws the font icon and makes
 * the return area act like the system back key.
 */
package com.bramerix.clean.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bramerix.util.fontIcon.FontIconDrawable;
import com.mera.eomqi.supercleaner.R;

/**
 * Common base of the app's plain (non-pager) screens.
 */
public class BaseActivity extends Activity {

    /** The title bar's back arrow (imgReturn with font_icon_back) leaves the screen. */
    protected void bindBackButton() {
        ((ImageView) findViewById(R.id.font_icon_back))
                .setImageDrawable(FontIconDrawable.inflate(this, R.xml.font_icon40));
        // Needs a layout containing font_icon_back and imgReturn, set by setContentView before
        // this call; otherwise findViewById returns null and the call fails.
        findViewById(R.id.imgReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
