package com.melmenia.officer

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.android.gms.wearable.DataApi
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** One row of a list as the user sees it. */
data class Row(val title: String, val value: String, val greyed: Boolean)

/** Runs what is due on the main thread, layout passes included. */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

/** The fragment now shown in ActivityConfig. */
fun shownFragment(activity: Activity): android.app.Fragment {
    idle()
    return activity.fragmentManager.findFragmentById(R.id.fragment_holder)
}

/** The list of the fragment now shown: the settings list or a picker's. */
fun shownList(activity: Activity): RecyclerView {
    val view = shownFragment(activity).view
    return view.findViewById(R.id.setting_list) ?: view.findViewById(R.id.color_list)
}

/** Every row after the header, bound by the list's own adapter. */
fun rows(list: RecyclerView): List<Row> {
    @Suppress("UNCHECKED_CAST")
    val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    return (1 until adapter.itemCount).map { position ->
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        val label = holder.itemView.findViewById<TextView>(R.id.label)
        val subtitle = holder.itemView.findViewById<TextView>(R.id.subtitle)
        Row(label.text.toString(), subtitle.text.toString(), label.currentTextColor == Color.GRAY)
    }
}

/** Taps the row at the adapter position, as a finger does. */
fun tapRow(list: RecyclerView, position: Int) {
    list.scrollToPosition(position)
    idle()
    val row = list.findViewHolderForAdapterPosition(position)!!.itemView
    touch(list, row.x + row.width / 2f, row.y + row.height / 2f, row.x + row.width / 2f)
}

/** A finger down at (x, y), moved to toX and lifted there. */
fun touch(view: View, x: Float, y: Float, toX: Float) {
    val time = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    if (toX != x) view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, toX, y, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, toX, y, 0))
    idle()
}

/** Empties the Data Layer stand-in's store, as on a watch that never stored a config. */
fun clearDataLayer() {
    (DataApi::class.java.getDeclaredField("items").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    (DataApi::class.java.getDeclaredField("listeners").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
}

/** Sets the owned purchases of the billing stand-in's account: test code alone may. */
fun ownedPurchases(vararg skus: String) {
    val field = BillingClient::class.java.getDeclaredField("ownedPurchases").apply { isAccessible = true }
    @Suppress("UNCHECKED_CAST")
    val owned = field.get(null) as MutableList<Purchase>
    owned.clear()
    skus.forEach { owned.add(Purchase(it)) }
}
