/*
 * Shows a confirm or cancel screen for restoring default settings. Cancel calls
 * ActivityConfig.onClick(-1). OK writes defaults into PreferencesManager, then calls the host's
 * SettingItemClickListener with 2018. The listener is captured in onCreate, and the buttons are
 * wired in onActivityCreated, once the view from onCreateView exists.
 */
package com.melmenia.officer.config.reset

import android.app.Fragment
import android.os.Bundle
import android.support.wearable.view.CircledImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melmenia.officer.R
import com.melmenia.officer.config.ActivityConfig
import com.melmenia.officer.config.SettingItemClickListener
import com.melmenia.officer.theme.ThemeConstant
import com.melmenia.officer.uitility.PreferencesManager

class ResetDialogFragment : Fragment(), View.OnClickListener {
    private var rootView: View? = null

    private var settingItemClickListener: SettingItemClickListener? = null
    private var btnOkay: CircledImageView? = null
    private var btnCancel: CircledImageView? = null

    companion object {
        fun newInstance() = ResetDialogFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The hosting activity must implement SettingItemClickListener, or this cast throws
        // ClassCastException when the fragment is created.
        settingItemClickListener = activity as SettingItemClickListener
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Falls back to the base implementation only when no inflater is given.
        rootView = inflater?.inflate(R.layout.fragment_reset_dialog, container, false)
            ?: super.onCreateView(inflater, container, savedInstanceState)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView() {
        // Runs after onCreateView, so the fragment's view is already set; both buttons route to
        // onClick below.
        view.run {
            findViewById<CircledImageView>(R.id.btn_ok).setOnClickListener(this@ResetDialogFragment)
            findViewById<CircledImageView>(R.id.btn_cancel).setOnClickListener(this@ResetDialogFragment)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Cancel writes nothing; the host must be an ActivityConfig, or the cast fails.
            R.id.btn_cancel -> {
                (activity as ActivityConfig).onClick(-1)
            }
            R.id.btn_ok -> {
                // Initialises the preferences singleton with this context before the getInstance()
                // calls below.
                PreferencesManager.initializeInstance(context)

                // Index 0 of each ThemeConstant list is the default, so an empty list would throw
                // IndexOutOfBoundsException; ids and times are stored as strings.
                var theme = ThemeConstant.themeList.get(0)
                PreferencesManager.getInstance().setValue("user_theme_id", theme.themeId.toString())
                PreferencesManager.getInstance().setValue("user_theme_name", theme.themeName)

                var ambientTheme = ThemeConstant.ambientThemes.get(0)
                PreferencesManager.getInstance().setValue("user_ambient_theme_id", ambientTheme.themeId.toString())
                PreferencesManager.getInstance().setValue("user_ambient_theme_name", ambientTheme.themeName)

                var time = ThemeConstant.timeList.get(0)
                PreferencesManager.getInstance().setValue("screen_time_id", time.customTimeId.toString())
                PreferencesManager.getInstance().setValue("screen_time", time.screenTime.toString())

                // Date and complication settings are reset to fixed string values, not list
                // entries.
                PreferencesManager.getInstance().setValue("user_date_value", "1")
                PreferencesManager.getInstance().setValue("should_show_complication", "0")

                PreferencesManager.getInstance().setValue("complication_top", "0")
                PreferencesManager.getInstance().setValue("complication_right", "0")
                PreferencesManager.getInstance().setValue("complication_bottom", "0")

                // Sent only after every value is written.
                settingItemClickListener!!.onClick(2018)
            }
        }
    }
}
