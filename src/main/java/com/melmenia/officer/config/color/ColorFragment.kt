/*
 * Shows the theme color list inside a swipe-to-dismiss frame and saves the user's pick. onCreate
 * initializes PreferencesManager and casts the hosting activity to SettingItemClickListener, which
 * both the swipe callback and the item click handler use later. onActivityCreated then sets up the
 * WearableRecyclerView, attaches a ColorAdapter over ThemeConstant.themeList and registers a touch
 * listener. A tap on a theme row while the first_buy flag is set logs the color, stores its id and
 * name in preferences and passes the id to the activity.
 */
package com.melmenia.officer.config.color

import android.app.Fragment
import android.os.Bundle
import android.support.wearable.view.SwipeDismissFrameLayout
import android.support.wearable.view.WearableRecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.google.firebase.analytics.FirebaseAnalytics
import com.melmenia.officer.R
import com.melmenia.officer.config.SettingItemClickListener
import com.melmenia.officer.firebase.FirebaseEventLogger
import com.melmenia.officer.theme.Theme
import com.melmenia.officer.theme.ThemeConstant
import com.melmenia.officer.uitility.OffsettingHelper
import com.melmenia.officer.uitility.PreferencesManager
import com.melmenia.officer.uitility.RecyclerItemClickListener

class ColorFragment : Fragment() {

    private var settingItemClickListener: SettingItemClickListener? = null

    private var rootView: View? = null

    private var adapterConfig: ColorAdapter? = null

    /**
     * Swiping the frame away tells the hosting activity to dismiss, using the listener assigned in
     * onCreate.
     */
    private val mCallback = object : SwipeDismissFrameLayout.Callback() {
        override fun onDismissed(layout: SwipeDismissFrameLayout?) {
            settingItemClickListener!!.onDismiss()
        }

        override fun onSwipeStart() {}

        override fun onSwipeCancelled() {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PreferencesManager.initializeInstance(context)
        // The host activity must implement SettingItemClickListener, or this cast throws
        // ClassCastException.
        settingItemClickListener = activity as SettingItemClickListener
    }

    override fun onCreateView(
        inflater: LayoutInflater?, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The fragment returns this frame rather than the inflated layout, so the whole screen can
        // be swiped away.
        val layout = SwipeDismissFrameLayout(activity)

        // If inflater is null, the base Fragment view is used instead.
        rootView = inflater?.inflate(R.layout.fragment_color, container, false) ?: super.onCreateView(
            inflater,
            container,
            savedInstanceState
        )

        layout.addView(rootView)
        layout.addCallback(mCallback)

        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs here rather than in onCreateView because initViews reads the fragment's view,
        // which is set only after onCreateView returns.
        initViews()
    }

    private fun initViews() {
        val helper = OffsettingHelper()

        view.findViewById<WearableRecyclerView>(R.id.color_list).setHasFixedSize(true)
        view.findViewById<WearableRecyclerView>(R.id.color_list).setCenterEdgeItems(true)
        view.findViewById<WearableRecyclerView>(R.id.color_list).setFitsSystemWindows(true)
        view.findViewById<WearableRecyclerView>(R.id.color_list).setBezelWidth(0.8f)
        view.findViewById<WearableRecyclerView>(R.id.color_list).setOffsettingHelper(helper)

        adapterConfig = ColorAdapter(context, ThemeConstant.themeList)

        view.findViewById<WearableRecyclerView>(R.id.color_list).adapter = adapterConfig
        view.findViewById<WearableRecyclerView>(R.id.color_list).addOnItemTouchListener(
            RecyclerItemClickListener(
                context!!,
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // Position 0 is the adapter's header row, so a tap there only shows a
                        // hint.
                        if (position == 0) {
                            Toast.makeText(
                                activity.applicationContext,
                                "You just clicked the title, Please select a color!",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            // Only the first_buy flag is checked here, and it applies to every
                            // theme row; without it, nothing is saved.
                            if (PreferencesManager.getInstance().getValue("first_buy", "0") != "1") {
                                Toast.makeText(activity.applicationContext, "Buy premium to unlock", Toast.LENGTH_LONG).show()
                            } else {
                                // This uses the same shift as the adapter, so tapping position 3
                                // selects themeList[2].
                                val theme: Theme = ThemeConstant.themeList[position - 1]

                                FirebaseEventLogger.getInstance(FirebaseAnalytics.getInstance(context)).logColor(theme.themeName)

                                // The id is stored as text, matching the string values this
                                // preferences store is read with.
                                PreferencesManager.getInstance().setValue(
                                    "user_theme_id",
                                    theme.themeId.toString()
                                )
                                PreferencesManager.getInstance().setValue(
                                    "user_theme_name",
                                    theme.themeName
                                )

                                // The preferences are written first, so the saved values are
                                // already in place when the activity receives the id.
                                settingItemClickListener!!.onClick(theme.themeId)
                            }

                        }

                    }
                })
        )
    }

    companion object {
        fun newInstance() = ColorFragment()
    }
}
