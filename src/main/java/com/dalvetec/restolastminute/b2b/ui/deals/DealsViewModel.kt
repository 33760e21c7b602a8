/*
 * Loads deals from MainRepository into a per-day list and offers save and delete operations on
 * single deals. fetchDeals runs on the IO dispatcher in viewModelScope and pushes loading, then
 * success or error, into the deals LiveData. saveDeal picks update or create by whether the deal
 * has an id. Those operations and removeDeal each return their own liveData stream that emits
 * loading and then the result or an error. After a successful call, each of them triggers
 * fetchDeals so the shared list reflects the change.
 */
package com.dalvetec.restolastminute.b2b.ui.deals

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.dalvetec.restolastminute.b2b.data.models.Deal
import com.dalvetec.restolastminute.b2b.data.repositories.MainRepository
import com.dalvetec.restolastminute.b2b.utils.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.Response

class DealsViewModel(
    private val mainRepository: MainRepository,
) : ViewModel() {

    /**
     * Written with postValue because all writes happen on Dispatchers.IO, off the main thread.
     */
    private val _deals = MutableLiveData<Resource<List<DayDeal>>>()
    val deals: LiveData<Resource<List<DayDeal>>> = _deals

    fun fetchDeals(forceRefresh: Boolean = true): Job = viewModelScope.launch(Dispatchers.IO) {
        _deals.postValue(Resource.loading())
        try {
            val deals = mainRepository.fetchDeals(forceRefresh)

            // Pair every day with the first deal active on that day's index
            val dayDeals = Day.values().mapIndexed { i, day ->
                val deal = deals.firstOrNull { it.days[i] }

                // Days are matched to deals by position. With three deals where only the second
                // has days[0] true, the first Day gets the second deal. A day with no match gets a
                // null deal.
                DayDeal(day = day, deal = deal)
            }

            _deals.postValue(Resource.success(dayDeals))
        } catch (exception: Exception) {
            // A null exception message falls back to a fixed default text here, unlike the other
            // operations, which pass it through as is.
            _deals.postValue(
                Resource.error(
                    data = null,
                    message = exception.message ?: "Something went wrong"
                )
            )
        }
    }

    fun saveDeal(deal: Deal): LiveData<Resource<Deal>> =
        if (deal.id != null) updateDeal(deal.id, deal) else createDeal(deal)

    fun removeDeal(dealId: String): LiveData<Resource<Response<Unit>>> = liveData(Dispatchers.IO) {
        emit(Resource.loading())
        try {
            emit(Resource.success(mainRepository.deleteDeal(dealId)))

            // The refresh starts only after the delete succeeds. It runs as a separate job, so its
            // outcome arrives through deals, not through this stream.
            fetchDeals()
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message))
        }
    }

    private fun createDeal(deal: Deal): LiveData<Resource<Deal>> = liveData(Dispatchers.IO) {
        emit(Resource.loading())
        try {
            deal.id?.let { mainRepository.deleteDeal(it) }

            emit(Resource.success(mainRepository.postDeal(deal)))

            fetchDeals()
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message))
        }
    }

    private fun updateDeal(dealId: String, deal: Deal): LiveData<Resource<Deal>> = liveData(Dispatchers.IO) {
        emit(Resource.loading())
        try {
            emit(Resource.success(mainRepository.updateDeal(dealId, deal)))

            fetchDeals()
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message))
        }
    }
}
