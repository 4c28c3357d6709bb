/*
 * Creates real files under external storage and lets the junk scan find them. Each row's size and
 * the total are then checked, along with the dot flag the scan sets in the global preferences.
 * Cleaning with nothing checked must do nothing. Cleaning with everything checked must delete only
 * the junk files, open the result screen with the freed byte count and clear the dot flag. A
 * polling helper waits first for the list to fill and later for the activity to finish.
 */
package com.bramerix.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bramerix.clean.ApplicationEx;
import com.mera.eomqi.supercleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JunkClearActivityTest {

    /**
     * Writes a file filled with zero bytes at a path under external storage, creating any missing
     * parent folders first.
     */
    private static File write(String path, int bytes) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        return file;
    }

    /**
     * Polls for up to 50 rounds, about 5 s of real time and 5 s of looper time. It stops early
     * once the activity is finishing (started true) or once the list has rows (started false).
     */
    private static void waitFor(JunkClearActivity activity, boolean started) throws Exception {
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.junk_list);
        for (int i = 0; i < 50 && (started ? activity.isFinishing() : list.getChildCount() > 0) == false; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void theScanListsTheJunkAndCleanDeletesWhatIsChecked() throws Exception {
        // Four junk files are created. The photo under DCIM is not junk and must survive the
        // clean.
        File[] junk = {write("Android/data/com.example.a/cache/a.bin", 1024),
                write("Android/data/com.example.b/cache/images/b.bin", 2048),
                write("Download/old.apk", 5120), write("logs/app.log", 512)};
        File photo = write("DCIM/photo.jpg", 700);
        JunkClearActivity activity = Robolectric.buildActivity(JunkClearActivity.class,
                new Intent().putExtra("fromDeviceInfo", 1)).setup().get();
        waitFor(activity, false);
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.junk_list);
        // The two cache files form one row (1024 + 2048 = 3072 B, shown as 3.0 KB), the apk is
        // 5120 B (5.0 KB) and the log is 512 B. The total is 8704 B, shown as 8.5 KB.
        String[] sizes = {"3.0 KB", "5.0 KB", "512 B"};
        for (int i = 0; i < sizes.length; i++) {
            assertEquals(sizes[i], ((TextView) list.getChildAt(i).findViewById(R.id.junk_size)).getText().toString());
        }
        assertEquals("8.5 KB", ((TextView) activity.findViewById(R.id.junk_total)).getText().toString());
        assertTrue(ApplicationEx.getInstance().getGlobalSettingPreference().getBoolean("isShowJunkCleanDot", false));

        // With every box unchecked, the button is disabled. A forced click still starts nothing
        // and deletes nothing.
        for (int i = 0; i < sizes.length; i++) {
            ((CheckBox) list.getChildAt(i).findViewById(R.id.junk_check)).setChecked(false);
        }
        assertFalse(activity.findViewById(R.id.btn_clean).isEnabled());
        activity.findViewById(R.id.btn_clean).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(junk[0].exists());

        for (int i = 0; i < sizes.length; i++) {
            ((CheckBox) list.getChildAt(i).findViewById(R.id.junk_check)).setChecked(true);
        }
        activity.findViewById(R.id.btn_clean).performClick();
        waitFor(activity, true);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanResultActivityWithCards.class.getName(), result.getComponent().getClassName());
        assertEquals(0, result.getIntExtra("result_mode", -1));
        // The result extras carry the mode 0, the freed byte count 8704 and the fromDeviceInfo
        // value passed in at launch.
        assertEquals(1024 + 2048 + 5120 + 512, result.getLongExtra("results", 0));
        assertEquals(1, result.getIntExtra("fromDeviceInfo", 0));
        for (File file : junk) {
            assertFalse(file.exists());
        }
        // Only the files are removed. Their cache folder stays, the photo stays, and the dot flag
        // drops back to false.
        assertTrue(junk[0].getParentFile().exists());
        assertTrue(photo.exists());
        assertFalse(ApplicationEx.getInstance().getGlobalSettingPreference().getBoolean("isShowJunkCleanDot", true));
    }
}
