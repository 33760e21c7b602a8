/*
 * A Koin module that builds SplashViewModel, with get() supplying its MainRepository.
 */
package com.dalvetec.restolastminute.b2b.ui.splash

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val splashViewModelModule = module {
    viewModel {
        SplashViewModel(get())
    }
}
