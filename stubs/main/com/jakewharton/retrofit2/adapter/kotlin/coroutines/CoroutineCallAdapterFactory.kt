// Stand-in for retrofit2-kotlin-coroutines-adapter's CoroutineCallAdapterFactory, which no registry serves.
// The app's Api calls are all suspend functions, which Retrofit adapts itself, so this factory adapts no
// return type: get() returns null and Retrofit falls back to its own adapters.
package com.jakewharton.retrofit2.adapter.kotlin.coroutines

import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Retrofit

class CoroutineCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? = null
}
