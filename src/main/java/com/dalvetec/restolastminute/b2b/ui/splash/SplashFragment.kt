/*
 * Picks the first screen from the view model's data. Once the Resource is no longer LOADING, it
 * navigates to Deals when data is true and to Login otherwise, null included. The fragment has no
 * layout, so it observes in onCreate with itself as the lifecycle owner.
 */
package com.dalvetec.restolastminute.b2b.ui.splash

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dalvetec.restolastminute.b2b.MainActivity
import com.dalvetec.restolastminute.b2b.utils.Status
import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashFragment : Fragment() {

    private val viewModel by viewModel<SplashViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.data.observe(this) { resource ->
            (activity as MainActivity).showStatus(resource)
            // An error still carries whether a user is stored, so it routes like a success.
            if (resource.status != Status.LOADING) {
                findNavController().navigate(
                    if (resource.data == true) SplashFragmentDirections.splashToDeals()
                    else SplashFragmentDirections.splashToLogin()
                )
            }
        }
    }
}
