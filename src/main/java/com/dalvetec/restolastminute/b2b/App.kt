/*
 * Starts Koin when the process creates the application, ahead of the activities and the messaging
 * service, so their inject and viewModel lookups can resolve. The modules supply persistence, the
 * remote client, the shared MainRepository and the view models of splash, login, deals and
 * bookings.
 */
package com.dalvetec.restolastminute.b2b

import android.app.Application
import com.dalvetec.restolastminute.b2b.data.persistenceModule
import com.dalvetec.restolastminute.b2b.data.remoteModule
import com.dalvetec.restolastminute.b2b.data.repositories.dataModule
import com.dalvetec.restolastminute.b2b.ui.bookings.bookingsViewModelModule
import com.dalvetec.restolastminute.b2b.ui.deals.dealsViewModelModule
import com.dalvetec.restolastminute.b2b.ui.login.loginViewModelModule
import com.dalvetec.restolastminute.b2b.ui.splash.splashViewModelModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@App)
            modules(
                persistenceModule,
                remoteModule,
                dataModule,
                splashViewModelModule,
                loginViewModelModule,
                dealsViewModelModule,
                bookingsViewModelModule
            )
        }
    }
}
