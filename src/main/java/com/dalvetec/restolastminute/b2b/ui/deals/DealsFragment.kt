/*
 * Shows the week's deals and opens the deal screen with the tapped DayDeal. Each Resource goes to
 * MainActivity for loading and errors, and only a success replaces the adapter's items.
 */
package com.dalvetec.restolastminute.b2b.ui.deals

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.dalvetec.restolastminute.b2b.MainActivity
import com.dalvetec.restolastminute.b2b.R
import com.dalvetec.restolastminute.b2b.utils.Status
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class DealsFragment : Fragment(R.layout.fragment_list) {

    // Shared with DealFragment, whose saves refresh this list.
    private val viewModel by sharedViewModel<DealsViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = DealAdapter { _, dayDeal ->
            findNavController().navigate(DealsFragmentDirections.dealsToDeal(dayDeal))
        }
        view.findViewById<RecyclerView>(R.id.list).adapter = adapter
        viewModel.deals.observe(viewLifecycleOwner) { resource ->
            (activity as MainActivity).showStatus(resource)
            if (resource.status == Status.SUCCESS) {
                adapter.items = resource.data!!
            }
        }
        // This runs on every view creation, including the return from the deal screen, so a change
        // saved there shows up in the list.
        viewModel.fetchDeals()
    }
}
