/*
 * Lets the user pick a data provider for each of the watch face's three complication slots and
 * remembers which slots are in use. initViews sets up the slot buttons and a
 * ProviderInfoRetriever, whose callback paints each button with its current provider icon or an
 * "add" icon. A tap records the slot in mSelectedComplicationId and opens the system provider
 * chooser. onActivityResult then uses that saved id to repaint the button and store the slot's
 * on/off flag in PreferencesManager. It also stores a combined flag that is "1" when any slot is
 * on.
 */
package com.melmenia.officer.config.complication

import android.app.Activity
import android.app.Fragment
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.wearable.complications.ComplicationData
import android.support.wearable.complications.ComplicationHelperActivity
import android.support.wearable.complications.ComplicationProviderInfo
import android.support.wearable.complications.ProviderInfoRetriever
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView

import com.melmenia.officer.MyWatchFace
import com.melmenia.officer.R
import com.melmenia.officer.uitility.PreferencesManager

import java.util.concurrent.Executors

/**
 * Shows a button for each complication slot of the watch face. Allows user to tap on a slot and
 * choose its data provider.
 */
class ComplicationFragment : Fragment(), View.OnClickListener {
    private val TAG = ComplicationFragment::class.java.simpleName
    private lateinit var rootView: View
    /**
     * The initial values for these ids are replaced in initViews from getComplicationId, which
     * maps TOP, RIGHT and BOTTOM to 0, 1 and 2.
     */
    private var mRightComplicationId = RIGHT_COMPLICATION_ID
    private var mBottomComplicationId = BOTTOM_COMPLICATION_ID
    private var mTopComplicationId = 0
    /**
     * Set when a slot is tapped and read later in onActivityResult, so it is the only link between
     * a chooser launch and its result; -1 means no slot is selected.
     */
    private var mSelectedComplicationId = 0

    // Required to retrieve complication data from watch face for preview.
    private var mProviderInfoRetriever: ProviderInfoRetriever? = null

    // Shown on a complication button that has no provider.
    private var mDefaultAddComplicationDrawable: Drawable? = null
    /**
     * Assigned in initViews before any click or retrieval can use it; names the watch face service
     * for both the chooser and the retriever.
     */
    private lateinit var mWatchFaceComponentName: ComponentName
    override fun onCreateView(
        inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        rootView = inflater?.inflate(
            R.layout.fragment_complication, container, false
        ) ?: super.onCreateView(inflater, container, savedInstanceState)
        return rootView
    }

