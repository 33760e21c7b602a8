package com.dalvetec.restolastminute.b2b.data

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Koin code on definition of the used injectible class/dependency that will be injectible/shared in the app
 */
val persistenceModule = module {
    // One instance for the whole app, so every injection point shares the same in-memory caches.
    single { Persistence(androidContext()) }
}
