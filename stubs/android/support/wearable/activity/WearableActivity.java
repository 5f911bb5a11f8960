// Stand-in for the Wear support library's WearableActivity (not served by any registry here):
// the Activity that ActivityConfig extends.
package android.support.wearable.activity;

import android.app.Activity;

public class WearableActivity extends Activity {
}