    /**
     * initViews runs here rather than in onCreateView because it needs both the attached activity
     * and the fragment's view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        mDefaultAddComplicationDrawable =
            activity!!.getDrawable(R.drawable.add_complication)
        // Any negative value makes onActivityResult skip its update, so a result with no recorded
        // tap changes nothing.
        mSelectedComplicationId = -1
        mTopComplicationId = getComplicationId(ComplicationLocation.TOP)
        mRightComplicationId = getComplicationId(ComplicationLocation.RIGHT)
        mBottomComplicationId = getComplicationId(ComplicationLocation.BOTTOM)
        mWatchFaceComponentName = ComponentName(activity!!, MyWatchFace::class.java)

        // Every slot starts with the "add" icon and a hidden background.
        view!!.findViewById<ImageButton>(R.id.top_complication).setOnClickListener(this)
        // The placeholder stays until the retriever callback replaces it with the provider's icon.
        view!!.findViewById<ImageButton>(R.id.top_complication).setImageDrawable(mDefaultAddComplicationDrawable)
        view!!.findViewById<ImageView>(R.id.top_complication_background).visibility = View.INVISIBLE
        view!!.findViewById<ImageButton>(R.id.right_complication).setOnClickListener(this)
        view!!.findViewById<ImageButton>(R.id.right_complication).setImageDrawable(mDefaultAddComplicationDrawable)
        view!!.findViewById<ImageView>(R.id.right_complication_background).visibility = View.INVISIBLE
        view!!.findViewById<ImageButton>(R.id.bottom_complication).setOnClickListener(this)
        view!!.findViewById<ImageButton>(R.id.bottom_complication).setImageDrawable(mDefaultAddComplicationDrawable)
        view!!.findViewById<ImageView>(R.id.bottom_complication_background).visibility = View.INVISIBLE

        // Initialization of code to retrieve active complication data for the watch face.
        mProviderInfoRetriever = ProviderInfoRetriever(activity!!.applicationContext, Executors.newCachedThreadPool())
        mProviderInfoRetriever!!.init()
        retrieveInitialComplicationsData()
    }

    override fun onDestroy() {
        // Releases the retriever that initViews created and initialized.
        mProviderInfoRetriever!!.release()
        super.onDestroy()
    }

    override fun onClick(view: View) {
        // Each branch looks the button up again and compares it with the clicked view; a view that
        // matches none of the three is ignored.
        if (view == this.view!!.findViewById<ImageButton>(R.id.top_complication)) {
            Log.d(TAG, "Top Complication click()")
            launchComplicationHelperActivity(ComplicationLocation.TOP)
        } else if (view == this.view!!.findViewById<ImageButton>(R.id.right_complication)) {
            Log.d(TAG, "Right Complication click()")
            launchComplicationHelperActivity(ComplicationLocation.RIGHT)
        } else if (view == this.view!!.findViewById<ImageButton>(R.id.bottom_complication)) {
            Log.d(TAG, "Bottom Complication click()")
            launchComplicationHelperActivity(ComplicationLocation.BOTTOM)
        }
    }

    // Verifies the watch face supports the complication location, then launches the helper
    // class, so user can choose their complication data provider.
    private fun launchComplicationHelperActivity(complicationLocation: ComplicationLocation) {
        // The id is saved before launching so that onActivityResult knows which slot the chooser's
        // answer belongs to.
        mSelectedComplicationId = getComplicationId(complicationLocation)
        if (mSelectedComplicationId >= 0) {
            val supportedTypes = getSupportedComplicationTypes(complicationLocation)
            // The slot's supported types are spread as varargs, so the chooser lists only
            // providers of those types; the result returns tagged with
            // COMPLICATION_CONFIG_REQUEST_CODE.
            startActivityForResult(
                ComplicationHelperActivity.createProviderChooserHelperIntent(
                    activity!!.applicationContext, mWatchFaceComponentName, mSelectedComplicationId,
                    *supportedTypes
                ),
                COMPLICATION_CONFIG_REQUEST_CODE
            )
        } else {
            Log.d(TAG, "Complication not supported by watch face.")
        }
    }

    // Retrieves complication data for watch face for preview.
    private fun retrieveInitialComplicationsData() {
        // Requests provider info for all three ids in a single call.
        val complicationIds = getComplicationIds()
        mProviderInfoRetriever!!.retrieveProviderInfo(
            object : ProviderInfoRetriever.OnProviderInfoReceivedCallback() {
                override fun onProviderInfoReceived(
                    watchFaceComplicationId: Int,
                    complicationProviderInfo: ComplicationProviderInfo?
                ) {
                    // Called once for each requested id; a null info means the slot has no
                    // provider and gets the "add" icon.
                    updateComplicationViews(watchFaceComplicationId, complicationProviderInfo)
                }
            },
            mWatchFaceComponentName, * complicationIds
        )
    }

    /*
        * Updates the button and background of the given complication.
        */
    private fun updateComplicationViews(
        watchFaceComplicationId: Int,
        complicationProviderInfo: ComplicationProviderInfo?
    ) {
        // An id that matches none of the three slots leaves every view unchanged.
        if (watchFaceComplicationId == mTopComplicationId) {
            setVisibilityAndIcon(view!!.findViewById(R.id.top_complication), complicationProviderInfo,
                view!!.findViewById(R.id.top_complication_background)
            )
        } else if (watchFaceComplicationId == mRightComplicationId) {
            setVisibilityAndIcon(view!!.findViewById(R.id.right_complication), complicationProviderInfo,
                view!!.findViewById(R.id.right_complication_background)
            )
        } else if (watchFaceComplicationId == mBottomComplicationId) {
            setVisibilityAndIcon(view!!.findViewById(R.id.bottom_complication), complicationProviderInfo,
                view!!.findViewById(R.id.bottom_complication_background)
            )
        }
    }

