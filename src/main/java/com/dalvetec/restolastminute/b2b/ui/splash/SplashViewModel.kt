/*
 * Provides the splash outcome. It first reports loading, then tries to post the notification
 * token, then reports whether a user is stored.
 */
package com.dalvetec.restolastminute.b2b.ui.splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.dalvetec.restolastminute.b2b.data.repositories.MainRepository
import com.dalvetec.restolastminute.b2b.utils.Resource
import kotlinx.coroutines.Dispatchers

class SplashViewModel(private val mainRepository: MainRepository) : ViewModel() {
    /**
     * The block runs on the IO dispatcher once the data is observed. hasUser is sent on failure as
     * well, so the screen can still choose between deals and login.
     */
    val data: LiveData<Resource<Boolean>> = liveData(Dispatchers.IO) {
        emit(Resource.loading())
        try {
            mainRepository.postNotificationTokenIfNecessary()
            emit(Resource.success(mainRepository.hasUser()))
        } catch (exception: Exception) {
            // A fixed message is used when the exception carries none.
            emit(
                Resource.error(
                    mainRepository.hasUser(),
                    exception.message ?: "Something went wrong"
                )
            )
        }
    }
}
