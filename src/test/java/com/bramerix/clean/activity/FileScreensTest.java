/*
 * Tests the file screens on real files under the emulated public storage. picture writes test
 * images, and scanPictures opens the similar-picture screen and waits for its list. The tests then
 * delete, restore or list files and check both the files on disk and what the screens report.
 */
package com.bramerix.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.model.adapter.FileAdapter;
import com.mera.eomqi.supercleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileScreensTest {

    /** A picture: a bright block on dark, at the given size, the block on the left or the right. */
    private static File picture(String name, int size, boolean left) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint();
        paint.setColor(Color.YELLOW);
        // The block covers one half across and the lower three quarters down. For size 400 on the
        // left the rectangle is 0,100 to 200,400, so images of any size with the block on the same
        // side look alike.
        canvas.drawRect(left ? 0 : size / 2, size / 4, left ? size / 2 : size, size, paint);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        // Creates DCIM and any subfolder in the name, such as Camera.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static PicSimilarActivity scanPictures() throws Exception {
        PicSimilarActivity activity = Robolectric.buildActivity(PicSimilarActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.file_list);
        // Polls up to 50 times, about 5 s of real and looper time, for the scan to set an adapter.
        for (int i = 0; i < 50 && list.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return activity;
    }

    @Test
    public void alikePicturesFormAGroupAndDeleteFreesTheDuplicate() throws Exception {
        File best = picture("Camera/a.png", 400, true);
        File duplicate = picture("Camera/b.png", 200, true);
        // a and b are the same image at 400 and 200 pixels, while c has its block on the right.
        File other = picture("Camera/c.png", 300, false);
        PicSimilarActivity activity = scanPictures();
        FileAdapter adapter = (FileAdapter) ((ListView) activity.findViewById(R.id.file_list)).getAdapter();
        // Expects two rows headed by the larger picture, with only the smaller copy checked.
        assertEquals(2, adapter.getCount());
        assertEquals(best, adapter.getItem(0));
        assertEquals(1, adapter.getChecked().size());
        assertTrue(adapter.getChecked().contains(duplicate));
        // One scan must have been counted in the settings.
        assertEquals(1, ApplicationEx.getInstance().getGlobalSettingPreference().getInt("similar_picture_frequency", 0));

        // Measured before deleting, since the file is gone afterwards.
        long size = duplicate.length();
        activity.findViewById(R.id.btn_delete).performClick();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimilarResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(5, result.getIntExtra("result_mode", 0));
        // The result must report exactly the bytes of the deleted copy.
        assertEquals(size, result.getLongExtra("results", 0));
        assertFalse(duplicate.exists());
        assertTrue(best.exists() && other.exists());
    }

    @Test
    public void withTheRecycleBinOnADeletedPictureCanBeRestored() throws Exception {
        // apply updates the in-memory preferences at once, so the screen built next sees the
        // recycle bin turned on.
        ApplicationEx.getInstance().getGlobalSettingPreference().edit().putBoolean("recycle_bin", true).apply();
        picture("a.png", 400, true);
        File duplicate = picture("b.png", 200, true);
        scanPictures().findViewById(R.id.btn_delete).performClick();
        assertFalse(duplicate.exists());

        Activity bin = Robolectric.buildActivity(FileRecycleActivity.class,
                new Intent().putExtra("from_to_recycle", 1)).setup().get();
        ListView list = (ListView) bin.findViewById(R.id.file_list);
        assertEquals(1, list.getAdapter().getCount());
        FileAdapter adapter = (FileAdapter) list.getAdapter();
        // Checks the entry directly through the adapter's checked set.
        adapter.getChecked().add(adapter.getItem(0));
        bin.findViewById(R.id.btn_restore).performClick();
        assertTrue(duplicate.exists());
        // Restoring must put the file back at its old path and empty the bin's list.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void theDownloadFolderIsListedNewestFirstAndDeleteErasesTheChecked() throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        folder.mkdirs();
        File older = new File(folder, "manual.pdf");
        File newer = new File(folder, "song.mp3");
        // Two empty files whose only difference is their modification time.
        new FileOutputStream(older).close();
        new FileOutputStream(newer).close();
        // Millisecond times 500,000,000,000 apart, so the order is beyond doubt.
        older.setLastModified(1_000_000_000_000L);
        newer.setLastModified(1_500_000_000_000L);
        Activity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.file_list);
        FileAdapter adapter = (FileAdapter) list.getAdapter();
        // Newest first, with no polling: the list must be filled once setup returns.
        assertEquals(newer, adapter.getItem(0));
        assertEquals(older, adapter.getItem(1));

        adapter.getChecked().add(newer);
        activity.findViewById(R.id.btn_delete).performClick();
        assertFalse(newer.exists());
        // Only the checked file is erased, and the list drops to one entry.
        assertEquals(1, list.getAdapter().getCount());
    }
}
