/*
 * Wraps four user-account HTTP calls in Ktor. Each call takes a client from the factory and closes
 * it through use, whether the request returns or throws. The two PUTs and the POST send their
 * request object as the body. Only the user fetch adds an identity-id header, taken from the
 * session manager.
 */
package app.timeline

import app.provider.SessionManager
import com.peldero.bfc.api.model.AppUserRequest
import com.peldero.bfc.api.model.AppUserResponse
import com.peldero.bfc.api.model.UserApiRequest
import com.peldero.bfc.api.model.UserApiResponse
import com.peldero.bfc.api.model.request.ConsentDataRequest
import com.peldero.bfc.api.model.request.ConsentDataResponse
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.put

class UserApiClient(
  private val authSession: HttpClientFactory,
  private val identityIdProvider: SessionManager,
) {
  suspend fun createAppUser(request: AppUserRequest): AppUserResponse {
    return authSession.client().use { httpClient ->
      httpClient.post<AppUserResponse>("/mobile/users/current/app-users") {
        body = request
      }
    }
  }

  suspend fun getUser(): UserApiResponse {
    // The identity id is read before a client is opened, so if this lookup throws, no client has
    // been created that would need closing.
    val identityIdHeaderValue = identityIdProvider.getIdentityId()
    return authSession.client().use { httpClient ->
      httpClient.get<UserApiResponse>("/therms/user/current") {
        header("identity-id", identityIdHeaderValue)
      }
    }
  }

  suspend fun sendConsentData(
      request: ConsentDataRequest
  ): ConsentDataResponse {
    return authSession.client().use { httpClient ->
      httpClient.put<ConsentDataResponse>("/mobile/users/consent") {
        body = request
      }
    }
  }

  /**
   * The response is read as Unit and discarded, so callers learn nothing beyond whether the call
   * threw.
   */
  suspend fun updateUser(request: UserApiRequest) {
    authSession.client().use { httpClient ->
      httpClient.put<Unit>("/therms/user/current") {
        body = request
      }
    }
  }
}
