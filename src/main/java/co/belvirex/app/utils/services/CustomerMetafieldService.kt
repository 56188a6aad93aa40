/*
 * Posts the request as the body, to a path relative to the Retrofit base URL.
 */
package co.belvirex.app.utils.services

import co.belvirex.app.models.metafields.UpdateCustomerMetafieldsRequest
import retrofit2.http.Body
import retrofit2.http.POST

/** The mobile backend's endpoint that writes customer metafields. */
interface CustomerMetafieldService {

    /**
     * A non-2xx answer makes the suspend call throw HttpException.
     */
    @POST("customer/metafields")
    suspend fun updateCustomerMetafields(@Body request: UpdateCustomerMetafieldsRequest)
}
