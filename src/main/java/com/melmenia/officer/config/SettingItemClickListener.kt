/*
 * Callbacks for a settings item clicked by id, or dismissed.
 */
package com.melmenia.officer.config

interface SettingItemClickListener {
    fun onClick(id: Int)
    fun onDismiss()
}
