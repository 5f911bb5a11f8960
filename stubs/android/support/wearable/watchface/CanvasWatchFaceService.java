// Stand-in for the Wear support library's CanvasWatchFaceService (not served by any registry here):
// the host's side of a watch face. Wear OS (here Robolectric, or a test) makes the engine visible,
// switches it in and out of ambient mode, ticks it each minute, sends complication data, and gets
// a frame by calling onDraw with a Canvas.
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.support.wearable.complications.ComplicationData;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends WallpaperService {

    public class Engine extends WallpaperService.Engine {
        private boolean ambient;
        private boolean visible;

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        /** Draws a new frame onto the surface, when the host has given one. */
        public void invalidate() {
            SurfaceHolder holder = getSurfaceHolder();
            if (holder == null || holder.getSurface() == null || !holder.getSurface().isValid()) return;
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) return;
            try {
                onDraw(canvas, holder.getSurfaceFrame());
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }

        public boolean isInAmbientMode() {
            return ambient;
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            ambient = inAmbientMode;
        }

        @Override
        public boolean isVisible() {
            return visible;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
        }

        public void onTimeTick() {
        }

        /** Tells the host which slots the face shows; the host then sends their data. */
        public void setActiveComplications(int... watchFaceComplicationIds) {
        }

        public void onComplicationDataUpdate(int watchFaceComplicationId, ComplicationData data) {
        }
    }

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }
}
