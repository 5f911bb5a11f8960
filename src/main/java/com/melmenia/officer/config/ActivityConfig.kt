/*
 * Hosts the watch face's settings screen by showing a SettingsFragment built from a list of
 * Settings entries that initSettings derives from stored preferences. That list is rebuilt and the
 * fragment replaced after every click, dismissal or purchase update. Theme clicks are written into
 * the shared config DataMap through a GoogleApiClient that is connected in onStart and
 * disconnected in onStop. A BillingManager reports purchases back through onPurchasesUpdated. That
 * method records premium ownership in preferences, so the rebuilt list drops its Buy and promotion
 * entries.
 */
package com.melmenia.officer.config

import android.app.Fragment
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.wearable.activity.WearableActivity
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.Wearable
import com.melmenia.officer.R
import com.melmenia.officer.config.billing.BillingManager
import com.melmenia.officer.config.listener.ConfigWatchFaceUtil
import com.melmenia.officer.config.settings.SettingsFragment
import com.melmenia.officer.model.Settings
import com.melmenia.officer.uitility.PreferencesManager

class ActivityConfig : WearableActivity(), SettingItemClickListener, BillingManager.BillingUpdatesListener, IBuyPremium {

    private val TAG: String = javaClass.name
    private lateinit var settingsList: ArrayList<Settings>
    private var isPremium: Boolean = false
    private lateinit var mBillingManager: BillingManager
    private lateinit var mGoogleApiClient: GoogleApiClient

    companion object {
        /**
         * Intent extra holding a package id; when it is present, onCreate opens that app's store
         * listing before showing the settings.
         */
        const val KEY_URL = "url"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_config)
        val url = intent.getStringExtra(KEY_URL);

