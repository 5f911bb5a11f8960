/*
 * Runs MyWatchFace's engine with native graphics and checks its 400 x 400 frames by sampling
 * pixels against colours from its resources. startFace writes the chosen preferences before it
 * builds a new service and engine, so each choice is in place when the face is created and drawn.
 * setUp empties the config store and pins the clock, so the hands always stand in the same place.
 * Pixels are checked at four points around a spot, or counted over a rectangle. Other tests cover
 * battery broadcasts, the config round trip with ActivityConfig, complications, the wake-lock
 * timing and the topic subscription log.
 */
package com.melmenia.officer

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Icon
import android.os.Looper
import android.os.SystemClock
import android.support.wearable.complications.ComplicationData
import com.google.android.gms.wearable.DataMap
import com.melmenia.officer.config.ActivityConfig
import com.melmenia.officer.config.listener.ConfigWatchFaceUtil
import com.melmenia.officer.uitility.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowPowerManager
import java.time.Duration
import java.util.Calendar

/** The face as Wear OS runs it: created, made visible, and drawn into a 400 x 400 frame. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// Instrumenting the face's package lets SystemClock's pinned time reach its System.currentTimeMillis().
@Config(instrumentedPackages = ["com.melmenia.officer"])
class WatchFaceTest {
    /**
     * Both are replaced on every startFace call, so a test may start the face several times.
     */
    private lateinit var face: MyWatchFace
    private lateinit var engine: MyWatchFace.Engine

    @Before
    fun setUp() {
        clearDataLayer()
        // The preferences singleton must exist before startFace writes through it.
        PreferencesManager.initializeInstance(RuntimeEnvironment.getApplication())
        // 2:00:00 tomorrow: the hands stay clear of the windows on the left that the frames are checked at.
        SystemClock.setCurrentTimeMillis(Calendar.getInstance().apply {
            // A day ahead, with hour, minute and second fixed, gives the same dial time whatever
            // hour the test runs.
            add(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 2)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }.timeInMillis)
    }

    private fun startFace(vararg choices: Pair<String, String>) {
        // Written before the service exists, so the new engine reads these choices when it is
        // created.
        choices.forEach { (key, value) -> PreferencesManager.getInstance().setValue(key, value) }
        face = Robolectric.setupService(MyWatchFace::class.java)
        engine = face.onCreateEngine()
        // The host's order: create the engine with its own surface holder, make it visible, then
        // idle to run the work it posted.
        engine.onCreate(engine.surfaceHolder)
        engine.onVisibilityChanged(true)
        idle()
    }

    /**
     * Each call draws a fresh frame at the pinned time, so frames taken after a change show only
     * that change.
     */
    private fun frame(): Bitmap {
        val bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        engine.onDraw(Canvas(bitmap), Rect(0, 0, 400, 400))
        return bitmap
    }

    /**
     * A drawable's colour is its top-left pixel, so checks follow whatever the resource holds.
     */
    private fun colourOf(drawable: Int) = BitmapFactory.decodeResource(face.resources, drawable).getPixel(0, 0)

    private fun colour(color: Int) = face.getColor(color)

    /** How many of the four points, 30 px apart around (x, y), show the colour. */
    private fun Bitmap.around(x: Int, y: Int, color: Int) =
        listOf(x - 15 to y - 15, x + 15 to y - 15, x - 15 to y + 15, x + 15 to y + 15).count { (px, py) -> getPixel(px, py) == color }

    /**
     * Right and bottom are exclusive, so Rect(0, 0, 400, 400) covers all 160000 pixels.
     */
    private fun Bitmap.count(area: Rect, color: Int) =
        (area.left until area.right).sumOf { x -> (area.top until area.bottom).count { y -> getPixel(x, y) == color } }

    @Test
    fun drawsTheChosenThemesColours() {
        startFace("user_theme_id" to "101")
        // Theme 101 shows dial_bg_1 at the corner and index_1 at (200, 20), near the top of the
        // dial.
        assertEquals(colourOf(R.drawable.dial_bg_1), frame().getPixel(2, 2))
        assertEquals(colour(R.color.index_1), frame().getPixel(200, 20))

        startFace("user_theme_id" to "102")
        // Theme 102 switches both the background and the index to their second versions.
        assertEquals(colourOf(R.drawable.dial_bg_2), frame().getPixel(2, 2))
        assertEquals(colour(R.color.index_2), frame().getPixel(200, 20))

        // An id that no theme has falls back to the first theme.
        startFace("user_theme_id" to "999")
        assertEquals(colourOf(R.drawable.dial_bg_1), frame().getPixel(2, 2))
    }

    @Test
    fun ambientFrameIsBlackWithHandsOutlinedInTheAmbientColour() {
        startFace("user_ambient_theme_id" to "203")
        // Ambient mode is set after the start, as the host does when the watch dims.
        engine.onAmbientModeChanged(true)
        val ambient = frame()
        assertEquals(Color.BLACK, ambient.getPixel(2, 2))
        // More than 50 pixels of ambient_3 show the hands outlined in theme 203's colour, and no
        // pixel of the second hand's colour is drawn.
        assertTrue(ambient.count(Rect(0, 0, 400, 400), colour(R.color.ambient_3)) > 50)
        assertEquals(0, ambient.count(Rect(0, 0, 400, 400), colour(R.color.second_hand_1)))
    }

    @Test
    fun dateWindowShowsOnlyWithTheDateOn() {
        startFace("user_date_value" to "1")
        // At least 3 of the 4 points around (90, 174) show the date window when the date is on.
        assertTrue(frame().around(90, 174, colourOf(R.drawable.date_window_1)) >= 3)
        startFace("user_date_value" to "0")
        assertEquals(0, frame().around(90, 174, colourOf(R.drawable.date_window_1)))
        // With the date off, the dial background shows through where the window was.
        assertTrue(frame().around(90, 174, colourOf(R.drawable.dial_bg_1)) >= 3)
    }

    @Test
    fun powerWindowShowsTheBatteryLevelOfTheLastBroadcast() {
        startFace()
        // The window is 72 x 40 px, with x 54..126 and y 206..246.
        val powerWindow = Rect(54, 206, 126, 246)
        // The broadcast reaches the face's receiver only once the looper idles.
        face.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 100))
        idle()
        assertEquals(100, face.batteryLevel)
        val full = frame().count(powerWindow, colour(R.color.counter_1))
        face.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 1))
        idle()
        // At level 1 the counter colour must cover under 70 % of the full count; a full count of
        // 1000 would need fewer than 700.
        assertTrue(frame().count(powerWindow, colour(R.color.counter_1)) < full * 0.7)
    }

    @Test
    fun freshStartStoresTheDefaultConfigAndAChoiceInActivityConfigReachesTheFace() {
        startFace("user_theme_id" to "101")
        var stored: DataMap? = null
        // The fetch goes through the engine's own client, and the callback runs before the next
        // line reads stored.
        ConfigWatchFaceUtil.fetchConfigDataMap(engine.mGoogleApiClient, object : ConfigWatchFaceUtil.FetchConfigDataMapCallback {
            override fun onConfigDataMapFetched(config: DataMap) {
                stored = config
            }
        })
        // A fresh start stores the theme from the preferences, 101 here, in the config.
        assertEquals(101, stored!!.getInt(ConfigWatchFaceUtil.KEY_THEME_ID))

        // A colour pick saves the theme, then tells ActivityConfig, which pushes it to the face.
        val activity = Robolectric.buildActivity(ActivityConfig::class.java).setup().get()
        PreferencesManager.getInstance().setValue("user_theme_id", "105")
        // Setting the preference alone leaves the running face on dial_bg_1.
        assertEquals(colourOf(R.drawable.dial_bg_1), frame().getPixel(2, 2))
        // ActivityConfig's click handler for id 105 pushes the theme, and the next frame shows
        // dial_bg_5.
        activity.onClick(105)
        assertEquals(colourOf(R.drawable.dial_bg_5), frame().getPixel(2, 2))
    }

    @Test
    fun complicationSlotIsDrawnOnlyWhenComplicationsAreOn() {
        val magenta = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.MAGENTA) }
        // A plain magenta icon makes the top slot's pixels easy to tell from the dial.
        val data = ComplicationData(ComplicationData.TYPE_ICON, null, Icon.createWithBitmap(magenta))
        // The top slot's icon covers x 178..223, y 81..126.
        startFace("should_show_complication" to "1")
        // Complication id 0 is the top slot; the points at 200 ± 15 and 104 ± 15 fall inside its
        // icon.
        engine.onComplicationDataUpdate(0, data)
        assertTrue(frame().around(200, 104, Color.MAGENTA) >= 3)

        // A new face started with the flag "0" draws nothing for the same data.
        startFace("should_show_complication" to "0")
        engine.onComplicationDataUpdate(0, data)
        assertEquals(0, frame().around(200, 104, Color.MAGENTA))
    }

    @Test
    fun turningInteractiveKeepsTheScreenOnForTheChosenScreenTime() {
        startFace("screen_time" to "30")
        engine.onAmbientModeChanged(true)
        // Leaving ambient takes a wake lock for the chosen screen time of 30 s.
        engine.onAmbientModeChanged(false)
        val wakeLock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(wakeLock.isHeld)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29))
        assertTrue(wakeLock.isHeld)
        // At 29 s the lock is still held, and by 31 s it has been released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(wakeLock.isHeld)
    }

    @Test
    fun topicSubscriptionOutcomeIsLogged() {
        startFace()
        // The engine's topic subscription fails in this environment, and the failure is logged
        // under the tag "Firebase".
        assertTrue(ShadowLog.getLogsForTag("Firebase").any { it.msg == "subscription failed" })
    }
}
