/*
 * Lists the bookings and dials a booking's phone when its row is tapped. Each Resource from the
 * view model goes to MainActivity for the progress bar and error toast, and only a success
 * replaces the adapter's items. Unlike DealsFragment, this fragment requests no fetch.
 */
package com.dalvetec.restolastminute.b2b.ui.bookings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dalvetec.restolastminute.b2b.MainActivity
import com.dalvetec.restolastminute.b2b.R
import com.dalvetec.restolastminute.b2b.utils.Status
import org.koin.androidx.viewmodel.ext.android.viewModel

class BookingsFragment : Fragment(R.layout.fragment_list) {

    private val viewModel by viewModel<BookingsViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = BookingAdapter { _, booking ->
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + booking.phone)))
        }
        view.findViewById<RecyclerView>(R.id.list).adapter = adapter
        viewModel.bookings.observe(viewLifecycleOwner) { resource ->
            (activity as MainActivity).showStatus(resource)
            if (resource.status == Status.SUCCESS) {
                adapter.items = resource.data!!
            }
        }
    }
}