        if (url != null) {
            // Tries the store app's market: scheme first; if no activity can handle it, the same
            // listing is opened on the web.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$url")))
            } catch (anfe: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$url")))
            }
        }
        // The connection callbacks only log; the actual connect call happens in onStart.
        mGoogleApiClient = GoogleApiClient.Builder(this).addConnectionCallbacks(object: GoogleApiClient.ConnectionCallbacks{
            override fun onConnected(connectionHint: Bundle?) {
                Log.d(TAG, "onConnected: $connectionHint")
            }

            override fun onConnectionSuspended(cause: Int) {
                Log.d(TAG, "onConnectionSuspended: $cause")

            }

        })
                .addOnConnectionFailedListener(object: GoogleApiClient.OnConnectionFailedListener {
                    override fun onConnectionFailed(result: ConnectionResult) {

                        Log.d(TAG, "onConnectionFailed: $result")
                    }

                })
                .addApi(Wearable.API)
                .build()
        // This activity is both the context and the purchase listener, so purchase updates arrive
        // at onPurchasesUpdated.
        mBillingManager = BillingManager(this, this)
        PreferencesManager.initializeInstance(applicationContext)

        initSettings()
        Log.e(TAG, "adding fragment")
        addFragment(SettingsFragment.newInstance(settingsList), "Settings Fragment")
    }

    /**
     * Rebuilds settingsList from preferences, so it must run before any SettingsFragment is
     * created from the list. A first_buy value of "1" marks premium as bought. That flag is the
     * fourth argument for Date and Complications. When it is false, Buy and a promotion entry are
     * appended, giving 9 entries instead of 7.
     */
    private fun initSettings(){
        PreferencesManager.initializeInstance(applicationContext)
        val theme = PreferencesManager.getInstance().getValue("user_theme_name", "officer") ?: "officer"
        // A stored "5" becomes the label "5 second".
        val ambienceTiming = PreferencesManager.getInstance().getValue("screen_time", "5") + " second"
        val ambientTheme = PreferencesManager.getInstance().getValue("user_ambient_theme_name", "officer") ?: "officer"
        // Only the exact string "1" shows as on; any other value shows off.
        val date = if (PreferencesManager.getInstance().getValue("user_date_value", "0").equals("1")) "on" else "off"
        val first = PreferencesManager.getInstance().getValue("first_buy", "0").equals("1")
        val themePicker = Settings("Color", R.drawable.ic_brush_grey_500_24dp, theme, true)
        val ambientPicker = Settings("Ambient Color", R.drawable.ic_brush_grey_500_24dp, ambientTheme, true)
        val screenTime = Settings("Screen Time", R.drawable.ic_brightness_6_grey_500_24dp, ambienceTiming, true)
        val dateSetting = Settings("Date", R.drawable.ic_date_range_grey_500_24dp, date, first)
        val complications = Settings("Complications", R.drawable.ic_add_circle_outline_black_24dp, "", first)
        val reset = Settings("Reset", R.drawable.ic_restore_black_24dp, "", true)
        val moreDials = Settings("More Dials", R.drawable.ic_turned_in_black_24dp, "", true)
        val buy = Settings("Buy", R.drawable.ic_turned_in_black_24dp, "", true)
        settingsList = ArrayList();

        settingsList.add(themePicker)
        settingsList.add(ambientPicker)
        settingsList.add(screenTime)
        settingsList.add(dateSetting)
        settingsList.add(complications)
        settingsList.add(reset)
        settingsList.add(moreDials)
        if (!first){
            settingsList.add(buy)
            val promo = getString(R.string.setting_promotion)
            settingsList.add((Settings(promo, R.drawable.ic_promo, "", true)))
        }

    }

    /**
     * Any OK result, whatever the request code, is handled as a click with id 555, which is
     * written as the theme id before the list refreshes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            onClick(555)
        }
    }

    /**
     * Adds the fragment to fragment_holder, or replaces what is there when replace is true. With
     * addToBackStack the transaction goes on the back stack under the same tag, so each refresh
     * adds another back entry.
     */
    fun addFragment(fragment: Fragment, tag: String, addToBackStack: Boolean = true, replace: Boolean = false) {
        val ft = getFragmentManager().beginTransaction()

        if (replace) {
            ft.replace(R.id.fragment_holder, fragment, tag)
        } else {
            ft.add(R.id.fragment_holder, fragment, tag)
        }
        if (addToBackStack) {
            ft.addToBackStack(tag)
        }
        ft.commit()
    }

    /**
     * A negative id skips the config write and only refreshes the list; any id of 0 or above is
     * stored as the theme id first.
     */
    override fun onClick(id: Int) {
        if (id >= 0) {
            updateConfigDataItem(id)
        }

        initSettings()
        addFragment(SettingsFragment.newInstance(settingsList), "Settings Fragment", true, true)
    }

    /**
     * Builds a DataMap holding only KEY_THEME_ID and passes it with the API client to
     * overwriteKeysInConfigDataMap.
     */
    private fun updateConfigDataItem(themeId: Int) {
        val configKeysToOverwrite = DataMap()
        configKeysToOverwrite.putInt(ConfigWatchFaceUtil.KEY_THEME_ID, themeId)
        ConfigWatchFaceUtil.overwriteKeysInConfigDataMap(mGoogleApiClient, configKeysToOverwrite)
    }

    override fun onBillingClientSetupFinished() {
        Log.e(TAG, "onBillingClientSetupFinished")
    }

    /**
     * A null list clears isPremium and returns without refreshing the screen. Otherwise each
     * purchase with the officer_premium sku sets isPremium, runs initFirstPurchase and stores
     * key_preminum as "1". A non-null list without that sku leaves isPremium unchanged. The list
     * and fragment are then rebuilt so the new first_buy value takes effect.
     */
    override fun onPurchasesUpdated(purchases: MutableList<Purchase>?) {
        if (purchases == null) {
            isPremium = false;
            return
        } else {
            for (purchase in purchases) {
                if (purchase.sku == "officer_premium") {
                    isPremium = true
                    initFirstPurchase();

                    PreferencesManager.initializeInstance(this)
                    PreferencesManager.getInstance().setValue("key_preminum", "1")
                }
            }
        }
        initSettings()
        addFragment(SettingsFragment.newInstance(settingsList), "Settings Fragment", true, true)
    }

    /**
     * Turns the date display on only while first_buy is still "0". The check must come before
     * first_buy is set to "1", or the date default would never be applied.
     */
    private fun initFirstPurchase() {
        if (PreferencesManager.getInstance().getValue("first_buy", "0").equals("0")) {
            PreferencesManager.getInstance().setValue("user_date_value", "1")
        }
        PreferencesManager.getInstance().setValue("first_buy", "1")
    }

    override fun onConsumeFinished(token: String?, result: Int) {
    }

    override fun onBuyClick() {
        // Uses the same sku that onPurchasesUpdated looks for.
        mBillingManager.initiatePurchaseFlow("officer_premium", BillingClient.SkuType.INAPP);
    }

    /**
     * Refreshes the list without writing any config.
     */
    override fun onDismiss() {
        initSettings()
        addFragment(SettingsFragment.newInstance(settingsList), "Settings Fragment", true, true)
    }

    override fun onStart() {
        // Connected here and disconnected in onStop, so config writes from clicks happen while the
        // activity is started.
        mGoogleApiClient.connect()
        super.onStart()
    }

    override fun onStop() {
        // Disconnects only when the client is currently connected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect()
        }
        super.onStop()
    }

    override fun onDestroy() {
        if (mBillingManager != null) {
            mBillingManager.destroy()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // 0 is the billing client's OK response code
        if (mBillingManager != null
                && mBillingManager.getBillingClientResponseCode() == 0) {
            // Purchases are queried on every resume, but only once the billing client reports the
            // OK response.
            mBillingManager.queryPurchases();
        }
    }


}
