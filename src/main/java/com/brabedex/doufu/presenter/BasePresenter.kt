/*
 * Keeps the activity and view that a presenter works with and exposes both through plain getters.
 */
package com.brabedex.doufu.presenter

import android.app.Activity

abstract class BasePresenter<V : BaseView>(context: Activity, view: V) {

    @JvmField protected var mContext: Activity = context
    @JvmField protected var mView: V = view

    fun getMContext(): Activity = mContext
    fun getMView(): V = mView

}
