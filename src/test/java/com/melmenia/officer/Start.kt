package com.melmenia.officer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import com.melmenia.officer.config.ActivityConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The program's start. Wear OS binds the face and opens its settings; here Robolectric is that
 * host. Run with `mvn -q test -Dtest=Start`: writes target/face.png and target/face-ambient.png
 * and prints the rows of the settings list.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val engine = Robolectric.setupService(MyWatchFace::class.java).onCreateEngine()
        engine.onCreate(engine.surfaceHolder)
        engine.onVisibilityChanged(true)
        drawFrame(engine, "target/face.png")
        engine.onAmbientModeChanged(true)
        drawFrame(engine, "target/face-ambient.png")

        val activity = Robolectric.buildActivity(ActivityConfig::class.java).setup().get()
        println("Settings:")
        rows(shownList(activity)).forEach { println("  ${it.title}: ${it.value}") }
    }

    private fun drawFrame(engine: MyWatchFace.Engine, path: String) {
        val frame = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        engine.onDraw(Canvas(frame), Rect(0, 0, 400, 400))
        File(path).outputStream().use { frame.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Wrote $path")
    }
}
