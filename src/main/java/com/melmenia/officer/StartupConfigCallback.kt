package com.melmenia.officer

import com.google.android.gms.wearable.DataMap
import com.melmenia.officer.config.listener.ConfigWatchFaceUtil

/**
 * Class that will receive stored configuration data once it has been fetched.
 */
internal class StartupConfigCallback(private val engine: MyWatchFace.Engine) : ConfigWatchFaceUtil.FetchConfigDataMapCallback {
    /**
     * Fills in missing keys with defaults, stores the configuration and updates the UI.
     *
     * @param startupConfig contains the fetched settings for the watch face
     */
    override fun onConfigDataMapFetched(startupConfig: DataMap) {

            engine.setDefaultValuesForMissingConfigKeys(startupConfig)
            ConfigWatchFaceUtil.putConfigDataItem(engine.mGoogleApiClient, startupConfig)


        engine.updateUiForConfigDataMap(startupConfig)

    }
}
