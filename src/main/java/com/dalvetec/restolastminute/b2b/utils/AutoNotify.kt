package com.dalvetec.restolastminute.b2b.utils

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * Dispatches the difference between the old and the new list to the adapter. sameItem tells whether two
 * entries are the same item; equal entries keep their row unchanged.
 */
fun <T> RecyclerView.Adapter<*>.autoNotify(old: List<T>, new: List<T>, sameItem: (T, T) -> Boolean) {
    DiffUtil.calculateDiff(object : DiffUtil.Callback() {
        override fun getOldListSize() = old.size
        override fun getNewListSize() = new.size
        override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = sameItem(old[oldPosition], new[newPosition])
        override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = old[oldPosition] == new[newPosition]
    }).dispatchUpdatesTo(this)
}
