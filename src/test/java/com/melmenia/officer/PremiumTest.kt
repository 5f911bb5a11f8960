/*
 * Checks what owning premium changes in ActivityConfig: which rows the settings list shows, which
 * preferences are stored and what reaches the face's config. setUp leaves each test as a free user
 * with an empty config store, and a test that needs premium sets the owned SKU before it builds
 * the activity. The list is read and tapped through rows and tapRow, and the result is observed
 * through preference keys, row titles and values, and storedThemeId. The promotion screens are
 * built as separate activities from the intents the settings list starts.
 */
package com.melmenia.officer

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.wearable.DataMap
import com.melmenia.officer.config.ActivityConfig
import com.melmenia.officer.config.date.DateFragment
import com.melmenia.officer.config.listener.ConfigWatchFaceUtil
import com.melmenia.officer.promo.PromoCodeSuccessActivity
import com.melmenia.officer.promo.PromotionInputActivity
import com.melmenia.officer.uitility.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Buying premium, the promotion code, and what premium unlocks. */
@RunWith(RobolectricTestRunner::class)
class PremiumTest {
    /**
     * A free user's list titles; with premium only the first seven stay, because Buy and Promotion
     * drop out.
     */
    private val freeRows = listOf("Color", "Ambient Color", "Screen Time", "Date", "Complications", "Reset",
        "More Dials", "Buy", "Promotion")

    @Before
    fun setUp() {
        // With no SKUs the account owns nothing, even if an earlier test owned premium.
        ownedPurchases()
        // Emptying the config store means storedThemeId sees only what this test pushed.
        clearDataLayer()
    }

    private fun preference(key: String) = PreferencesManager.getInstance().getValue(key, "")

    private fun storedThemeId(activity: Activity): Int {
        // The value is read right after fetchConfigDataMap returns, so the callback must have run
        // by then, or stored stays this empty map.
        var stored = DataMap()
        ConfigWatchFaceUtil.fetchConfigDataMap(GoogleApiClient.Builder(activity).build(),
            object : ConfigWatchFaceUtil.FetchConfigDataMapCallback {
                override fun onConfigDataMapFetched(config: DataMap) {
                    stored = config
                }
            })
        return stored.getInt(ConfigWatchFaceUtil.KEY_THEME_ID)
    }

    @Test
    fun buyLeavesAFreeUserUnpaidAndAnOwnedPurchaseIsReadOnResume() {
        val controller = Robolectric.buildActivity(ActivityConfig::class.java).setup()
        val activity = controller.get()
        // Tapping Buy (position 8) as a free user changes nothing: the list keeps all nine rows
        // and first_buy stays unset.
        tapRow(shownList(activity), 8)
        assertEquals(freeRows, rows(shownList(activity)).map { it.title })
        assertEquals("", preference("first_buy"))

        ownedPurchases("officer_premium")
        // The purchase is added while the activity runs, so only the pause and resume make the
        // list pick it up.
        controller.pause().resume()
        assertEquals(freeRows.take(7), rows(shownList(activity)).map { it.title })
        // The purchase stores the premium flags under their keys as spelled, and it also turns the
        // date on.
        assertEquals(listOf("1", "1", "1"), listOf("first_buy", "key_preminum", "user_date_value").map { preference(it) })
        // With premium, Date is no longer greyed and shows its value "on".
        assertEquals(Row("Date", "on", false), rows(shownList(activity))[3])
    }

