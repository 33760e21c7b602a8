/*
 * Wires the app's HTTP stack into Koin: Retrofit is a single built from an OkHttpClient, which
 * takes a logging interceptor and an AuthInterceptor from factories, and the Api service is
 * created from that Retrofit.
 */
package com.dalvetec.restolastminute.b2b.data

import android.content.pm.ApplicationInfo
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

val remoteModule = module {
    factory {
        provideOkHttpClient(
            get(),
            get()
        )
    }
    factory { provideWebService(get()) }
    // FLAG_DEBUGGABLE is one bit of the flags mask, so a non-zero AND means a debuggable build.
    factory { provideLoggingInterceptor(androidContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) }
    factory { AuthInterceptor(get()) }

    // Because Retrofit is a single, the OkHttpClient factory runs only once for it, so every Api
    // shares one client.
    single { provideRetrofit(get()) }
}

/**
 * Bodies hold the password and the user's token, so only a debuggable build logs them.
 */
fun provideLoggingInterceptor(debuggable: Boolean) = HttpLoggingInterceptor().apply {
    level = if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
}

/**
 * OkHttp runs application interceptors in the order they are added, so the logger sees each
 * request before AuthInterceptor changes it.
 */
fun provideOkHttpClient(
    loggingInterceptor: HttpLoggingInterceptor,
    authInterceptor: AuthInterceptor
): OkHttpClient =
    OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(loggingInterceptor)
            .addInterceptor(authInterceptor)
            .build()

/**
 * When the api.url system property is unset, the default host is used; Retrofit requires this base
 * URL to end in a slash.
 */
fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit =
    Retrofit.Builder()
        .baseUrl(System.getProperty("api.url") ?: "https://www.api-host.example/b2b/")
        .client(okHttpClient)
        .addConverterFactory(MoshiConverterFactory.create())
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .build()

fun provideWebService(retrofit: Retrofit): Api = retrofit.create(Api::class.java)
