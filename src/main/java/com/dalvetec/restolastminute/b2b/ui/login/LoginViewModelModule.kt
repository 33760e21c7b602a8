/*
 * Registers a Koin factory that builds LoginViewModel from one injected dependency.
 */
package com.dalvetec.restolastminute.b2b.ui.login

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val loginViewModelModule = module {
    viewModel { LoginViewModel(get()) }
}
