/*
 * Declares the Retrofit endpoints for reading shared access, creating and revoking invites,
 * removing members, changing a member's role, and resolving, accepting or declining an invite
 * token. Each call is a suspend function that takes the full Authorization header value from the
 * caller and returns a Retrofit Response, so a non-2xx status arrives as a Response rather than an
 * exception and callers must check it and read the error body themselves. Paths come from
 * SharedAccessContract, and the three token calls share InviteTokenRequest as their body.
 */
package com.raltebex.app.data.sharing

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST

/**
 * Shared-access endpoints. DELETE with a body needs the @HTTP method
 * override since @DELETE can't carry one.
 */
interface SharedAccessApi {

    @GET(SharedAccessContract.PATH_SHARED_ACCESS)
    suspend fun getSharedAccess(
        @Header("Authorization") authorization: String
    ): Response<SharedAccessResponse>

    @POST(SharedAccessContract.PATH_INVITES)
    suspend fun createInvite(
        @Header("Authorization") authorization: String,
        @Body body: CreateInviteRequest
    ): Response<CreateInviteResponse>

    /**
     * Shares PATH_INVITES with createInvite; only the HTTP verb tells the two apart.
     */
    @HTTP(method = "DELETE", path = SharedAccessContract.PATH_INVITES, hasBody = true)
    suspend fun revokeInvite(
        @Header("Authorization") authorization: String,
        @Body body: RevokeInviteRequest
    ): Response<RevokeInviteResponse>

    @HTTP(method = "DELETE", path = SharedAccessContract.PATH_MEMBERS, hasBody = true)
    suspend fun removeMember(
        @Header("Authorization") authorization: String,
        @Body body: RemoveMemberRequest
    ): Response<RemoveMemberResponse>

    /**
     * Same path as removeMember; PATCH changes the role instead of removing.
     */
    @PATCH(SharedAccessContract.PATH_MEMBERS)
    suspend fun updateMemberRole(
        @Header("Authorization") authorization: String,
        @Body body: UpdateMemberRequest
    ): Response<UpdateMemberResponse>

    /**
     * The token goes in the body rather than the URL; compare a returned blocked_reason against
     * the BLOCKED_REASON_ constants.
     */
    @POST(SharedAccessContract.PATH_INVITES_RESOLVE)
    suspend fun resolveInvite(
        @Header("Authorization") authorization: String,
        @Body body: InviteTokenRequest
    ): Response<ResolveInviteResponse>

    @POST(SharedAccessContract.PATH_INVITES_ACCEPT)
    suspend fun acceptInvite(
        @Header("Authorization") authorization: String,
        @Body body: InviteTokenRequest
    ): Response<AcceptInviteResponse>

    @POST(SharedAccessContract.PATH_INVITES_DECLINE)
    suspend fun declineInvite(
        @Header("Authorization") authorization: String,
        @Body body: InviteTokenRequest
    ): Response<DeclineInviteResponse>
}
