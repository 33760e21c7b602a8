/*
 * Supplies the argument-free navigation action from the login screen to the deals screen.
 */
package com.dalvetec.restolastminute.b2b.ui.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dalvetec.restolastminute.b2b.R

class LoginFragmentDirections private constructor() {
  companion object {
    fun loginToDeals(): NavDirections = ActionOnlyNavDirections(R.id.login_to_deals)
  }
}
