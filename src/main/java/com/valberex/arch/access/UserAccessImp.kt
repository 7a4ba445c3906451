package com.valberex.arch.access

import android.content.Context
import com.valberex.architecture.component.user.repository.model.UserModel
import com.valberex.architecture.component.user.repository.model.UserModel_
import io.reactivex.Observable

class UserAccessImp(context: Context) : UserAccess {

    var userModel: UserModel = UserModel_.getInstance_(context)

    /**
     * Reads userModel.userId on each call and emits that single value.
     */
    fun getUserId(): Observable<Long> = Observable.just(userModel.userId)

}
