/*
 * Registers a single shared Koin MainRepository, resolving its Api and Persistence from the
 * container.
 */
package com.dalvetec.restolastminute.b2b.data.repositories

import org.koin.dsl.module

val dataModule = module {
    single { MainRepository(get(), get()) }
}
