/*
 * Shows the ambient colour list inside a frame that a swipe can dismiss. onCreate prepares
 * PreferencesManager and takes the host activity as the listener, onCreateView wraps the inflated
 * layout, and onActivityCreated configures the list. A tap on a theme row checks the premium flag,
 * saves the chosen theme, then notifies the activity. A completed swipe tells the activity to
 * dismiss.
 */
package com.melmenia.officer.config.ambient

import android.app.Fragment
import android.os.Bundle
import android.support.wearable.view.SwipeDismissFrameLayout
import android.support.wearable.view.WearableRecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.melmenia.officer.R
import com.melmenia.officer.config.SettingItemClickListener
import com.melmenia.officer.theme.ThemeConstant
import com.melmenia.officer.uitility.OffsettingHelper
import com.melmenia.officer.uitility.PreferencesManager
import com.melmenia.officer.uitility.RecyclerItemClickListener

class AmbientColorFragment : Fragment() {
    private lateinit var adapterConfig: AmbientColorAdapter
    private var settingItemClickListener: SettingItemClickListener? = null
    private var rootView: View? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before the adapter binds rows or a click is handled, since both read
        // PreferencesManager.instance.
        PreferencesManager.initializeInstance(context!!)
        // The cast throws ClassCastException if the host activity does not implement
        // SettingItemClickListener.
        settingItemClickListener = activity as SettingItemClickListener
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Wraps the content so that a swipe dismisses this fragment
        val swipeDismissLayout = SwipeDismissFrameLayout(activity)
        rootView = inflater?.inflate(R.layout.fragment_color, container, false) ?: super.onCreateView(inflater, container, savedInstanceState)
        swipeDismissLayout.addView(rootView)
        // mCallback is a property initialized when the fragment is constructed, so it already
        // exists at this point.
        swipeDismissLayout.addCallback(mCallback)
        return swipeDismissLayout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initViews needs view, which is only set after onCreateView returns. Here view is the
        // swipe frame, and findViewById searches its children.
        initViews()
    }

    private fun initViews() {
        val helper = OffsettingHelper()
        view!!.findViewById<WearableRecyclerView>(R.id.color_list).setHasFixedSize(true)
        view!!.findViewById<WearableRecyclerView>(R.id.color_list).setCenterEdgeItems(true)
        view!!.findViewById<WearableRecyclerView>(R.id.color_list).setFitsSystemWindows(true)
        view!!.findViewById<WearableRecyclerView>(R.id.color_list).setBezelWidth(0.8f)
        view!!.findViewById<WearableRecyclerView>(R.id.color_list).setOffsettingHelper(helper)
        val context = this.context!!
        // The adapter and the click handler both index this same list, so row positions map to the
        // same themes.
        val ambientThemeList = ThemeConstant.ambientThemes
        adapterConfig = AmbientColorAdapter(context, ambientThemeList)
        view!!.findViewById<WearableRecyclerView>(R.id.color_list).setAdapter(adapterConfig)
        val itemClickListener: RecyclerItemClickListener.OnItemClickListener = object : RecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Handle item click and set the click events on each list item.
                if (position == 0) {
                    Toast.makeText(activity.applicationContext, "You just clicked the title, Please select a color!", Toast.LENGTH_SHORT).show()
                    return
                }
                // Every theme row is rejected until "first_buy" equals "1".
                if (PreferencesManager.instance.getValue("first_buy", "0") != "1") {
                    Toast.makeText(activity.applicationContext, "Buy premium to unlock", Toast.LENGTH_LONG).show()
                    return
                }
                // The header offset applies here too: position 3 selects ambientThemes[2].
                val theme = ThemeConstant.ambientThemes[position - 1]
                // Both values are stored as strings.
                PreferencesManager.instance.setValue("user_ambient_theme_id", theme.themeId.toString())
                PreferencesManager.instance.setValue("user_ambient_theme_name", theme.themeName)
                // The activity is notified only after both preferences are written.
                settingItemClickListener!!.onClick(theme.themeId)
            }
        }
        view!!.findViewById<WearableRecyclerView>(R.id.color_list).addOnItemTouchListener(RecyclerItemClickListener(context, itemClickListener))
    }

    /**
     * Only a completed dismissal does anything. The start and cancel callbacks are empty.
     */
    private val mCallback: SwipeDismissFrameLayout.Callback = object : SwipeDismissFrameLayout.Callback() {
        override fun onDismissed(layout: SwipeDismissFrameLayout) {
            settingItemClickListener!!.onDismiss()
        }

        override fun onSwipeCancelled() {}
        override fun onSwipeStart() {}
        }

    companion object {
        /**
         * Creates a fragment with no arguments. All setup happens in the lifecycle methods.
         */
        fun newInstance(): AmbientColorFragment {
            return AmbientColorFragment()
        }
    }
}
