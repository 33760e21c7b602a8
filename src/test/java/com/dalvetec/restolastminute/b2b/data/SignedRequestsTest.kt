package com.dalvetec.restolastminute.b2b.data

import com.dalvetec.restolastminute.b2b.data.repositories.MainRepository
import com.dalvetec.restolastminute.b2b.data.repositories.dataModule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.koinApplication
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import stubserver.ApiServer

@RunWith(RobolectricTestRunner::class)
class SignedRequestsTest {
    private val server = ApiServer().start().also { System.setProperty("api.url", it.url) }

    @After
    fun stopServer() = server.stop()

    @Test
    fun callsSignedWithTheStoredTokenAreAcceptedAndOthersRefused() = runBlocking {
        val koin = koinApplication {
            androidContext(RuntimeEnvironment.getApplication())
            modules(persistenceModule, remoteModule, dataModule)
        }.koin
        val repository = koin.get<MainRepository>()
        repository.login("manager@resto.example", "secret")

        assertEquals(2, repository.fetchBookings(true).size)
        assertEquals("en", server.lastLanguage)

        koin.get<Persistence>().storeUserToken("00".repeat(32))
        val refused = assertThrows(HttpException::class.java) { runBlocking { repository.fetchBookings(true) } }
        assertEquals(401, refused.code())
    }
}