    @Test
    fun premiumPicksAreSavedLoggedAndPushedToTheFace() {
        ownedPurchases("officer_premium")
        val activity = Robolectric.buildActivity(ActivityConfig::class.java).setup().get()

        // Opens the colour picker and taps its position 5, which the asserts tie to theme id "104"
        // named Meteor.
        tapRow(shownList(activity), 1)
        tapRow(shownList(activity), 5)
        assertEquals(listOf("104", "Meteor"), listOf("user_theme_id", "user_theme_name").map { preference(it) })
        // The pick is logged as a select_color event that carries the theme name.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { "select_color" in it.msg && "Meteor" in it.msg })
        // The pick is pushed into the face's config, not only saved as a preference.
        assertEquals(104, storedThemeId(activity))
        assertEquals(Row("Color", "Meteor", false), rows(shownList(activity))[0])

        // In the ambient picker, position 4 is Midnight, id 204.
        tapRow(shownList(activity), 2)
        tapRow(shownList(activity), 4)
        assertEquals(listOf("204", "Midnight"), listOf("user_ambient_theme_id", "user_ambient_theme_name").map { preference(it) })
        // The ambient pick also lands under KEY_THEME_ID, so that key holds the latest pick of
        // either picker.
        assertEquals(204, storedThemeId(activity))
        assertEquals(Row("Ambient Color", "Midnight", false), rows(shownList(activity))[1])

        // Date (position 4) opens DateFragment; there position 2 stores "0" and position 1 stores
        // "1".
        tapRow(shownList(activity), 4)
        assertTrue(shownFragment(activity) is DateFragment)
        tapRow(shownList(activity), 2)
        assertEquals("0", preference("user_date_value"))
        assertEquals(Row("Date", "off", false), rows(shownList(activity))[3])
        tapRow(shownList(activity), 4)
        tapRow(shownList(activity), 1)
        assertEquals("1", preference("user_date_value"))
    }

    @Test
    fun promotionCodeScreenRefusesEmptyAndUnknownCodes() {
        val settings = Robolectric.buildActivity(ActivityConfig::class.java).setup().get()
        // Promotion (position 9) starts the code screen for a result with request code 4751.
        tapRow(shownList(settings), 9)
        val started = shadowOf(settings).nextStartedActivityForResult
        assertEquals(PromotionInputActivity::class.java.name, started.intent.component!!.className)
        assertEquals(4751, started.requestCode)

        // The code screen is built from the intent that was actually started, as the system would
        // launch it.
        val promotion = Robolectric.buildActivity(PromotionInputActivity::class.java, started.intent).setup().get()
        // The toast is reset on each pass, so the check sees this attempt's warning rather than a
        // leftover one.
        for (code in listOf("", "OFFICER")) {
            ShadowToast.reset()
            promotion.findViewById<EditText>(R.id.etToken).setText(code)
            promotion.findViewById<View>(R.id.btRedeem).performClick()
            assertEquals(promotion.getString(R.string.promo_warning), ShadowToast.getTextOfLatestToast())
        }
        // A refused code stores no premium and leaves the screen open for another try.
        assertEquals("", preference("first_buy"))
        assertFalse(promotion.isFinishing)
    }

    @Test
    fun successScreenConfirmsAndTheListIsRebuiltWithoutBuyRows() {
        // The success screen is built on its own: its OK button answers RESULT_OK with
        // EXTRA_CONFIRM set to true, then finishes.
        val success = Robolectric.buildActivity(PromoCodeSuccessActivity::class.java).setup().get()
        success.findViewById<View>(R.id.btOkay).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(success).resultCode)
        assertTrue(shadowOf(success).resultIntent.getBooleanExtra(PromoCodeSuccessActivity.EXTRA_CONFIRM, false))
        assertTrue(success.isFinishing)

        // A right code stores premium, then the code screen answers RESULT_OK to the settings list.
        val settings = Robolectric.buildActivity(ActivityConfig::class.java).setup().get()
        tapRow(shownList(settings), 9)
        // first_buy must be set before the result arrives, because the list is rebuilt from it
        // when the RESULT_OK is handled.
        PreferencesManager.getInstance().setValue("first_buy", "1")
        // Passing back the intent the Promotion row started routes the result to that row's
        // request.
        shadowOf(settings).receiveResult(shadowOf(settings).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        assertEquals(freeRows.take(7), rows(shownList(settings)).map { it.title })
    }
}
