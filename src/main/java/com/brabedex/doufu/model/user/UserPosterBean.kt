/*
 * Serializable poster data for one user: fan count, signing flag, length, profile and novel, plus
 * a read-only share URL.
 */
package com.brabedex.doufu.model.user

import java.io.Serializable

class UserPosterBean :Serializable{
    var fans_counts: Int=0
    var isSignedAuthor:Boolean=false//上过签约的小说
    var length:Int=0
    var userInfo: UserInfo= UserInfo()
    var novelInfo:NovelBean= NovelBean()
    val shareUrl:String="https://api.novel.example"
}
