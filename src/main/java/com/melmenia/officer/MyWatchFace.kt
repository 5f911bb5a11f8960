/*
 * Draws the analog face and drives it from the user's stored choices. The service subscribes to a
 * messaging topic once, then makes an Engine that does all the drawing. The Engine reads theme,
 * flags, screen time and window drawables from PreferencesManager when it is created and again
 * whenever the config data item changes, and onDraw uses those cached values. While the face is
 * visible the Engine keeps a battery receiver registered and a GoogleApiClient connected. In
 * interactive mode a main-thread Handler redraws on each whole second, while in ambient mode only
 * the system's time ticks redraw. Complication data is stored by id for drawComplications to read.
 */
package com.melmenia.officer

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.support.wearable.complications.ComplicationData
import android.support.wearable.watchface.CanvasWatchFaceService
import android.util.Log
import android.util.SparseArray
import android.view.SurfaceHolder
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.wearable.DataApi
import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.Wearable
import com.google.firebase.messaging.FirebaseMessaging
import com.melmenia.officer.config.complication.ComplicationLocation
import com.melmenia.officer.config.complication.getComplicationId
import com.melmenia.officer.config.complication.getComplicationIds
import com.melmenia.officer.config.complication.getComplicationLocationBounds
import com.melmenia.officer.config.listener.ConfigWatchFaceUtil
import com.melmenia.officer.theme.AmbientTheme
import com.melmenia.officer.theme.Theme
import com.melmenia.officer.theme.ThemeConstant
import com.melmenia.officer.uitility.PreferencesManager
import java.util.Calendar
import kotlin.math.min

/**
 * Analog watch face in the user's colour theme, with a minute track, hour indices, a date window,
 * a power window with the battery level and up to three complications. In ambient mode only the
 * hour and minute hands are outlined, in the ambient colour, on black.
 */
class MyWatchFace : CanvasWatchFaceService() {

    /** Battery level in percent, set by WearBatteryReceiver. */
    var batteryLevel = 0

    override fun onCreate() {
        super.onCreate()
        // Runs once for the service, not once per Engine, and hands the subscription result to
        // SubscriptionCompleteListener.
        FirebaseMessaging.getInstance().subscribeToTopic(TOPIC).addOnCompleteListener(SubscriptionCompleteListener)
    }

    /**
     * Engine is an inner class, so each engine reads the service's batteryLevel and uses the
     * service as its Context.
     */
    override fun onCreateEngine(): Engine = Engine()

    inner class Engine : CanvasWatchFaceService.Engine(), DataApi.DataListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

        // Built once per engine and registers this engine for both callbacks. It is connected and
        // disconnected as visibility changes, and onConnected then attaches the data listener.
        val mGoogleApiClient: GoogleApiClient = GoogleApiClient.Builder(this@MyWatchFace)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(Wearable.API)
            .build()

