// Stand-in for the Wear support library's ProviderInfoRetriever (not served by any registry here):
// answers, for each slot id, the provider the system has set for that slot of the watch face. No
// Wear OS system runs here to set one, so each answer is null (no provider).
package android.support.wearable.complications;

import android.content.ComponentName;
import android.content.Context;

import java.util.concurrent.Executor;

public class ProviderInfoRetriever {
    public abstract static class OnProviderInfoReceivedCallback {
        public abstract void onProviderInfoReceived(int watchFaceComplicationId, ComplicationProviderInfo info);
    }

    public ProviderInfoRetriever(Context context, Executor executor) {
    }

    public void init() {
    }

    public void release() {
    }

    public void retrieveProviderInfo(OnProviderInfoReceivedCallback callback, ComponentName watchFace, int... ids) {
        for (int id : ids) {
            callback.onProviderInfoReceived(id, null);
        }
    }
}
