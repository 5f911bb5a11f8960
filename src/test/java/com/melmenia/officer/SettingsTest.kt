/*
 * Walks ActivityConfig's settings as a free user, with a fresh activity and no owned purchases in
 * every test. Rows are tapped through tapRow, and shownFragment and shownList follow whichever
 * fragment and list are on screen, so a test can move from the list into a picker and back. Each
 * outcome is checked through preferences, toasts and bound row values. Premium picks are refused
 * with a toast and leave their preferences unset, while screen time and reset work for free users.
 * For the store links, checkActivities(true) makes an intent that nothing resolves fail, so the
 * toast and web fallback paths run.
 */
package com.melmenia.officer

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import com.melmenia.officer.config.ActivityConfig
import com.melmenia.officer.config.ambient.AmbientColorFragment
import com.melmenia.officer.config.color.ColorFragment
import com.melmenia.officer.config.reset.ResetDialogFragment
import com.melmenia.officer.config.settings.SettingsFragment
import com.melmenia.officer.config.timeout.WarningDialogFragment
import com.melmenia.officer.uitility.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The settings screens as a free user (no purchase) sees them. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Replaced in setUp, so no test sees another test's navigation.
     */
    private lateinit var activity: ActivityConfig

    @Before
    fun setUp() {
        // With no SKUs the account owns nothing, so the user is free whatever an earlier test set.
        ownedPurchases()
        activity = Robolectric.buildActivity(ActivityConfig::class.java).setup().get()
    }

    private fun preference(key: String) = PreferencesManager.getInstance().getValue(key, "")

    @Test
    fun listShowsEachSettingWithItsValueAndGreysThePremiumOnes() {
        // Values come from the defaults; Date and Complications are the only greyed rows, since
        // they need premium.
        assertEquals(
            listOf(
                Row("Color", "officer", false), Row("Ambient Color", "officer", false),
                Row("Screen Time", "5 second", false), Row("Date", "off", true), Row("Complications", "", true),
                Row("Reset", "", false), Row("More Dials", "", false), Row("Buy", "", false),
                Row("Promotion", "", false)
            ),
            rows(shownList(activity))
        )
        // Position 0 is the header (rows skips it), and tapping it neither navigates nor toasts.
        tapRow(shownList(activity), 0)
        assertTrue(shownFragment(activity) is SettingsFragment)
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun colourAndAmbientPickersAndPremiumRowsRefuseAFreeUser() {
        tapRow(shownList(activity), 1)
        assertTrue(shownFragment(activity) is ColorFragment)
        // The colour picker lists nine choices after its header.
        assertEquals(9, rows(shownList(activity)).size)
        // Tapping the picker's own title only toasts a hint.
        tapRow(shownList(activity), 0)
        assertEquals("You just clicked the title, Please select a color!", ShadowToast.getTextOfLatestToast())
        // A premium colour is refused, and no theme id is saved.
        tapRow(shownList(activity), 3)
        assertEquals("Buy premium to unlock", ShadowToast.getTextOfLatestToast())
        assertEquals("", preference("user_theme_id"))

        // A swipe to the right returns to the list.
        val picker = shownFragment(activity).view
        // A finger down at x = 10 and lifted at 90 % of the width, at mid height, is a rightward
        // swipe on the picker.
        touch(picker, 10f, picker.height / 2f, picker.width * 0.9f)
        tapRow(shownList(activity), 2)
        assertTrue(shownFragment(activity) is AmbientColorFragment)
        // The ambient picker offers these five themes; position 2 is Night.
        assertEquals(listOf("Officer", "Night", "Stealth", "Midnight", "Navy"), rows(shownList(activity)).map { it.title })
        tapRow(shownList(activity), 2)
        assertEquals("Buy premium to unlock", ShadowToast.getTextOfLatestToast())
        assertEquals("", preference("user_ambient_theme_id"))

        touch(picker, 10f, picker.height / 2f, picker.width * 0.9f)
        // Date (4) and Complications (5) are refused the same way, and the list stays shown.
        for (position in listOf(4, 5)) {
            // The reset keeps the second position's check from passing on the first position's
            // toast.
            ShadowToast.reset()
            tapRow(shownList(activity), position)
            assertEquals("Buy premium to unlock", ShadowToast.getTextOfLatestToast())
            assertTrue(shownFragment(activity) is SettingsFragment)
        }
    }

    @Test
    fun screenTimePickIsSavedAndShownInTheList() {
        // Screen Time opens a picker of five durations.
        tapRow(shownList(activity), 3)
        assertTrue(shownFragment(activity) is WarningDialogFragment)
        assertEquals(listOf("5 Second", "10 Second", "15 Second", "30 Second", "60 Second"),
            rows(shownList(activity)).map { it.title })
        // Position 4 is "30 Second", which stores the seconds and the id "604".
        tapRow(shownList(activity), 4)
        assertEquals("30", preference("screen_time"))
        assertEquals("604", preference("screen_time_id"))
        // The list writes its own lower-case text ("30 second") rather than copying the picker's
        // title.
        assertEquals(Row("Screen Time", "30 second", false), rows(shownList(activity))[2])
    }

    @Test
    fun resetCancelKeepsTheSettingsAndOkStoresTheDefaults() {
        val preferences = PreferencesManager.getInstance()
        // Non-default values are seeded first, so both the cancel and the OK have something
        // visible to keep or undo.
        mapOf("user_theme_id" to "105", "user_theme_name" to "Navy", "user_ambient_theme_id" to "203",
            "user_ambient_theme_name" to "Stealth", "screen_time" to "30", "user_date_value" to "0",
            "should_show_complication" to "1", "complication_top" to "1").forEach { (key, value) -> preferences.setValue(key, value) }

        // Reset is position 6; cancel returns to the list with every value kept.
        tapRow(shownList(activity), 6)
        shownFragment(activity).view.findViewById<android.view.View>(R.id.btn_cancel).performClick()
        assertTrue(shownFragment(activity) is SettingsFragment)
        assertEquals("105", preference("user_theme_id"))

        tapRow(shownList(activity), 6)
        assertTrue(shownFragment(activity) is ResetDialogFragment)
        // OK writes the defaults: themes 101 and 201, both named Officer, 5 s screen time, date
        // on, and complications off.
        shownFragment(activity).view.findViewById<android.view.View>(R.id.btn_ok).performClick()
        assertEquals(
            listOf("101", "Officer", "201", "Officer", "5", "1", "0", "0"),
            listOf("user_theme_id", "user_theme_name", "user_ambient_theme_id", "user_ambient_theme_name",
                "screen_time", "user_date_value", "should_show_complication", "complication_top").map { preference(it) }
        )
        // The list shows the defaults at once, without leaving and reopening the screen.
        assertEquals(listOf("Officer", "Officer", "5 second", "on"), rows(shownList(activity)).take(4).map { it.value })
    }

    @Test
    fun moreDialsOpensTheStorePageOrToastsWhenNothingCanOpenIt() {
        // More Dials (position 7) opens the developer's store page as a VIEW intent.
        tapRow(shownList(activity), 7)
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/dev?id=1234567890123456789", store.dataString)

        // Nothing in this test resolves that page, so with activity checks on the start fails and
        // the toast appears instead.
        shadowOf(activity.application).checkActivities(true)
        tapRow(shownList(activity), 7)
        assertEquals("Unable to load, Please try again later!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun urlExtraOpensThatAppsStorePageWithTheWebPageAsFallback() {
        val withUrl = Intent(Intent.ACTION_MAIN).setClassName("com.melmenia.officer", ActivityConfig::class.java.name)
            .putExtra(ActivityConfig.KEY_URL, "com.example.dial")
        val first = Robolectric.buildActivity(ActivityConfig::class.java, withUrl).setup().get()
        // With no checks on, the market: details link for the package in the extra is the first
        // thing tried.
        assertEquals(Uri.parse("market://details?id=com.example.dial"), shadowOf(first).nextStartedActivity.data)

        // Nothing handles market: here, only a browser the web page.
        shadowOf(activity.application).checkActivities(true)
        // The browser handles only VIEW intents with the https scheme, so market: still fails and
        // the web details page is what opens.
        val browser = ComponentName("com.example.browser", "Browser")
        shadowOf(activity.packageManager).addActivityIfNotPresent(browser)
        shadowOf(activity.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        val second = Robolectric.buildActivity(ActivityConfig::class.java, withUrl).setup().get()
        assertEquals("https://play.google.com/store/apps/details?id=com.example.dial",
            shadowOf(second).nextStartedActivity.dataString)
    }
}
