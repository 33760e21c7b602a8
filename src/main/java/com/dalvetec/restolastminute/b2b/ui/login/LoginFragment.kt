/*
 * Hands the typed email and password to the view model on each tap of the login button, and moves
 * to Deals once the login Resource succeeds. The Resource reaches MainActivity first, so the
 * progress bar is hidden before navigating. An error leaves the user on this screen with a toast.
 */
package com.dalvetec.restolastminute.b2b.ui.login

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dalvetec.restolastminute.b2b.MainActivity
import com.dalvetec.restolastminute.b2b.R
import com.dalvetec.restolastminute.b2b.utils.Status
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginFragment : Fragment(R.layout.fragment_login) {

    private val viewModel by viewModel<LoginViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val email = view.findViewById<EditText>(R.id.email)
        val password = view.findViewById<EditText>(R.id.password)
        view.findViewById<View>(R.id.login).setOnClickListener {
            viewModel.setCredentials(email.text.toString(), password.text.toString())
        }
        viewModel.login.observe(viewLifecycleOwner) { resource ->
            (activity as MainActivity).showStatus(resource)
            if (resource.status == Status.SUCCESS) {
                findNavController().navigate(LoginFragmentDirections.loginToDeals())
            }
        }
    }
}
