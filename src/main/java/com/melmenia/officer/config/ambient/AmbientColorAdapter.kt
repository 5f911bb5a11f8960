/*
 * Builds a wearable list with one header row at position 0 followed by one row per ambient theme,
 * so row p shows data[p - 1]. getItemViewType picks header or item, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills the holder. On each bind, the premium flag read
 * from PreferencesManager decides the label colour. A null or empty list gives zero rows, with no
 * header either.
 */
package com.melmenia.officer.config.ambient

import android.content.Context
import android.graphics.Color
import android.support.wearable.view.CircledImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melmenia.officer.R
import com.melmenia.officer.theme.AmbientTheme
import com.melmenia.officer.uitility.PreferencesManager

/**
 * The list may be null. It is only read, never changed, and every bind indexes it by row position.
 */
class AmbientColorAdapter(private val context: Context, private val data: List<AmbientTheme>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * viewType comes from getItemViewType. TYPE_HEADER inflates the header layout, and any other
     * value inflates the theme item layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEADER) {
            val view = inflater.inflate(R.layout.header_layout, parent, false)
            VHHeader(view)
        } else {
            val view = inflater.inflate(R.layout.layout_item_config, parent, false)
            MyViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MyViewHolder) {
            if (data != null && data.isNotEmpty()) {
                // Subtracting 1 skips the header row: position 1 reads data[0], and position 6
                // reads data[5].
                val theme = data[position - 1]
                // PreferencesManager must already be initialized, which the fragment does in
                // onCreate. A missing "first_buy" key defaults to "0", which counts as not
                // premium.
                val premium = PreferencesManager.instance.getValue("first_buy", "0") == "1"
                // Positions 2..6 are shown greyed out until premium is bought
                if (2 <= position && 6 >= position && !premium) {
                    holder.label.setTextColor(Color.GRAY)
                } else {
                    holder.label.setTextColor(Color.WHITE)
                }

                holder.color.setBackgroundResource(theme.themeIcon)
                // The circle fill is made transparent so that only the theme icon set as the
                // background shows.
                holder.color.circleColor = Color.TRANSPARENT
                holder.label.text = theme.themeName
            }
        } else if (holder is VHHeader) {
            // The header label is fixed and ignores the data.
            holder.label.text = "Color"
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position)) TYPE_HEADER else TYPE_ITEM
    }

    override fun getItemCount(): Int {
        // The extra row is the header. For example, 5 themes give 6 rows.
        return if (data != null && data.isNotEmpty()) data.size + 1 else 0
    }

    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }

    /**
     * The label view is looked up once, when the holder is created, and reused on every bind.
     */
    inner class VHHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var label: TextView

        init {
            label = itemView.findViewById(R.id.txtHeader)
        }
    }

    /**
     * Both child views are found once here rather than on every bind.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val color: CircledImageView
        val label: TextView

        init {
            color = itemView.findViewById(R.id.color)
            label = itemView.findViewById(R.id.label)
        }
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }

}
