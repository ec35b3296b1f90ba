/*
 * Holds every field of one novel's detail view as a Kotlin data class, with a default for every
 * constructor property, so an instance can be built with no arguments and left partly filled.
 * Implementing Serializable lets whole instances be passed through Java serialization, which
 * succeeds only if the nested user, tag, cover, comment, activity and banner objects are
 * serializable too.
 */
package com.brabedex.doufu.model.novel.bean

import com.brabedex.doufu.bean.TagBean
import com.brabedex.doufu.bean.UserBean
import com.brabedex.doufu.bean.choice.BannerModel

import java.io.Serializable

/**
 * Equality and hashCode cover every constructor property, so two details that differ only in
 * lastReadPosition or lastReadSectionId are unequal. Properties declared with val, such as
 * vipFree, pre_collect, object_type, ip_tags and activity_banner, cannot be reassigned, so
 * changing them means using copy(). Status fields are coded ints: audit_status 1 means approved,
 * and has_permissions 2 limits comments to subscribed users.
 */
data class NovelDetailBean(
    var title: String = "",
    var tipTxt: String = "",
    var des: String = "",
    var user: UserBean = UserBean(),
    var is_vip: Int = 0,
    val vipFree:Boolean= false,
    var id: Int = 0,
    var description: String = "",
    var article_num: Int = 0,
    var shareUrl: String = "",
    var read_times: String = "",
    var tags: List<TagBean> = ArrayList(),
    var finished: Int = 0,
    var collect_times: String = "",
    val pre_collect: Int = 0,  //收藏和订阅该图书的人数
    var update_time: Long = 0L,
    var length: String = "",
    var star: String = "",
    var star_times: String = "",
    var comment_times: String = "",
    var with_image_w: String = "",
    var end_price: Float = 0f,//最新价格
    var total_price: Float = 0f,//累计总价
    var reward_sum: Int = 0,
    var audit_status: Int = 0,  //0正在审核中，1审核通过，2违规
    var thumbnail: String = "",  //封面数据
    var images: List<NovelCoverBean> = ArrayList(),//封面数据
    var red_envelope_count:Int = 0,//发送总数
    var red_envelope_unexpired:Int = 0,//未拆过的红包
    var red_envelope_unexpired_read:Int = 0,//作者本人使用，未拆封的本书的红包
    var month_ticket_sum: Int = 0,
    var flowerCount: Int = 0,
    var has_fav: Boolean = false,  //false未收藏， true收藏
    var has_praise: Boolean = false,  //false未点赞， true点赞
    var status: Int = 0,//审核状态 //status  0待审核 2一级审核通过 4二级审核通过 8推荐
    var is_recommend: Int = 0,//曾经推荐过
    var compex_score: Int = 0,
    var recommend_text: String = "",
    var is_full_paid: Boolean=false, //原来是否是全价订阅的,每次结账以后
    var fullBuyTxt: String="", //全价订阅的的金额,每次结账以后
    var doufubei5ps:String="",//用逗腐呗点赞的
    var has_permissions: Int = 0, //-1 作者无法评论，0 允许所有人评论，1 仅允许已登录的用户评论， 2 仅允许已订阅的用户评论
    var hot_comments:List<NovelCommentBean> = ArrayList(), // 本书的热评
    val object_type: Int = 0,//7是猜你喜欢，8是活动推荐banner
    var lastReadPosition:Int=0,
    var lastReadSectionId:Int=0,
    var full_activity: NovelActivityBean= NovelActivityBean(),
    val invitation_desc: String = "",        // 阅读任务文字提示
    val ip_tags:  List<String> = ArrayList(),        // IP标签，返回字符串的list
    val copyright: String = "",             // 书籍授权信息，目前用于 IP授权
    val activity_link: NovelActivityLinkBean = NovelActivityLinkBean(),      // 活动跳转链接，包括横幅，封面左上角标等活动入口卡片的链接
    val activity_banner: List<BannerModel> = ArrayList()
) : Serializable {

}
