/*
 * Hosts the navigation graph and the bottom bar, and gives the screens one progress bar and one
 * way to toast. Fragments cast their activity to MainActivity and pass each Resource they observe
 * to showStatus. That method shows the bar while loading, hides it on success or error, and toasts
 * the error. The bottom bar is bound to the NavController, so selecting an item navigates to the
 * destination with the same id.
 */
package com.dalvetec.restolastminute.b2b

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.dalvetec.restolastminute.b2b.utils.Resource
import com.dalvetec.restolastminute.b2b.utils.Status
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : AppCompatActivity() {

    private lateinit var loading: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        loading = findViewById(R.id.loading)

        // The cast throws if nav_host is absent or is not a NavHostFragment.
        val navController = (supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).navController
        val bottomNavigation = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        bottomNavigation.setupWithNavController(navController)
        // Deals, Bookings and Settings are reached once logged in, so the bar is hidden before.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            val loggedOut = destination.id == R.id.splash || destination.id == R.id.login
            bottomNavigation.visibility = if (loggedOut) View.GONE else View.VISIBLE
        }
    }

    fun showLoading() {
        loading.visibility = View.VISIBLE
    }

    fun hideLoading() {
        loading.visibility = View.GONE
    }

    fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Shows the loading indicator while the resource loads, then hides it, and shows the message of an error.
     */
    fun showStatus(resource: Resource<*>) {
        when (resource.status) {
            Status.LOADING -> showLoading()
            Status.SUCCESS -> hideLoading()
            Status.ERROR -> {
                hideLoading()
                // An error whose message is null falls back to the generic error string, so an
                // error always produces a toast.
                showMessage(resource.message ?: getString(R.string.error))
            }
        }
    }
}
