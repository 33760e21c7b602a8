/*
 * Shows bookings in a RecyclerView, one row per booking with the guest's full name and a deal
 * summary. Assigning a new list to items hands the old and new lists to autoNotify, which treats
 * two bookings as the same row when their ids are equal. Each row passes taps to the constructor's
 * callback, along with its view and the booking it shows.
 */
package com.dalvetec.restolastminute.b2b.ui.bookings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvetec.restolastminute.b2b.R
import com.dalvetec.restolastminute.b2b.data.models.Booking
import com.dalvetec.restolastminute.b2b.utils.autoNotify
import kotlin.properties.Delegates

class BookingAdapter(
    val onClickListener: (View, Booking) -> Any
) : RecyclerView.Adapter<BookingAdapter.BookingHolder>(){

    var items by Delegates.observable(emptyList<Booking>()) { _, old, new ->
        autoNotify(old, new){
                o, n -> o.id == n.id
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookingHolder {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_booking, parent, false)
        return BookingHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: BookingHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class BookingHolder(view: View) : RecyclerView.ViewHolder(view){
        private val name: TextView = view.findViewById(R.id.text_name)
        private val dealDescription: TextView = view.findViewById(R.id.text_deal_preview)

        fun bind(booking: Booking) {
            name.text = "${booking.firstName} ${booking.lastName}"
            // The percentage and places values are formatted into deal_description in that order,
            // so the string's placeholders must match it.
            dealDescription.text = itemView.context.getString(R.string.deal_description, booking.percentage, booking.places)
            // The listener is set again on every bind, so a recycled holder reports the booking it
            // shows now.
            itemView.setOnClickListener{
                onClickListener(itemView, booking)
            }
        }
    }
}
