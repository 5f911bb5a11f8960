/*
 * Builds the settings rows: a "Settings" header at adapter position 0, then one row per Settings
 * entry. getItemViewType picks header or item, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder reads data at position minus one to fill icon, title, subtitle and text
 * colour. setData swaps the list without notifying, so callers must refresh the adapter
 * themselves.
 */
package com.melmenia.officer.config.settings

import android.content.Context
import android.graphics.Color
import android.support.wearable.view.CircledImageView
import android.support.wearable.view.WearableListView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melmenia.officer.R
import com.melmenia.officer.model.Settings
import java.util.ArrayList

class SettingsAdapter(private var data: List<Settings>?, val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds one row's icon, title and subtitle views, looked up once when the row is inflated.
     */
    private class MyViewHolder(itemView: View) : WearableListView.ViewHolder(itemView) {
        internal var label: TextView
        internal var subLabel: TextView
        internal var color: CircledImageView

        init {
            color = itemView.findViewById(R.id.color)
            label = itemView.findViewById(R.id.label)
            subLabel = itemView.findViewById(R.id.subtitle)
        }
    }

    companion object {
        private val TYPE_HEADER = 0
        private val TYPE_ITEM = 1
    }

    fun setData(settings: ArrayList<Settings>) {
        this.data = settings
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_HEADER) {
            var v =
                LayoutInflater.from(context).inflate(R.layout.header_layout, parent, false);
            return VHHeader(v);
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_item_config, parent, false)
            return MyViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MyViewHolder) {
            // Position 0 is the header, so items are shifted by one
            val setting = data!![position - 1]
            val color = holder.color
            val label = holder.label
            val subLabel = holder.subLabel
            // An imageId of -1 means no image, so a recycled row's image is cleared and the circle
            // gets a transparent background instead.
            if (setting.imageId != -1)
                color.setImageResource(setting.imageId)
            else {
                color.setImageDrawable(null)
                color.setBackgroundColor(Color.TRANSPARENT)
            }

            label.text = setting.title
            subLabel.text = setting.value

            // Only adapter positions 1 to 4, the first four entries, show a subtitle; position 5
            // binds data[4] with its subtitle hidden. Visibility is set in both branches because
            // holders are recycled.
            if (position > 4) {
                subLabel.visibility = View.GONE
            } else {
                subLabel.visibility = View.VISIBLE
            }
            // Premium entries are drawn white and others gray; both colours are always set so a
            // recycled row never keeps the previous one.
            if (setting.isPremium){
                label.setTextColor(Color.WHITE)
                subLabel.setTextColor(Color.WHITE)
            }
            else {
                label.setTextColor(Color.GRAY)
                subLabel.setTextColor(Color.GRAY)
            }
        } else if (holder is VHHeader) {
            holder.label.text = "Settings"
        }
    }

    inner class VHHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var label: TextView

        init {
            label = itemView.findViewById(R.id.txtHeader);
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Check if this position is a header
        return if (isPositionHeader(position)) {
            TYPE_HEADER
        } else TYPE_ITEM
    }

    /**
     * The header counts as one extra row, so 9 entries give 10 rows; a null or empty list shows
     * nothing, not even the header.
     */
    override fun getItemCount() = if (data.isNullOrEmpty()) 0 else data!!.size + 1

    /**
     * Only position 0 is the header; every other position maps to data[position - 1].
     */
    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }
}
