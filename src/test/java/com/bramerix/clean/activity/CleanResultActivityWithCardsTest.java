/*
 * Checks that on the result screen for result_mode 0 the only card offers smart charging. It then
 * checks that clicking that card turns smart charging on and retitles the card.
 */
package com.bramerix.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerix.util.SmartLockPrefs;
import com.mera.eomqi.supercleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CleanResultActivityWithCardsTest {

    @Test
    public void theSmartChargingCardTurnsSmartChargingOn() {
        Intent junk = new Intent(RuntimeEnvironment.getApplication(), CleanResultActivityWithCards.class)
                .putExtra("result_mode", 0);
        CleanResultActivityWithCards activity = Robolectric.buildActivity(CleanResultActivityWithCards.class, junk)
                .setup().get();
        // Five seconds of looper time for the cards to be posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ListView cards = (ListView) activity.findViewById(R.id.list_cards);
        assertEquals(1, cards.getAdapter().getCount());
        TextView title = (TextView) cards.getAdapter().getView(0, null, cards).findViewById(R.id.card_title);
        assertEquals(activity.getString(R.string.dialog_smart_charge_title), title.getText().toString());

        // A click with no view at position 0, as the list itself would report for the first card.
        cards.performItemClick(null, 0, 0);
        // getView with no recycled view builds a fresh row, so the title is read again after the
        // click.
        title = (TextView) cards.getAdapter().getView(0, null, cards).findViewById(R.id.card_title);
        assertEquals(activity.getString(R.string.enable_charging_lock_title), title.getText().toString());
        // The setting itself is checked, not just the card text.
        assertTrue(SmartLockPrefs.getSmartLockStatusValue());
    }
}
