/*
 * Logs a select_color event with the theme name as its only parameter. One instance is kept.
 * getInstance is synchronized, and after the first call the FirebaseAnalytics it is given is
 * ignored.
 */
package com.melmenia.officer.firebase

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Logs the user's choices as analytics events.
 */
class FirebaseEventLogger private constructor(private val firebaseAnalytics: FirebaseAnalytics) {

    fun logColor(name: String) {
        val bundle = Bundle()
        bundle.putString(PARAM_THEME_NAME, name)
        firebaseAnalytics.logEvent(EVENT_SELECT_COLOR, bundle)
    }

    companion object {
        private const val EVENT_SELECT_COLOR = "select_color"
        private const val PARAM_THEME_NAME = "theme_name"
        private var sInstance: FirebaseEventLogger? = null

        @Synchronized
        fun getInstance(firebaseAnalytics: FirebaseAnalytics): FirebaseEventLogger {
            return sInstance ?: FirebaseEventLogger(firebaseAnalytics).also { sInstance = it }
        }
    }
}
