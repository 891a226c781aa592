/*
 * Wraps each sharing endpoint of SharedAccessApi as a suspend function that returns a
 * DevicesResult instead of throwing. Every public method builds its request body from its
 * arguments and adds a bearer header that is read from the token store at call time. It then hands
 * the Retrofit call to call(), which folds success, HTTP errors and thrown exceptions into one
 * result type. The repository keeps no state of its own beyond its three collaborators.
 */
package com.raltebex.app.data.sharing

import com.raltebex.app.data.auth.ApiErrorParser
import com.raltebex.app.data.auth.TokenStore
import com.raltebex.app.data.devices.DevicesResult
import retrofit2.Response

class SharedAccessRepository(
    private val api: SharedAccessApi,
    private val tokenStore: TokenStore,
    private val errorParser: ApiErrorParser,
) {
    /**
     * The token is read again on every request, so a token stored later is used without rebuilding
     * the repository.
     */
    suspend fun getSharedAccess(): DevicesResult<SharedAccessResponse> = call {
        api.getSharedAccess(bearer())
    }

    suspend fun createInvite(
        deviceId: String,
        email: String,
        role: String,
    ): DevicesResult<CreateInviteResponse> = call {
        api.createInvite(bearer(), CreateInviteRequest(deviceId, email, role))
    }

    suspend fun revokeInvite(deviceId: String, email: String): DevicesResult<RevokeInviteResponse> = call {
        api.revokeInvite(bearer(), RevokeInviteRequest(deviceId, email))
    }

    suspend fun updateMemberRole(
        deviceId: String,
        email: String,
        role: String,
    ): DevicesResult<UpdateMemberResponse> = call {
        api.updateMemberRole(bearer(), UpdateMemberRequest(deviceId, email, role))
    }

    suspend fun removeMember(deviceId: String, email: String): DevicesResult<RemoveMemberResponse> = call {
        api.removeMember(bearer(), RemoveMemberRequest(deviceId, email))
    }

    suspend fun resolveInvite(inviteToken: String): DevicesResult<ResolveInviteResponse> = call {
        api.resolveInvite(bearer(), InviteTokenRequest(inviteToken))
    }

    suspend fun acceptInvite(inviteToken: String): DevicesResult<AcceptInviteResponse> = call {
        api.acceptInvite(bearer(), InviteTokenRequest(inviteToken))
    }

    suspend fun declineInvite(inviteToken: String): DevicesResult<DeclineInviteResponse> = call {
        api.declineInvite(bearer(), InviteTokenRequest(inviteToken))
    }

    // A missing token still yields a header, with an empty value.
    private fun bearer() = "Bearer ${tokenStore.read()?.accessToken.orEmpty()}"

    private suspend fun <T> call(block: suspend () -> Response<T>): DevicesResult<T> {
        return try {
            val response = block()
            val body = response.body()
            // Success needs both a 2xx status and a non-null body. A 204 with no body therefore
            // yields ApiFailure(204, …) rather than Success.
            if (response.isSuccessful && body != null) {
                DevicesResult.Success(body)
            } else {
                DevicesResult.ApiFailure(response.code(), errorParser.parse(response.errorBody()))
            }
        } catch (exception: Exception) {
            // Any Exception thrown inside the block, such as a network failure during the Retrofit
            // call, becomes a result here instead of propagating to the caller.
            DevicesResult.fromThrown(exception)
        }
    }
}