    // Function to set complicationButton and complicationBg according to
    // complicationProviderInfo.
    private fun setVisibilityAndIcon(
        complicationButton: ImageView,
        complicationProviderInfo: ComplicationProviderInfo?,
        complicationBg: ImageView
    ) {
        // A slot with a provider shows that provider's icon over a visible background; otherwise
        // it goes back to the default state set in initViews.
        if (complicationProviderInfo != null) {
            complicationButton.setImageIcon(complicationProviderInfo.providerIcon)
            complicationBg.visibility = View.VISIBLE
        } else {
            complicationButton.setImageDrawable(mDefaultAddComplicationDrawable)
            complicationBg.visibility = View.INVISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled chooser or a different request code leaves the views and preferences
        // unchanged.
        if (requestCode == COMPLICATION_CONFIG_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A null data intent or a missing extra gives a null info. That case is then handled
            // like a removed provider: the "add" icon is shown and the slot is stored as off.
            val complicationProviderInfo = data?.getParcelableExtra<ComplicationProviderInfo>(
                "android.support.wearable.complications.EXTRA_PROVIDER_INFO"
            )
            // Must run before storeComplicationStatus, which calls
            // PreferencesManager.getInstance() several times.
            PreferencesManager.initializeInstance(context!!)
            if (mSelectedComplicationId >= 0) {
                updateComplicationViews(
                    mSelectedComplicationId, complicationProviderInfo
                )
                // Example: a provider of TYPE_SHORT_TEXT gives true, while a null info or
                // TYPE_EMPTY gives false.
                var isEnabled: Boolean = (complicationProviderInfo != null
                        && complicationProviderInfo.complicationType != ComplicationData.TYPE_NO_DATA
                        && complicationProviderInfo.complicationType != ComplicationData.TYPE_EMPTY
                        && complicationProviderInfo.complicationType != ComplicationData.TYPE_NOT_CONFIGURED)
                storeComplicationStatus(mSelectedComplicationId, isEnabled)


            }
        }
    }

    /**
     * Writes the flag for one slot, then recomputes the combined flag from all three stored slot
     * flags.
     */
    private fun storeComplicationStatus(complicationId: Int, complicationStatus: Boolean) {
        // Only ids 0, 1 and 2 have a key; any other id stores nothing but still recomputes the
        // combined flag.
        when (complicationId) {
            TOP_COMPLICATION_ID -> {
                PreferencesManager.getInstance()
                    .setValue("complication_top", if (complicationStatus) "1" else "0")
            }
            RIGHT_COMPLICATION_ID -> {
                PreferencesManager.getInstance()
                    .setValue("complication_right", if (complicationStatus) "1" else "0")
            }
            BOTTOM_COMPLICATION_ID -> {
                PreferencesManager.getInstance()
                    .setValue("complication_bottom", if (complicationStatus) "1" else "0")
            }
        }

        // A key that was never written reads as "0", which counts as off.
        val topOff =
            PreferencesManager.getInstance().getValue("complication_top", "0") == "0"
        val rightOff =
            PreferencesManager.getInstance().getValue("complication_right", "0") == "0"
        val bottomOff =
            PreferencesManager.getInstance().getValue("complication_bottom", "0") == "0"

        Log.e(TAG, "top off: $topOff")
        Log.e(TAG, "right off: $rightOff")
        Log.e(TAG, "bottom off: $bottomOff")

        // Example: top "0", right "1" and bottom never written give rightOff false, so
        // "should_show_complication" becomes "1". It becomes "0" only when all three read as "0".
        if (topOff && rightOff && bottomOff) {
            PreferencesManager.getInstance()
                .setValue("should_show_complication", "0")
        } else {
            PreferencesManager.getInstance()
                .setValue("should_show_complication", "1")
        }

        // Reads back the value just stored and logs it.
        Log.e(
            TAG,
            "Complication status: ${PreferencesManager.getInstance().getValue("should_show_complication", "0")}"
        )

    }

    /**
     * Holds the factory and the request code that links startActivityForResult to
     * onActivityResult.
     */
    companion object {
        fun newInstance() = ComplicationFragment()

        // Request code for launching the Complication help activity.
        private var COMPLICATION_CONFIG_REQUEST_CODE = 1201
    }
}
