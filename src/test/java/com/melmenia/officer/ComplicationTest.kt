/*
 * Drives the complication screen of ActivityConfig as a premium user and checks that each slot tap
 * starts the provider chooser for a result. The chooser's answer decides the slot's background
 * visibility and the stored "complication_*" and "should_show_complication" preferences. The
 * choose helper plays the whole chooser round trip: it clicks a slot, takes the activity that
 * click started for a result, and feeds back RESULT_OK with or without provider info. The second
 * test checks the slot rectangles and that the promotion window is closed.
 */
package com.melmenia.officer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Icon
import android.support.wearable.complications.ComplicationData
import android.support.wearable.complications.ComplicationHelperActivity
import android.support.wearable.complications.ComplicationProviderInfo
import android.view.View
import android.widget.ImageButton
import com.melmenia.officer.config.ActivityConfig
import com.melmenia.officer.config.complication.ComplicationFragment
import com.melmenia.officer.config.complication.ComplicationLocation
import com.melmenia.officer.config.complication.getComplicationLocationBounds
import com.melmenia.officer.promo.isDateBetweenPromotion
import com.melmenia.officer.uitility.PreferencesManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Choosing a provider for each complication slot, as a premium user. */
@RunWith(RobolectricTestRunner::class)
class ComplicationTest {

    /**
     * Unset keys read as "" rather than null, so assertions compare plain strings such as "1", "0"
     * or "".
     */
    private fun preference(key: String) = PreferencesManager.getInstance().getValue(key, "")

    /** Taps the slot and answers the provider chooser with a provider of the type, or with none. */
    private fun choose(activity: Activity, slot: Int, type: Int?) {
        // shownFragment idles the main looper first, so the click lands on the fragment that is on
        // screen now.
        shownFragment(activity).view.findViewById<View>(slot).performClick()
        // Consumes the activity the click started for a result; if the click started none, chooser
        // is null and the receiveResult below fails.
        val chooser = shadowOf(activity).nextStartedActivityForResult
        val result = Intent()
        if (type != null) {
            // Any small bitmap serves here, because only the provider type is read back through
            // the preferences.
            val icon = Icon.createWithBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888))
            // With type null no extra is put, so the result carries no provider info at all; the
            // last step of the main test relies on this.
            result.putExtra("android.support.wearable.complications.EXTRA_PROVIDER_INFO", ComplicationProviderInfo(icon, type))
        }
        // Passing the chooser's own intent lets Robolectric match the pending request and deliver
        // the result to the activity's onActivityResult.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, result)
    }

    @Test
    fun eachSlotAsksTheChooserAndStoresWhetherItIsOn() {
        // Without an owned purchase the Complications row is refused with a toast, as SettingsTest
        // shows.
        ownedPurchases("officer_premium")
        val activity = Robolectric.buildActivity(ActivityConfig::class.java).setup().get()
        // Adapter position 0 is the header, so position 5 is the fifth row, Complications.
        tapRow(shownList(activity), 5)
        assertTrue(shownFragment(activity) is ComplicationFragment)
        val view = shownFragment(activity).view
        // Only the pixel at (12, 12) is compared, which shows every empty slot draws the add icon
        // without comparing whole bitmaps.
        val addIcon = (activity.getDrawable(R.drawable.add_complication) as BitmapDrawable).bitmap.getPixel(12, 12)
        for (slot in listOf(R.id.top_complication, R.id.right_complication, R.id.bottom_complication)) {
            val shown = view.findViewById<ImageButton>(slot).drawable as BitmapDrawable
            assertEquals(addIcon, shown.bitmap.getPixel(12, 12))
        }
        // A background stays hidden until its slot has a provider.
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.top_complication_background).visibility)

        view.findViewById<View>(R.id.right_complication).performClick()
        val chooser = shadowOf(activity).nextStartedActivityForResult
        // The request code must match the one this screen uses when it handles the result.
        assertEquals(1201, chooser.requestCode)
        assertEquals(ComplicationHelperActivity.ACTION_CHOOSE_PROVIDER, chooser.intent.action)
        // The right slot carries complication id 1; WatchFaceTest feeds id 0 to the top slot.
        assertEquals(1, chooser.intent.getIntExtra(ComplicationHelperActivity.EXTRA_COMPLICATION_ID, -1))
        // The chooser is offered exactly these four types, in this order.
        assertArrayEquals(
            intArrayOf(ComplicationData.TYPE_RANGED_VALUE, ComplicationData.TYPE_ICON, ComplicationData.TYPE_SHORT_TEXT, ComplicationData.TYPE_SMALL_IMAGE),
            chooser.intent.getIntArrayExtra(ComplicationHelperActivity.EXTRA_SUPPORTED_TYPES)
        )

        // A short-text provider on the top slot turns on both the slot flag and the global flag.
        choose(activity, R.id.top_complication, ComplicationData.TYPE_SHORT_TEXT)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.top_complication_background).visibility)
        assertEquals(listOf("1", "1"), listOf("complication_top", "should_show_complication").map { preference(it) })

        // One slot off leaves complications shown while another is on; the last one off hides them.
        choose(activity, R.id.bottom_complication, ComplicationData.TYPE_ICON)
        // TYPE_EMPTY counts as off for the top slot, but the bottom slot is still on, so the
        // global flag stays "1".
        choose(activity, R.id.top_complication, ComplicationData.TYPE_EMPTY)
        assertEquals(listOf("0", "1"), listOf("complication_top", "should_show_complication").map { preference(it) })
        // No provider info turns the bottom slot off; with no slot left on, the global flag drops
        // to "0".
        choose(activity, R.id.bottom_complication, null)
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.bottom_complication_background).visibility)
        assertEquals(listOf("0", "0"), listOf("complication_bottom", "should_show_complication").map { preference(it) })
    }

    @Test
    fun complicationBoundsAndPromotionWindow() {
        // Each rectangle is a 90 px square; top and bottom share x 155..245 (200 ± 45) and are
        // mirror images about 200, with centres y 126 and 274.
        assertEquals(Rect(155, 81, 245, 171), getComplicationLocationBounds(200, 1f, ComplicationLocation.TOP))
        // The right slot shares y 155..245 with a centre at x 282 (200 + 82), so it is not the top
        // slot's 74 px offset turned sideways.
        assertEquals(Rect(237, 155, 327, 245), getComplicationLocationBounds(200, 1f, ComplicationLocation.RIGHT))
        assertEquals(Rect(155, 229, 245, 319), getComplicationLocationBounds(200, 1f, ComplicationLocation.BOTTOM))
        // The promotion ran from December 2019 to February 2020.
        assertFalse(isDateBetweenPromotion())
    }
}
