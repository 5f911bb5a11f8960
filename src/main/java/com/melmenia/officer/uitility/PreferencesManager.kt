/*
 * Holds a single SharedPreferences wrapper for the app. initializeInstance must run before
 * getInstance or the instance property, which throw otherwise. Values are stored and read as
 * strings by key.
 */
package com.melmenia.officer.uitility

import android.content.Context
import android.content.SharedPreferences

/**
 * The user's choices, stored as strings in the app's shared preferences, where the settings
 * screens write them and the watch face reads them.
 */
class PreferencesManager private constructor(context: Context) {

    private val mPref: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    fun setValue(key: String, value: String) {
        // apply writes to disk in the background, but getValue sees the new value at once.
        mPref.edit().putString(key, value).apply()
    }

    /**
     * Returns defaultValue when the key is missing.
     */
    fun getValue(key: String, defaultValue: String): String? {
        return mPref.getString(key, defaultValue)
    }

    companion object {
        private const val PREF_NAME = "com.melmenia.officer.PREF"
        private var sInstance: PreferencesManager? = null

        @JvmStatic
        @Synchronized
        fun initializeInstance(context: Context) {
            // Every call replaces the instance, so the engine's and each fragment's calls swap it.
            // All of them read the same preferences file.
            sInstance = PreferencesManager(context)
        }

        /**
         * Renamed for Java callers so its getter does not clash with getInstance().
         */
        @JvmStatic
        @get:JvmName("instanceProperty")
        val instance: PreferencesManager
            get() = getInstance()

        @JvmStatic
        @Synchronized
        fun getInstance(): PreferencesManager {
            // Throws until initializeInstance has run at least once.
            return sInstance ?: throw IllegalStateException(
                PreferencesManager::class.java.simpleName + " is not initialized, call initializeInstance(..) first."
            )
        }
    }
}
