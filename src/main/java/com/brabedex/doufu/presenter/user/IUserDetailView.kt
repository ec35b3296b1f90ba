package com.brabedex.doufu.presenter.user

import com.brabedex.doufu.model.user.NovelBean
import com.brabedex.doufu.model.user.UserDetailBean
import com.brabedex.doufu.presenter.BaseView

/** The user profile screen as its presenter sees it. */
interface IUserDetailView : BaseView {
    fun getUserDetailResult(detail: UserDetailBean)
    fun getUserNovelList(list: List<NovelBean>)
    fun attentionUser(cancel: Boolean, success: Boolean)
}
