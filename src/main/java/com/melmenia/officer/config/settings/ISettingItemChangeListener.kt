/*
 * Callback that hands a replacement list of Settings to its implementer.
 */
package com.melmenia.officer.config.settings

import com.melmenia.officer.model.Settings
import java.util.ArrayList

interface ISettingItemChangeListener {
    fun onSettingChange(settings: ArrayList<Settings>)
}
