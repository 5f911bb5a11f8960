/*
 * Shows the watch-face settings menu in a curved WearableRecyclerView and dispatches taps on it.
 * The Settings list comes from newInstance arguments and is read in onCreate. initView, run from
 * onActivityCreated, builds the SettingsAdapter and a touch listener that turns each tap into a
 * list index (position minus the header). Each index opens a screen, a store page, the buy flow or
 * the promotion activity. onSettingChange replaces both the list and the adapter's data so rows
 * and taps stay in step, and onActivityResult reports a successful promotion to the host.
 */
package com.melmenia.officer.config.settings

import android.app.Activity
import android.app.Fragment
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.wearable.view.WearableRecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.melmenia.officer.R
import com.melmenia.officer.config.ActivityConfig
import com.melmenia.officer.config.SettingItemClickListener
import com.melmenia.officer.config.ambient.AmbientColorFragment
import com.melmenia.officer.config.color.ColorFragment
import com.melmenia.officer.config.complication.ComplicationFragment
import com.melmenia.officer.config.date.DateFragment
import com.melmenia.officer.config.reset.ResetDialogFragment
import com.melmenia.officer.config.timeout.WarningDialogFragment
import com.melmenia.officer.model.Settings
import com.melmenia.officer.promo.PromotionInputActivity
import com.melmenia.officer.uitility.OffsettingHelper
import com.melmenia.officer.uitility.PreferencesManager
import com.melmenia.officer.uitility.RecyclerItemClickListener
import java.util.ArrayList

class SettingsFragment : Fragment(), ISettingItemChangeListener {
    private val TAG = javaClass.simpleName

    private var settingsList: List<Settings>? = null
    private var settingItemClickListener: SettingItemClickListener? = null
    private var rootView: View? = null
    private var adapterConfig: SettingsAdapter? = null
    /**
     * Request code for PromotionInputActivity, also passed to the host listener when that activity
     * returns RESULT_OK.
     */
    val PROMOTION_REQ = 4751;

