// Stand-in for the Wear support library's ComplicationHelperActivity (not served by any registry
// here): builds the Intent that asks the system's provider chooser for a slot's provider. The
// chooser answers with RESULT_OK and a ComplicationProviderInfo under EXTRA_PROVIDER_INFO.
package android.support.wearable.complications;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class ComplicationHelperActivity {
    public static final String ACTION_CHOOSE_PROVIDER = "android.support.wearable.complications.ACTION_CHOOSE_PROVIDER";
    public static final String EXTRA_WATCH_FACE = "android.support.wearable.complications.EXTRA_WATCH_FACE";
    public static final String EXTRA_COMPLICATION_ID = "android.support.wearable.complications.EXTRA_COMPLICATION_ID";
    public static final String EXTRA_SUPPORTED_TYPES = "android.support.wearable.complications.EXTRA_SUPPORTED_TYPES";

    public static Intent createProviderChooserHelperIntent(Context context, ComponentName watchFace,
            int watchFaceComplicationId, int... supportedTypes) {
        return new Intent(ACTION_CHOOSE_PROVIDER)
                .putExtra(EXTRA_WATCH_FACE, watchFace)
                .putExtra(EXTRA_COMPLICATION_ID, watchFaceComplicationId)
                .putExtra(EXTRA_SUPPORTED_TYPES, supportedTypes);
    }
}
