/*
 * Retrofit suspend endpoints for subscription and cellular-data catalogs; each takes the full
 * Authorization header value from its caller and returns the raw Response, so status and body
 * checks happen outside this interface.
 */
package com.raltebex.app.data.subscriptions

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface SubscriptionsApi {
    @GET(SubscriptionsContract.PATH_SUBSCRIPTIONS_CURRENT)
    suspend fun getCurrentSubscription(
        @Header("Authorization") authorization: String,
    ): Response<SubscriptionCurrentResponse>

    @GET(SubscriptionsContract.PATH_SUBSCRIPTIONS_PLANS)
    suspend fun getPlans(
        @Header("Authorization") authorization: String,
    ): Response<SubscriptionPlansResponse>

    @GET(SubscriptionsContract.PATH_CELLULAR_DATA_PLANS)
    suspend fun getCellularDataPlans(
        @Header("Authorization") authorization: String,
    ): Response<CellularDataPlansResponse>

    /**
     * deviceId fills the {id} segment of the packages path.
     */
    @GET(SubscriptionsContract.PATH_CELLULAR_DATA_PACKAGES)
    suspend fun getCellularPackages(
        @Header("Authorization") authorization: String,
        @Path("id") deviceId: String,
    ): Response<CellularPackagesResponse>
}