        private val mCalendar = Calendar.getInstance()
        // The receiver gets both the service and this engine.
        private val mBatteryReceiver = WearBatteryReceiver(this@MyWatchFace, this)
        // Tracks the registration so register and unregister each run at most once per change.
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        private var mRegisteredBatteryReceiver = false
        // Keyed by watch-face complication id. A null update is stored as well, and
        // drawComplications then skips that slot.
        private val mComplicationData = SparseArray<ComplicationData>()
        // Runs on the main looper, the same thread as the drawing. Returning true marks the
        // message as handled.
        private val mUpdateTimeHandler = Handler(Looper.getMainLooper()) {
            handleUpdateTimeMessage()
            true
        }
        // Lazy, so the PowerManager is looked up only on the first switch to interactive. Without
        // reference counting, the acquire on each switch does not stack holds.
        private val mWakeLock: PowerManager.WakeLock by lazy {
            @Suppress("DEPRECATION")
            (getSystemService(Context.POWER_SERVICE) as PowerManager)
                .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, WAKE_LOCK_TAG)
                .apply { setReferenceCounted(false) }
        }

        // These defaults hold only until loadUserChoices, which onCreate calls, replaces them.
        private var mTheme: Theme = ThemeConstant.themeList[0]
        private var mAmbientTheme: AmbientTheme = ThemeConstant.ambientThemes[0]
        private var mShowDate = false
        private var mShowComplications = false
        private var mScreenTime = ThemeConstant.timeList[0].screenTime
        // The three drawables must be set before the first onDraw, and loadUserChoices in onCreate
        // sets them.
        private lateinit var mBackground: Drawable
        private lateinit var mDateWindow: Drawable
        private lateinit var mPowerWindow: Drawable

        // Shared by every drawing step, so each step sets style, stroke width and colour before it
        // draws rather than relying on what the previous step left.
        private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textAlign = Paint.Align.CENTER
            typeface = Typeface.DEFAULT_BOLD
        }

        override fun onCreate(holder: SurfaceHolder) {
            super.onCreate(holder)
            // Must come before loadUserChoices, because PreferencesManager.getInstance throws
            // until an instance exists.
            PreferencesManager.initializeInstance(this@MyWatchFace)
            loadUserChoices()
            // Asks for data for every complication id, even when complications are switched off.
            // mShowComplications only decides whether they are drawn.
            setActiveComplications(*getComplicationIds())
        }

        override fun onDestroy() {
            // Drops any pending tick so the handler does not invalidate a destroyed engine.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME)
            super.onDestroy()
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            if (visible) {
                registerBatteryReceiver()
                // Runs on every switch to visible. onConnected then adds the data listener and
                // fetches the config.
                mGoogleApiClient.connect()
            } else {
                unregisterBatteryReceiver()
                // removeListener needs a connected client, so the listener and the connection are
                // dropped together and only when connected.
                if (mGoogleApiClient.isConnected) {
                    Wearable.DataApi.removeListener(mGoogleApiClient, this)
                    mGoogleApiClient.disconnect()
                }
            }
            // Called after the visibility change so shouldTimerBeRunning sees the new isVisible
            // and starts or stops the per-second loop.
            updateTimer()
        }

        private fun registerBatteryReceiver() {
            if (mRegisteredBatteryReceiver) return
            mRegisteredBatteryReceiver = true
            this@MyWatchFace.registerReceiver(mBatteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        }

        private fun unregisterBatteryReceiver() {
            if (!mRegisteredBatteryReceiver) return
            mRegisteredBatteryReceiver = false
            this@MyWatchFace.unregisterReceiver(mBatteryReceiver)
        }

        override fun onAmbientModeChanged(inAmbientMode: Boolean) {
            super.onAmbientModeChanged(inAmbientMode)
            // Only on leaving ambient. The screen time is in seconds, so a choice of 15 holds the
            // lock for 15000 ms.
            if (!inAmbientMode) {
                // Keeps the screen on for the screen time the user chose.
                mWakeLock.acquire(mScreenTime * 1000L)
            }
            invalidate()
            // Starts the per-second loop when interactive and stops it when ambient.
            updateTimer()
        }

        override fun onTimeTick() {
            super.onTimeTick()
            // The system's periodic tick is the only redraw source in ambient mode, because the
            // handler loop is stopped there.
            invalidate()
        }

        override fun onComplicationDataUpdate(watchFaceComplicationId: Int, data: ComplicationData?) {
            // Stores the data before invalidate so the redraw sees the new value.
            mComplicationData.put(watchFaceComplicationId, data)
            invalidate()
        }

        override fun onConnected(connectionHint: Bundle?) {
            Wearable.DataApi.addListener(mGoogleApiClient, this)
            // Each reconnect fetches the stored config again.
            ConfigWatchFaceUtil.fetchConfigDataMap(mGoogleApiClient, StartupConfigCallback(this))
        }

        override fun onConnectionSuspended(cause: Int) {
            Log.d(TAG, "onConnectionSuspended: $cause")
        }

        override fun onConnectionFailed(result: ConnectionResult) {
            Log.d(TAG, "onConnectionFailed: $result")
        }

        override fun onDataChanged(dataEvents: DataEventBuffer) {
            // Acts only on changed items at the config path, and does nothing on deletions. Each
            // match reloads every choice.
            for (dataEvent in dataEvents) {
                val dataItem = dataEvent.dataItem
                if (dataEvent.type == DataEvent.TYPE_CHANGED && dataItem.uri.path == ConfigWatchFaceUtil.PATH_WITH_FEATURE) {
                    updateUiForConfigDataMap(dataItem.dataMap)
                }
            }
            // Frees the buffer after the loop.
            dataEvents.release()
        }

        fun setDefaultValuesForMissingConfigKeys(config: DataMap) {
            // Fills in only a missing theme id and writes into the passed map itself.
            if (!config.containsKey(ConfigWatchFaceUtil.KEY_THEME_ID)) {
                config.putInt(ConfigWatchFaceUtil.KEY_THEME_ID, ThemeConstant.themeList[0].themeId)
            }
        }

        // The map is only logged. The values that are drawn come from the preferences, which the
        // settings screens write.
        fun updateUiForConfigDataMap(config: DataMap) {
            Log.d(TAG, "Config updated: $config")
            loadUserChoices()
            invalidate()
        }

        /**
         * Reads the choices the settings screens saved; an unset or unknown one falls back to the
         * first entry of its list.
         */
        private fun loadUserChoices() {
            val preferences = PreferencesManager.getInstance()
            val themeId = preferences.getValue("user_theme_id", "")
            mTheme = ThemeConstant.themeList.firstOrNull { it.themeId.toString() == themeId }
                ?: ThemeConstant.themeList[0]
            val ambientThemeId = preferences.getValue("user_ambient_theme_id", "")
            mAmbientTheme = ThemeConstant.ambientThemes.firstOrNull { it.themeId.toString() == ambientThemeId }
                ?: ThemeConstant.ambientThemes[0]
            mShowDate = preferences.getValue("user_date_value", "0") == "1"
            mShowComplications = preferences.getValue("should_show_complication", "0") == "1"
            // getValue returns String?, so a null, empty or non-numeric value falls back to the
            // first screen time.
            mScreenTime = preferences.getValue("screen_time", "")?.toIntOrNull()
                ?: ThemeConstant.timeList[0].screenTime
            // The !! throws if a theme's resource id gives no drawable.
            mBackground = getDrawable(mTheme.background)!!
            mDateWindow = getDrawable(mTheme.dateWindow)!!
            mPowerWindow = getDrawable(mTheme.powerWindow)!!
        }

        private fun updateTimer() {
            // Clears any pending tick first so two loops never run at once.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME)
            if (shouldTimerBeRunning()) {
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME)
            }
        }

        private fun shouldTimerBeRunning() = isVisible && !isInAmbientMode

        private fun handleUpdateTimeMessage() {
            invalidate()
            if (shouldTimerBeRunning()) {
                // Aligns the next tick to a whole second. At 12345 ms the remainder is 345, so the
                // delay is 655 and the tick fires at 13000.
                val delayMs = INTERACTIVE_UPDATE_RATE_MS - System.currentTimeMillis() % INTERACTIVE_UPDATE_RATE_MS
                mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs)
            }
        }

        override fun onDraw(canvas: Canvas, bounds: Rect) {
            mCalendar.timeInMillis = System.currentTimeMillis()
            val centerX = bounds.exactCenterX()
            val centerY = bounds.exactCenterY()
            val radius = min(bounds.width(), bounds.height()) / 2f
            // The minutes value is fractional. At 10:30:30 it is 30.5, so hourDegrees is (10 +
            // 30.5/60) × 30 = 315.25 and minuteDegrees is 183. Calendar.HOUR runs 0–11, so 12
            // o'clock is 0°.
            val minutes = mCalendar.get(Calendar.MINUTE) + mCalendar.get(Calendar.SECOND) / 60f
            val hourDegrees = (mCalendar.get(Calendar.HOUR) + minutes / 60f) * 30f
            val minuteDegrees = minutes * 6f

            // Ambient draws black with two hollow hands and returns early, skipping the
            // background, track, windows, complications and second hand.
            if (isInAmbientMode) {
                canvas.drawColor(Color.BLACK)
                val ambientColor = getColor(mAmbientTheme.ambientColor)
                drawHand(canvas, centerX, centerY, hourDegrees, radius * 0.5f, radius * 0.07f, null, ambientColor)
                drawHand(canvas, centerX, centerY, minuteDegrees, radius * 0.75f, radius * 0.05f, null, ambientColor)
                return
            }

            mBackground.bounds = bounds
            mBackground.draw(canvas)

            mPaint.style = Paint.Style.STROKE
            mPaint.strokeWidth = radius * 0.01f
            mPaint.color = getColor(mTheme.minuteTrackColor)
            // Sixty ticks 6° apart, running from 0.92 to 0.97 of the radius.
            for (tick in 0 until 60) {
                drawRadialLine(canvas, centerX, centerY, tick * 6f, radius * 0.92f, radius * 0.97f)
            }
            mPaint.strokeWidth = radius * 0.04f
            mPaint.color = getColor(mTheme.indexColor)
            // Twelve thicker indices 30° apart, drawn over the minute ticks at those angles.
            for (hour in 0 until 12) {
                drawRadialLine(canvas, centerX, centerY, hour * 30f, radius * 0.8f, radius * 0.95f)
            }

            // The complication slots take the top, right and bottom; the windows sit on the left.
            val windowWidth = radius * 0.36f
            val windowHeight = radius * 0.2f
            // With a radius of 200, each window is 72 × 40 and centred 110 left of centre. The
            // date window's centre is 26 above centre and the power window's 26 below.
            val windowCenterX = centerX - radius * 0.55f
            if (mShowDate) {
                drawWindow(canvas, mDateWindow, windowCenterX, centerY - radius * 0.13f, windowWidth, windowHeight,
                    mCalendar.get(Calendar.DAY_OF_MONTH).toString(), getColor(mTheme.infoColor))
            }
            // The power window is always drawn, while the date window depends on mShowDate.
            drawWindow(canvas, mPowerWindow, windowCenterX, centerY + radius * 0.13f, windowWidth, windowHeight,
                "$batteryLevel%", getColor(mTheme.counterColor))

            if (mShowComplications) {
                drawComplications(canvas, bounds, radius)
            }

            val handFrameColor = getColor(mTheme.handFrameColor)
            val slnHandColor = getColor(mTheme.slnHandColor)
            // The hour hand is drawn first so the minute hand lies over it where they cross.
            drawHand(canvas, centerX, centerY, hourDegrees, radius * 0.5f, radius * 0.07f, slnHandColor, handFrameColor)
            drawHand(canvas, centerX, centerY, minuteDegrees, radius * 0.75f, radius * 0.05f, slnHandColor, handFrameColor)

            mPaint.style = Paint.Style.FILL_AND_STROKE
            mPaint.strokeWidth = radius * 0.015f
            mPaint.color = getColor(mTheme.secondHandColor)
            canvas.save()
            // Rotates by whole seconds only, so the hand jumps once per tick. It runs from 0.15 of
            // the radius below centre to 0.85 above.
            canvas.rotate(mCalendar.get(Calendar.SECOND) * 6f, centerX, centerY)
            canvas.drawLine(centerX, centerY + radius * 0.15f, centerX, centerY - radius * 0.85f, mPaint)
            canvas.restore()
            // Drawn after restore in the second hand's colour. This fills the hub over both hands.
            canvas.drawCircle(centerX, centerY, radius * 0.03f, mPaint)
        }

        // A line at 0° points up toward 12 because it runs toward smaller y. Save and restore keep
        // the rotation from reaching later drawing.
        private fun drawRadialLine(canvas: Canvas, centerX: Float, centerY: Float, degrees: Float, from: Float, to: Float) {
            canvas.save()
            canvas.rotate(degrees, centerX, centerY)
            canvas.drawLine(centerX, centerY - from, centerX, centerY - to, mPaint)
            canvas.restore()
        }

        /** A hand filled with fillColor, or left hollow when it is null, and outlined in frameColor. */
        private fun drawHand(
            canvas: Canvas, centerX: Float, centerY: Float, degrees: Float,
            length: Float, width: Float, fillColor: Int?, frameColor: Int
        ) {
            // Stretches from length above the centre to width below it, so the tail passes the
            // pivot. The corner radius of width/2 rounds both ends.
            val hand = RectF(centerX - width / 2, centerY - length, centerX + width / 2, centerY + width)
            canvas.save()
            canvas.rotate(degrees, centerX, centerY)
            if (fillColor != null) {
                mPaint.style = Paint.Style.FILL
                mPaint.color = fillColor
                canvas.drawRoundRect(hand, width / 2, width / 2, mPaint)
            }
            mPaint.style = Paint.Style.STROKE
            // The outline is a quarter of the hand's width, and it is drawn over the fill when
            // there is one.
            mPaint.strokeWidth = width * 0.25f
            mPaint.color = frameColor
            canvas.drawRoundRect(hand, width / 2, width / 2, mPaint)
            canvas.restore()
        }

        private fun drawWindow(
            canvas: Canvas, window: Drawable, centerX: Float, centerY: Float,
            width: Float, height: Float, text: String, textColor: Int
        ) {
            // The bounds are truncated to int pixels.
            window.setBounds(
                (centerX - width / 2).toInt(), (centerY - height / 2).toInt(),
                (centerX + width / 2).toInt(), (centerY + height / 2).toInt()
            )
            window.draw(canvas)
            mTextPaint.color = textColor
            mTextPaint.textSize = height * 0.7f
            // Shifts the baseline so the text's ascent and descent are centred on centerY. For
            // example, an ascent of −26 and a descent of 7 put the baseline 9.5 below centerY.
            canvas.drawText(text, centerX, centerY - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint)
        }

        private fun drawComplications(canvas: Canvas, bounds: Rect, radius: Float) {
            for (id in getComplicationIds()) {
                // Ids with no data, or with data stored as null, are skipped.
                val data = mComplicationData[id] ?: continue
                // first throws NoSuchElementException if no location maps to this id.
                val location = ComplicationLocation.values().first { getComplicationId(it) == id }
                // Passes radius/200 as the scale, which is 1 when the radius is 200.
                val slot = getComplicationLocationBounds(bounds.centerX(), radius / 200f, location)
                var textCenterY = slot.exactCenterY()
                val icon = data.icon?.loadDrawable(this@MyWatchFace)
                if (icon != null) {
                    // The icon takes a square half the slot's width at the slot's top. The text
                    // then moves below it by a quarter of the slot's height.
                    val iconSize = slot.width() / 2
                    icon.setBounds(slot.centerX() - iconSize / 2, slot.top, slot.centerX() + iconSize / 2, slot.top + iconSize)
                    icon.draw(canvas)
                    textCenterY = slot.top + iconSize + slot.height() / 4f
                }
                // Data without short text still shows its icon, because the icon is drawn before
                // this check.
                val text = data.shortText ?: continue
                mTextPaint.color = getColor(mTheme.infoColor)
                // The text is a quarter of the slot's height, in the theme's info colour.
                mTextPaint.textSize = slot.height() / 4f
                canvas.drawText(text, 0, text.length, slot.exactCenterX(),
                    textCenterY - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint)
            }
        }
    }

    companion object {
        private const val TAG = "MyWatchFace"
        private const val TOPIC = "officer"
        private const val WAKE_LOCK_TAG = "officer:screen_time"
        private const val INTERACTIVE_UPDATE_RATE_MS = 1000L
        /**
         * The only message the time handler sends or removes.
         */
        private const val MSG_UPDATE_TIME = 0
    }
}
