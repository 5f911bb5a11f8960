/*
 * Feeds a wearable color picker list in which position 0 is a header row and each later position
 * shows one Theme from data, shifted by one. getItemViewType picks the header or item type,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it. While
 * binding an item it reads purchase flags from PreferencesManager to pick each label's text color.
 * With null or empty data the list has no rows at all, not even the header.
 */
package com.melmenia.officer.config.color

import android.content.Context
import android.graphics.Color
import android.support.wearable.view.CircledImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.melmenia.officer.R
import com.melmenia.officer.theme.Theme
import com.melmenia.officer.uitility.PreferencesManager

/**
 * data may be null; getItemCount and onBindViewHolder both treat null the same as an empty list.
 */
class ColorAdapter(private val context: Context, private val data: List<Theme>?) : RecyclerView.Adapter<ViewHolder>() {
    private val inflater: LayoutInflater

    inner class VHHeader(itemView: View) : ViewHolder(itemView) {
        var label: TextView
        init {
            label = itemView.findViewById(R.id.txtHeader)
        }
    }
    inner class MyViewHolder(itemView: View) : ViewHolder(itemView) {
        val color: CircledImageView
        val label: TextView

        init {
            color = itemView.findViewById(R.id.color)
            label = itemView.findViewById(R.id.label)
        }
    }
    companion object {
        private val TYPE_HEADER = 0
        private val TYPE_ITEM = 1
    }
    init {
        inflater = LayoutInflater.from(context)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == TYPE_HEADER) { // check the viewType here
            val view = inflater.inflate(R.layout.header_layout, parent, false)
            VHHeader(view)
        } else {
            val view = inflater.inflate(R.layout.layout_item_config, parent, false)
            MyViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is MyViewHolder) {

            if (data != null && !data.isEmpty()) {
                // The header takes position 0, so position 1 maps to data[0]; for example,
                // position 5 shows data[4].
                val itemRes = data[position - 1]

                // Each flag is true only when the stored string equals "1".
                val first_buy = PreferencesManager.getInstance().getValue("first_buy", "0") == "1";
                val second_buy = PreferencesManager.getInstance().getValue("second_buy", "0") == "1";
                // Labels of colors locked behind a purchase are greyed out until it is bought
                when (position) {
                    in 0..1 -> holder.label.setTextColor(Color.WHITE)
                    in 2..8 -> if(first_buy) holder.label.setTextColor(Color.WHITE)  else  holder.label.setTextColor(Color.GRAY)
                    in 9..18 -> if(second_buy) holder.label.setTextColor(Color.WHITE)  else  holder.label.setTextColor(Color.GRAY)
                }

                holder.color.setBackgroundResource(itemRes.themeColor)
                // A transparent circle color keeps the background resource set just above visible
                // as the swatch.
                holder.color.setCircleColor(Color.TRANSPARENT)
                holder.label.text = itemRes.themeName
            }

        } else if (holder is VHHeader) {
            holder.label.setText("Color")
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 is a header; every other position is an item row.
        return if (isPositionHeader(position)) TYPE_HEADER else TYPE_ITEM
    }

    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }
    override fun getItemCount(): Int {
        return if (data != null && !data.isEmpty()) {
            // One extra row for the header, so 19 themes give 20 rows.
            data.size + 1
        } else {
            0
        }
    }
}