    companion object {

        private var ARG_SETTINGS = "settings"

        /**
         * Use this instead of the constructor: onCreate reads the list only from these arguments,
         * and without them settingsList stays null and the list shows no rows.
         */
        fun newInstance(settings: ArrayList<Settings>) = SettingsFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList(ARG_SETTINGS, settings)

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            settingsList = arguments!!.getParcelableArrayList(ARG_SETTINGS)
        }
        // The host must implement SettingItemClickListener; the casts in the tap handler also
        // require it to be an ActivityConfig.
        settingItemClickListener = activity as SettingItemClickListener
        // Requires the fragment to be attached, since context!! throws otherwise.
        PreferencesManager.initializeInstance(context!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Returns the inflated layout when an inflater is present, otherwise the base class
        // result.
        inflater?.let {
            it.inflate(R.layout.fragment_settings, container, false)?.let {
                return it
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    /**
     * Called after onCreateView, so getView() is non-null here.
     */
    private fun initView() {
        val helper = OffsettingHelper()
        with(getView()!!) {
            findViewById<WearableRecyclerView>(R.id.setting_list).setHasFixedSize(true)
            // setCenterEdgeItems lets the first and last rows scroll to the centre of the round
            // screen.
            findViewById<WearableRecyclerView>(R.id.setting_list).setCenterEdgeItems(true)
            findViewById<WearableRecyclerView>(R.id.setting_list).setFitsSystemWindows(true)
            findViewById<WearableRecyclerView>(R.id.setting_list).setBezelWidth(0.8f)
            findViewById<WearableRecyclerView>(R.id.setting_list).setOffsettingHelper(helper)
        }
        // The adapter gets the same settingsList used by the tap handler below, so rows and
        // indices line up.
        adapterConfig = SettingsAdapter(settingsList, context!!)
        getView()!!.findViewById<WearableRecyclerView>(R.id.setting_list).setAdapter(adapterConfig)
        getView()!!.findViewById<WearableRecyclerView>(R.id.setting_list).addOnItemTouchListener(
            RecyclerItemClickListener(
                context!!,
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // Position 0 is the header
                        if (position == 0) {
                            return
                        }
                        // Entry 0 of settingsList is adapter position 1; for example, tapping
                        // position 4 reads entry 3, the date option.
                        val setting = settingsList!![position - 1]
                        Log.e(TAG, "setting item: $setting")
                        // Branches are tied to fixed list indices, not to fields of the setting,
                        // so the passed list must follow this order; indices above 8 do nothing.
                        when (position - 1) {
                            0 -> {
                                (activity as ActivityConfig).addFragment(
                                    ColorFragment.newInstance(),
                                    "Color fragment",
                                    true,
                                    true
                                )
                            }
                            1 -> {
                                (activity as ActivityConfig).addFragment(
                                    AmbientColorFragment.newInstance(),
                                    "Ambient Color fragment",
                                    true,
                                    true
                                )
                            }
                            2 -> {
                                (activity as ActivityConfig).addFragment(
                                    WarningDialogFragment.newInstance(),
                                    "Warning fragment",
                                    true,
                                    true
                                )
                            }
                            3 -> {
                                // The date and complication screens (indices 3 and 4) open only
                                // for entries with isPremium set; otherwise a long toast is shown
                                // and no fragment is added.
                                if (setting.isPremium) {
                                    (activity as ActivityConfig).addFragment(
                                        DateFragment.newInstance(),
                                        "Date Window fragment",
                                        true,
                                        true
                                    )
                                } else {
                                    Toast.makeText(
                                        activity.applicationContext,
                                        "Buy premium to unlock",
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }
                            4 -> {
                                if (setting.isPremium) {
                                    (activity as ActivityConfig).addFragment(
                                        ComplicationFragment.newInstance(),
                                        "Complication fragment",
                                        true,
                                        true
                                    )
                                } else {
                                    Toast.makeText(
                                        activity.applicationContext,
                                        "Buy premium to unlock",
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }
                            5 -> {
                                (activity as ActivityConfig).addFragment(
                                    ResetDialogFragment.newInstance(),
                                    "Reset fragment",
                                    true,
                                    true
                                )
                            }
                            6 -> {
                                // If no app can handle ACTION_VIEW, startActivity throws
                                // ActivityNotFoundException, which is shown as a toast instead.
                                try {
                                    startActivity(
                                        Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789")
                                        )
                                    )
                                } catch (anfe: ActivityNotFoundException) {
                                    Toast.makeText(
                                        context,
                                        "Unable to load, Please try again later!",
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }
                            7 -> {
                                (activity as ActivityConfig).onBuyClick()
                            }
                            8 -> {
                                // The result comes back through onActivityResult with
                                // PROMOTION_REQ as the request code.
                                val intent = Intent(activity, PromotionInputActivity::class.java)
                                startActivityForResult(intent, PROMOTION_REQ)
                            }
                        }
                    }
                }
            )

        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked, so any RESULT_OK delivered to this fragment is reported
        // as PROMOTION_REQ.
        if (resultCode == Activity.RESULT_OK) {
                settingItemClickListener?.onClick(PROMOTION_REQ)
        }
    }

    override fun onSettingChange(settings: ArrayList<Settings>) {
        // Creates an adapter when none exists yet, then points both settingsList and the adapter
        // at the new list so tap indices match the rows.
        if (adapterConfig == null) {
            adapterConfig = SettingsAdapter(settings, context)
        }
        settingsList = settings
        adapterConfig?.setData(settings)
        // setData does not notify, so this full refresh is what redraws the rows.
        adapterConfig?.notifyDataSetChanged()
        // Requires the fragment's view to exist; called before onCreateView or after the view is
        // destroyed, getView()!! throws.
        getView()!!.findViewById<WearableRecyclerView>(R.id.setting_list).invalidate()
    }
}
