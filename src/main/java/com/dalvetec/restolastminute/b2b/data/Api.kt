package com.dalvetec.restolastminute.b2b.data

import com.dalvetec.restolastminute.b2b.data.models.Bookings
import com.dalvetec.restolastminute.b2b.data.models.Data
import com.dalvetec.restolastminute.b2b.data.models.Deal
import com.dalvetec.restolastminute.b2b.data.models.Deals
import com.dalvetec.restolastminute.b2b.data.models.LoginRequest
import com.dalvetec.restolastminute.b2b.data.models.NotificationToken

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Interface with all network calls used by the app
 * it's used by Retrofit to create an implementation on the fly and generate the networking code for our API
 */
interface Api {

    /**
     * Call made to make user login. It sends a request and awaits the response on a coroutine (that's why it has the suspend keyword).
     * The LoginRequest is sent as the body of the request (with the
     * property which is annotated with the correct @Body annotation)
     */
    @POST("user/login")
    suspend fun postLogin(@Body loginRequest: LoginRequest): Data

    /**
     * Call made to load all the deals already created by the user.
     * It will be serialized from a JSON string into the object data that is specified as a return object.
     */
    @GET("user/deal")
    suspend fun getDeals(): Deals

    /**
     * Request made to load the updated information about the user or the user's business
     */
    @GET("user")
    suspend fun getUser(): Data

    /**
     * Request made to delete a deal
     * @param dealId Is parsed as a field in the url thanks to the annotation @Path on the parameter.
     * As we have the mention of {dealId} in the URL path the system will know to use that as a field to be placed in the url
     * (similar to regex on captures)
     *
     * @return Is a Response without data. To know if the request was successfully executed we could simply make a check on [Response.isSuccessful]
     */
    @DELETE("user/deal/{dealId}")
    suspend fun deleteDeal(@Path("dealId") dealId: String): Response<Unit>

    /**
     * Request made to the post a new deal.
     * @param body The deal sent as the body of the request
     *
     * @return The response with the deal as it was created by the backend.
     */
    @POST("user/deal")
    suspend fun postDeal(@Body body: Deal): Deal

    /**
     * Replaces the deal whose id fills {dealId} with the body sent, and returns the deal as the
     * backend saved it. Unlike deleteDeal, this returns the parsed body rather than a Response.
     */
    @PUT("user/deal/{dealId}")
    suspend fun putDeal(@Path("dealId") dealId: String, @Body body: Deal): Deal

    /**
     * Request made to update the business user on fcm-token for the app on the device
     *
     * @return The response will be empty, only relevant will be the response code that will tell if the operation
     * was done successfully or not. Check [Response.isSuccessful]
     */
    @POST("notification/token")
    suspend fun postNotificationToken(@Body body: NotificationToken): Response<Unit>


    /**
     * Loads the reservations made on the user's deals. Like the other calls that return a parsed
     * body, a failed HTTP status throws an exception instead of returning.
     */
    @GET("user/reservation")
    suspend fun getBookings(): Bookings
}
