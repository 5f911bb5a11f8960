package com.melmenia.officer.config.timeout

import com.melmenia.officer.config.OptionFragment
import com.melmenia.officer.theme.ThemeConstant
import com.melmenia.officer.uitility.PreferencesManager

/**
 * Lets the user pick how long the screen stays on, warning that a longer time uses more battery.
 */
class WarningDialogFragment : OptionFragment() {

    override val header = "Screen Time\nA longer time uses more battery"
    override val options = ThemeConstant.timeList.map { it.name }

    override fun onOptionClick(index: Int) {
        val time = ThemeConstant.timeList[index]
        PreferencesManager.getInstance().setValue("screen_time_id", time.customTimeId.toString())
        PreferencesManager.getInstance().setValue("screen_time", time.screenTime.toString())
        settingItemClickListener!!.onClick(time.customTimeId)
    }

    companion object {
        fun newInstance() = WarningDialogFragment()
    }
}
