/*
 * Runs a login request whenever credentials are set and exposes its loading, success or error
 * state as LiveData.
 */
package com.dalvetec.restolastminute.b2b.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.dalvetec.restolastminute.b2b.data.models.Data
import com.dalvetec.restolastminute.b2b.data.repositories.MainRepository
import com.dalvetec.restolastminute.b2b.utils.Resource
import kotlinx.coroutines.Dispatchers

class LoginViewModel(
    private val mainRepository: MainRepository
) : ViewModel() {
    private val credentials = MutableLiveData<Pair<String, String>>()
    /**
     * switchMap drops the previous request's LiveData, so only the latest attempt is visible.
     * Nothing runs until login is observed.
     */
    val login: LiveData<Resource<Data>> = Transformations.switchMap(credentials) { (email, password) ->
        liveData(Dispatchers.IO) {
            emit(Resource.loading())

            try {
                val response = mainRepository.login(email, password)
                emit(Resource.success(response))
            } catch (e: Exception) {
                // Any exception becomes an error with no data, carrying the exception's message,
                // which may be null.
                emit(Resource.error(null, e.message))
            }
        }
    }

    fun setCredentials(email: String, password: String) {
        credentials.value = Pair(email, password)
    }
}
