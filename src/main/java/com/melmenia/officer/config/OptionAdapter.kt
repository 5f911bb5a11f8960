/*
 * Adapts a header and a list of option labels to a RecyclerView. getItemViewType marks position 0
 * as the header, onCreateViewHolder inflates the header or item layout for each type, and
 * onBindViewHolder fills in the text, shifting item positions back by one.
 */
package com.melmenia.officer.config

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melmenia.officer.R

/**
 * Row 0 shows the header and each option follows it, so adapter position p shows options[p - 1].
 */
class OptionAdapter(context: Context, private val header: String, private val options: List<String>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    inner class VHHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById(R.id.txtHeader)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById(R.id.label)

        init {
            // The item layout is shared with other lists, so its colour swatch and subtitle are
            // hidden here and only the label shows.
            itemView.findViewById<View>(R.id.color).visibility = View.GONE
            itemView.findViewById<View>(R.id.subtitle).visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEADER) {
            VHHeader(inflater.inflate(R.layout.header_layout, parent, false))
        } else {
            MyViewHolder(inflater.inflate(R.layout.layout_item_config, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MyViewHolder) {
            // Only positions 1 and up reach this branch, because getItemViewType gives position 0
            // the header type.
            holder.label.text = options[position - 1]
            holder.label.setTextColor(Color.WHITE)
        } else if (holder is VHHeader) {
            holder.label.text = header
        }
    }

    override fun getItemViewType(position: Int) = if (position == 0) TYPE_HEADER else TYPE_ITEM

    /**
     * One more than the options for the header, so an empty list still shows the header alone.
     */
    override fun getItemCount() = options.size + 1

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }
}
