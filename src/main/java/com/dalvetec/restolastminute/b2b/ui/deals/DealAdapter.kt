/*
 * Shows one row per DayDeal in a RecyclerView and reports row taps to the callback given at
 * construction. Assigning a new list to items passes the old and new lists to autoNotify, which
 * compares entries by deal id, so any two entries without a deal count as the same item. Each
 * bound row shows the localized day name and a text built from the deal, or a no-deal text when
 * the deal is null.
 */
package com.dalvetec.restolastminute.b2b.ui.deals

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvetec.restolastminute.b2b.R
import com.dalvetec.restolastminute.b2b.utils.autoNotify
import kotlin.properties.Delegates

class DealAdapter(val onClickListener: (View,DayDeal) -> Any): RecyclerView.Adapter<DealAdapter.DealHolder>() {

    // Two entries count as the same item when their deal ids match
    var items by Delegates.observable(emptyList<DayDeal>()) { _, old, new ->
        autoNotify(old, new) { o, n -> o.deal?.id == n.deal?.id }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DealHolder {
        return DealHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_deal, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: DealHolder, position: Int) {
        holder.bind(items.get(position))
    }

    inner class DealHolder(view:View): RecyclerView.ViewHolder(view){
        private val day: TextView = view.findViewById(R.id.text_day)
        private val dealDescription: TextView = view.findViewById(R.id.text_deal_preview)
        /**
         * The click listener is set again on every bind, so a recycled holder reports the DayDeal
         * it shows now.
         */
        fun bind(dayDeal: DayDeal){
            day.text = itemView.context.getString(dayDeal.day.resId)
            dealDescription.text = dayDeal.deal?.let {
                // Only a pause value of exactly 1 adds the pause prefix; any other value shows the
                // plain description.
                if(it.pause == 1) {
                    // For example, a paused deal reads as the pause label, a colon and a space,
                    // then the deal_description text filled with percentage and places.
                    itemView.context.getString(R.string.pause)+": "+itemView.context.getString(R.string.deal_description,it.percentage, it.places)
                }
                else{
                    itemView.context.getString(R.string.deal_description,it.percentage, it.places)
                }
            } ?: itemView.context.getString(R.string.no_deal)
            itemView.setOnClickListener { onClickListener.invoke(itemView,dayDeal) }
        }

    }

}
