package com.melmenia.officer.config.listener

import android.net.Uri
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable

/**
 * Reads and writes the watch face's config, a data item of the Wearable Data Layer that
 * ActivityConfig writes and MyWatchFace listens to.
 */
object ConfigWatchFaceUtil {
    const val KEY_THEME_ID = "THEME_ID"
    const val PATH_WITH_FEATURE = "/watch_face_config/officer"

    interface FetchConfigDataMapCallback {
        fun onConfigDataMapFetched(config: DataMap)
    }

    /**
     * Hands the stored config to the callback, or an empty DataMap when none is stored yet.
     */
    fun fetchConfigDataMap(client: GoogleApiClient, callback: FetchConfigDataMapCallback) {
        val uri = Uri.Builder().scheme("wear").path(PATH_WITH_FEATURE).build()
        Wearable.DataApi.getDataItem(client, uri).setResultCallback { dataItemResult ->
            val dataItem = dataItemResult.dataItem
            callback.onConfigDataMapFetched(dataItem?.dataMap ?: DataMap())
        }
    }

    /**
     * Puts the given keys over the stored config and stores the result.
     */
    fun overwriteKeysInConfigDataMap(client: GoogleApiClient, configKeysToOverwrite: DataMap) {
        fetchConfigDataMap(client, object : FetchConfigDataMapCallback {
            override fun onConfigDataMapFetched(config: DataMap) {
                val overwrittenConfig = DataMap()
                overwrittenConfig.putAll(config)
                overwrittenConfig.putAll(configKeysToOverwrite)
                putConfigDataItem(client, overwrittenConfig)
            }
        })
    }

    /**
     * Stores the config as the data item.
     */
    fun putConfigDataItem(client: GoogleApiClient, config: DataMap) {
        val putDataMapRequest = PutDataMapRequest.create(PATH_WITH_FEATURE)
        putDataMapRequest.dataMap.putAll(config)
        Wearable.DataApi.putDataItem(client, putDataMapRequest)
    }
}
