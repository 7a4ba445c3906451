/*
 * Turns the user model's change callbacks into a flow of the current user, which may be null. The
 * listener is added before any initial emission and removed when the collector stops.
 */
package com.valberex.arch.usecase

import com.valberex.architecture.component.shared.observable.ObservableListener
import com.valberex.architecture.component.user.repository.domain.User
import com.valberex.architecture.component.user.repository.model.UserModel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import javax.inject.Inject

class ObserveUserUseCase @Inject constructor(private val userModel: UserModel) {
    operator fun invoke(checkImmediate: Boolean = false): Flow<User?> = callbackFlow {
        val listener = ObservableListener { trySendBlocking(userModel.data) }
        userModel.addListener(listener)
        // Setting checkImmediate sends the current value even when the model reports no data yet,
        // so a null user can be emitted.
        if (checkImmediate || userModel.isDataAvailable) {
            trySendBlocking(userModel.data)
        }
        awaitClose { userModel.removeListener(listener) }
    }
}
