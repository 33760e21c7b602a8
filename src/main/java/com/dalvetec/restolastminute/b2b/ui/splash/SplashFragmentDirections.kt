/*
 * A factory with only a companion object, giving the two argument-free navigation actions out of
 * the splash screen: one to deals and one to login.
 */
package com.dalvetec.restolastminute.b2b.ui.splash

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dalvetec.restolastminute.b2b.R

class SplashFragmentDirections private constructor() {
  companion object {
    fun splashToDeals(): NavDirections = ActionOnlyNavDirections(R.id.splash_to_deals)

    fun splashToLogin(): NavDirections = ActionOnlyNavDirections(R.id.splash_to_login)
  }
}
