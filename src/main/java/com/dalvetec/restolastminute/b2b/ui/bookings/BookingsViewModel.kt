/*
 * Loads the bookings through MainRepository on the IO dispatcher and exposes them as
 * Resource-wrapped LiveData. The Koin module builds the view model with the repository injected.
 */
package com.dalvetec.restolastminute.b2b.ui.bookings

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.dalvetec.restolastminute.b2b.data.models.Booking
import com.dalvetec.restolastminute.b2b.data.repositories.MainRepository
import com.dalvetec.restolastminute.b2b.utils.Resource
import kotlinx.coroutines.Dispatchers
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

class BookingsViewModel(
    private val mainRepository: MainRepository
) : ViewModel(){

    /**
     * Observers get loading first, then either success with the list or error.
     */
    val bookings: LiveData<Resource<List<Booking>>> = liveData(Dispatchers.IO) {
        emit(Resource.loading())
        try{
            val bookings = mainRepository.fetchBookings(true)
            emit(Resource.success(bookings))
        }catch(e: Exception){
            // Uses a generic message when the exception has none.
            emit(Resource.error(null, e.message ?: "Something went wrong"))
        }
    }
}

val bookingsViewModelModule = module { viewModel { BookingsViewModel(get()) } }
