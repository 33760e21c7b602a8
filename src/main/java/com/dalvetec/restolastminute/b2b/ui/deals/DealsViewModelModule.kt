/*
 * Registers a Koin factory that builds DealsViewModel from one injected dependency.
 */
package com.dalvetec.restolastminute.b2b.ui.deals

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val dealsViewModelModule = module {
    viewModel { DealsViewModel(get()) }
}
