/*
 * A single callback that delivers a success flag and a UserPosterBean, which is non-null even on
 * failure.
 */
package com.brabedex.doufu.presenter.user

import com.brabedex.doufu.model.user.UserPosterBean
import com.brabedex.doufu.presenter.BaseView

interface IUserPosterView : BaseView {
    fun getUserPosterResult(success: Boolean, detail: UserPosterBean)
}
