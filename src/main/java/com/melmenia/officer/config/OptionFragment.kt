/*
 * Base screen for choosing a setting: a subclass supplies the header, the options and what a tap
 * does. onCreate requires the hosting activity to implement SettingItemClickListener and
 * initialises PreferencesManager so that onOptionClick can call getInstance. onCreateView wraps
 * the layout in a SwipeDismissFrameLayout whose dismissal calls the listener's onDismiss.
 * onActivityCreated builds the list with OptionAdapter and turns tapped positions back into option
 * indices.
 */
package com.melmenia.officer.config

import android.app.Fragment
import android.os.Bundle
import android.support.wearable.view.SwipeDismissFrameLayout
import android.support.wearable.view.WearableRecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melmenia.officer.R
import com.melmenia.officer.uitility.OffsettingHelper
import com.melmenia.officer.uitility.PreferencesManager
import com.melmenia.officer.uitility.RecyclerItemClickListener

/**
 * A list of options under a header that a swipe dismisses; a tap on an option hands its index to
 * onOptionClick.
 */
abstract class OptionFragment : Fragment() {

    protected var settingItemClickListener: SettingItemClickListener? = null

    protected abstract val header: String
    protected abstract val options: List<String>

    /** Saves the option at index and tells the host. */
    protected abstract fun onOptionClick(index: Int)

    private val mCallback = object : SwipeDismissFrameLayout.Callback() {
        override fun onDismissed(layout: SwipeDismissFrameLayout?) {
            // The !! relies on onCreate having set the listener before any swipe can happen.
            settingItemClickListener!!.onDismiss()
        }

        override fun onSwipeStart() {}

        override fun onSwipeCancelled() {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PreferencesManager.initializeInstance(context)
        // Throws ClassCastException if the host activity does not implement
        // SettingItemClickListener.
        settingItemClickListener = activity as SettingItemClickListener
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = SwipeDismissFrameLayout(activity)
        layout.addView(inflater!!.inflate(R.layout.fragment_color, container, false))
        layout.addCallback(mCallback)
        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view exists here because onCreateView has already returned it.
        val list = view.findViewById<WearableRecyclerView>(R.id.color_list)
        list.setHasFixedSize(true)
        // Lets the first and last rows scroll to the middle of the round screen.
        list.setCenterEdgeItems(true)
        list.setBezelWidth(0.8f)
        list.setOffsettingHelper(OffsettingHelper())
        list.adapter = OptionAdapter(context, header, options)
        list.addOnItemTouchListener(
            RecyclerItemClickListener(
                context,
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // Position 0 is the header.
                        if (position > 0) {
                            // Undoes the adapter's one-row header shift. This also ignores
                            // RecyclerView's NO_POSITION of −1.
                            onOptionClick(position - 1)
                        }
                    }
                })
        )
    }
}
