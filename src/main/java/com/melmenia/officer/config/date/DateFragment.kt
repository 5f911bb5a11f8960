package com.melmenia.officer.config.date

import com.melmenia.officer.config.OptionFragment
import com.melmenia.officer.uitility.PreferencesManager

/**
 * Turns the face's date window on or off.
 */
class DateFragment : OptionFragment() {

    override val header = "Date"
    override val options = listOf("On", "Off")

    override fun onOptionClick(index: Int) {
        // Index 0 is On and 1 is Off.
        val dateOn = index == 0
        PreferencesManager.getInstance().setValue("user_date_value", if (dateOn) "1" else "0")
        settingItemClickListener!!.onClick(if (dateOn) DATE_ON_ID else DATE_OFF_ID)
    }

    companion object {
        const val DATE_ON_ID = 701
        const val DATE_OFF_ID = 702

        fun newInstance() = DateFragment()
    }
}
