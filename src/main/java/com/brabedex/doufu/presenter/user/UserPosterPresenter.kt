/*
 * Fetches a poster for the user given by the intent's "uid" extra, which is 0 when the extra is
 * absent. It reports the result to the view, with a flag for success.
 */
package com.brabedex.doufu.presenter.user

import android.app.Activity
import android.content.Intent

import com.brabedex.doufu.model.user.UserDetailModel
import com.brabedex.doufu.model.user.UserPosterBean
import com.brabedex.doufu.net.retrofit.api.BaseSubscriber
import com.brabedex.doufu.presenter.BasePresenter

class UserPosterPresenter(activity: Activity, view: IUserPosterView, val intent: Intent) : BasePresenter<IUserPosterView>(activity, view){
    val model = UserDetailModel(activity)
    val uid = intent.getIntExtra("uid",0)

    fun getUserPoster(){
        model.getUserPoster(uid, object :BaseSubscriber<UserPosterBean>(){
            // A null result and an error both give the view false along with an empty
            // UserPosterBean, so it never receives null.
            override fun onNext(t: UserPosterBean?) {
                super.onNext(t)
                if (t != null) {
                    mView.getUserPosterResult(true, t)
                } else {
                    mView.getUserPosterResult(false, UserPosterBean())
                }
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                mView.getUserPosterResult(false, UserPosterBean())
            }
        })
    }
}
