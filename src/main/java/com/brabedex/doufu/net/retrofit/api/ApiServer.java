/*
 * Declares the HTTP endpoints that the app's Retrofit client calls for novels, comics, CP content,
 * banners, favorites, reading history, comments, backups, tags and app updates. Each method maps
 * to one request. Its annotation picks GET or POST and the path, @Query and @Field place arguments
 * in the query string or a form-encoded body, and @Url lets the caller pass a whole address. Most
 * methods return an RxJava 1 Observable that runs the request when subscribed, while a few return
 * a Call over a raw ResponseBody so the caller can parse the body itself. Several GETs add a
 * header built from CACHE whose value is a lifetime count.
 */
package com.brabedex.doufu.net.retrofit.api;

import com.brabedex.doufu.bean.AuthorInfoBean;
import com.brabedex.doufu.bean.CartoonDayBean;
import com.brabedex.doufu.bean.CategoryGsonBean;
import com.brabedex.doufu.bean.CategoryPlusGsonBean;
import com.brabedex.doufu.bean.CollectExistGsonBean;
import com.brabedex.doufu.bean.CollectUnReadBean;
import com.brabedex.doufu.bean.ComicRecommendGsonBean;
import com.brabedex.doufu.bean.ConfigGsonBean;
import com.brabedex.doufu.bean.DFHomeBannerBean;
import com.brabedex.doufu.bean.DFHomeCategoryBean;
import com.brabedex.doufu.bean.DFHomeCategoryGson;
import com.brabedex.doufu.bean.DynamicStatusGsonBean;
import com.brabedex.doufu.bean.LimitTimeGsonBean;
import com.brabedex.doufu.bean.MarketNovelNoticeBean;
import com.brabedex.doufu.bean.NovelChaptersGsonBean;
import com.brabedex.doufu.bean.NovelEditHistoryGsonBean;
import com.brabedex.doufu.bean.NovelPublicTipsGson;
import com.brabedex.doufu.bean.NovelRecommendGsonBean;
import com.brabedex.doufu.bean.NovelSortDataBean;
import com.brabedex.doufu.bean.NovelUploadBackupGsonBean;
import com.brabedex.doufu.bean.ResponseCPLibBean;
import com.brabedex.doufu.bean.ResponseMoreBannerBean;
import com.brabedex.doufu.bean.RiskWordGson;
import com.brabedex.doufu.bean.TagModelGsonBean;
import com.brabedex.doufu.bean.TagRecommendGsonBean;
import com.brabedex.doufu.bean.UserLogGsonBean;
import com.brabedex.doufu.bean.appupdate.UpdateInfo;
import com.brabedex.doufu.bean.base.BaseResponseBean;
import com.brabedex.doufu.bean.base.BaseResponseListBean;
import com.brabedex.doufu.bean.base.ResponseBaseBean;
import com.brabedex.doufu.bean.cartoon.CartoonBannerGson;
import com.brabedex.doufu.bean.cartoon.CartoonDetailGsonBean;
import com.brabedex.doufu.bean.cartoon.CartoonReadTicketGsonBean;
import com.brabedex.doufu.bean.cartoon.PayCartoonGsonBean;
import com.brabedex.doufu.bean.cartoon.ResponseMoreBannerCartoonBean;
import com.brabedex.doufu.bean.cp.ItemCpRankBean;
import com.brabedex.doufu.bean.cp.NovelCPBanner;
import com.brabedex.doufu.bean.cp.ResponseChangeHotCp;
import com.brabedex.doufu.bean.cp.ResponseCpIndexDataBean;
import com.brabedex.doufu.bean.cp.ResponseCpRankList;
import com.brabedex.doufu.bean.novel.ChatNovelCategoryGsonBean;
import com.brabedex.doufu.bean.novel.ChatNovelTopicGsonBean;
import com.brabedex.doufu.bean.novel.GetVipTicketGsonBean;
import com.brabedex.doufu.bean.novel.ImageGsonBean;
import com.brabedex.doufu.bean.novel.NovelPayInfoGsonBean;
import com.brabedex.doufu.bean.novel.NovelRankItemSortBean;
import com.brabedex.doufu.bean.novel.NovelShowADInfoGsonBean;
import com.brabedex.doufu.bean.novel.NovelSubGsonBean;
import com.brabedex.doufu.bean.novel.PersonalLikeGsonBean;
import com.brabedex.doufu.bean.novel.VipTopicGsonBean;
import com.brabedex.doufu.data.protocol.ResultIntBean;
import com.brabedex.doufu.data.protocol.ResultStringBean;
import com.brabedex.doufu.data.protocol.comment.CommentDetailGson;
import com.brabedex.doufu.data.protocol.comment.SendCommentGson;
import com.brabedex.doufu.model.comment.NovelCommentListGson;
import com.brabedex.doufu.model.novel.bean.NovelAttentionBean;
import com.brabedex.doufu.model.novel.bean.NovelBookListGson;
import com.brabedex.doufu.model.novel.bean.NovelBuyBean;
import com.brabedex.doufu.model.novel.bean.NovelCategoryGroupGson;
import com.brabedex.doufu.model.novel.bean.NovelCategoryGson;
import com.brabedex.doufu.model.novel.bean.NovelChapterListGson;
import com.brabedex.doufu.model.novel.bean.NovelPraiseCommentBean;
import com.brabedex.doufu.model.novel.bean.NovelRecommendGson;
import com.brabedex.doufu.model.novel.bean.NovelSettingReviewBeanGson;
import com.brabedex.doufu.model.novel.bean.NovelShareRankGson;
import com.brabedex.doufu.model.novel.gson.NovelDetailGson;
import com.brabedex.doufu.model.user.UserDetailBean;
import com.brabedex.doufu.model.user.UserPosterBean;
import com.brabedex.doufu.services.history.ReadRecordGson;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiServer {
    /**
     * Paths that start with "/" resolve against the host root of the base URL. With this value as
     * the base, "/favorite/add" becomes this host followed by that path.
     */
    String BASE_URL = "https://api.readerapp.example";
    String CACHE_KEY = "DoufuCache";
    /**
     * Concatenating two constants yields a compile-time constant, which annotation values require.
     * CACHE + 24 * 60 * 60 multiplies first and folds to "DoufuCache:86400", a DoufuCache header
     * with value 86400, while CACHE + 200 gives the value 200.
     */
    String CACHE = CACHE_KEY + ":";



    /**
     * Sends novel_id and object_type as a form body; the Java name book_type has no effect on the
     * request.
     */
    @POST("/Novel/BatchBuy") @FormUrlEncoded Observable<BaseResponseBean<NovelBuyBean>> buyAllChapter(
        @Field("novel_id") int novelId, @Field("object_type") int book_type);


    /**
     * 获取数据
     */
    @GET("/banner/get?place=select.index") Observable<BaseResponseBean<List<DFHomeBannerBean>>> getChoiceBanner();

    /**
     * The banner place is fixed inside the path, unlike getCartoonBanner, which takes place as a
     * query argument.
     */
    @GET("/banner/get?place=vip.block") Observable<BaseResponseBean<List<DFHomeBannerBean>>> getVipBanner();

    /**
     * Retrofit appends the place argument to this path as "?place=…", so one method serves any
     * banner slot.
     */
    @GET("/index.php/banner/get/") Observable<CartoonBannerGson> getCartoonBanner(@Query("place") String place);


    /**
     * Reaches the same banner endpoint with a fixed place but a BaseResponseBean list wrapper,
     * while getCartoonBanner gets a CartoonBannerGson.
     */
    @GET("/index.php/banner/get?place=chatnovel.index") Observable<BaseResponseBean<List<DFHomeBannerBean>>> getChatNovelBanner();


    /**
     * 获取banner数据
     */
    @GET
    @Headers(CACHE + 24 * 60 * 60) //24小时 缓存
    Observable<ResponseMoreBannerBean> getMoreBanner(@Url String url);

    /**
     * Takes a full address from the caller like getMoreBanner above but adds no cache header, so
     * every call goes out with no lifetime attached.
     */
    @GET
    Observable<ResponseMoreBannerCartoonBean> getMoreBannerCartoon(@Url String url);

    /**
     * The object_type field distinguishes what kind of item the id refers to; both values are sent
     * as strings.
     */
    @POST("/favorite/add")
    @FormUrlEncoded
    Observable<ResponseBaseBean> addCollect(@Field("id") String comic_id, @Field("object_type") String type);
    /**
     * Mirrors addCollect with the same two fields against the remove path, so a caller can undo an
     * add by passing the same id and type.
     */
    @POST("/favorite/remove")
    @FormUrlEncoded
    Observable<ResponseBaseBean> removeCollect(@Field("id") String comic_id, @Field("object_type") String type);

    /**
     * Sends the same id and object_type pair as the add and remove calls, but in the query string
     * because this is a GET.
     */
    @GET("/favorite/has_add")
    Observable<CollectExistGsonBean> judgeCollectExist(@Query("id") String comic_id, @Query("object_type") String type);
    /**
     * Takes no arguments, so the request carries no user or item key in its query.
     */
    @GET("/favorite/collect_updated_count")
    Observable<CollectUnReadBean> getCollectUnRead();



    //-----------------------------漫画------------漫画-----------------
    @GET("/comics/detail")
    Observable<CartoonDetailGsonBean> getCartoonAllDetail(@Query("id") String id);
    /**
     * Returns the same CartoonDetailGsonBean type as getCartoonAllDetail, so one parser handles
     * both paths.
     */
    @GET("/comics/all_chapter")
    Observable<CartoonDetailGsonBean> getCartoonAllChapters(@Query("id") String id);

    /**
     * 获取漫画首页数据
     */
    @GET("/index.php/comics/comics_entrance?old=1&")
    Observable<ResponseCpIndexDataBean> getCartoonIndexList();

    /**
     * 获取漫画最近更新列表
     */
    @Headers(CACHE + 200)
    @GET("/index.php/comics/recent")
    Observable<CartoonDayBean> cartoonTips(@Query("last") String last, @Query("size") int size,@Query("transfered")int transfered);

    /**
     * 获取漫画推荐
     */
    @GET("/Search/HotComics")
    Observable<ComicRecommendGsonBean> getComicRecommendInSearch();

    /**
     * 获取漫画阅读券
     */
    @GET("/getMyComicReadTicketId")
    Observable<CartoonReadTicketGsonBean> getCartoonReadTicket(@Query("comic_id") String comic_id);

    /**
     * 上传漫画付费数据以及 付费返回打赏卷是否可以使用数据
     */
    @POST("/Comic/Buy")
    @FormUrlEncoded
    Observable<PayCartoonGsonBean> payCartoon(@Field("comic_id") String comic_id, @Field("chapter_id") String chapter_id,
                                              @Field("auto_pay") String auto_pay, @Field("read_ticket_id") String read_ticket_id);

    //----------------------------------------------


    /**
     * 获取数据
     */
    @GET("/config/getGlobalConfig") Observable<ConfigGsonBean> getGlobalConfig(
        @Query("device_id") String deviceId, @Query("simulator") int simulator);

    /**
     * 获取用户头像、小说列表信息
     *
     * @param userId 终点作者编号
     */
    @GET("/user/author/info") Observable<BaseResponseBean<UserDetailBean>> getUserDetail(
        @Query("user_id") int userId);

    /**
     * 获取作者小说列表信息
     *
     * @param userId 终点作者编号
     */
    @GET("/user/author/novels") Observable<BaseResponseBean<UserDetailBean>> getUserNovelList(
        @Query("user_id") int userId);

    /**
     * 获取作者的海报信息
     *
     * @param userId 终点作者编号
     */
    @GET("/user/author/poster") Observable<BaseResponseBean<UserPosterBean>> getUserPoster(
        @Query("user_id") int userId);

    /**
     * 首页的topic
     */
    @GET("/select/home") Call<ResponseBody> getChoiceTopic(@Query("young") int young);

    /**
     * 获取相关小说推荐
     */
    @GET("/relating/relating_novel") Observable<BaseResponseBean<NovelRecommendGson>> getNovelRecommend(
        @Query("user_id") int user_id, @Query("novel_id") int novel_id, @Query("size") int size,
        @Query("begin") int begin);

    /**
     * 获取免费vip状态
     */
    @GET("/vip/vipState") Call<ResponseBody> getVipState();

    /**
     * 获取vip列表
     */
    @GET("/vip/vipBlocks") Call<ResponseBody> getVipTopic();

    /**
     * 获取CP分类
     */
    @GET("/index.php/cp/category/") Observable<ItemCpRankBean> getCpRankBean();

    /**
     * 获取CP数据
     */
    @GET("/index.php/cp/cp_data") Observable<ResponseCPLibBean> getCPLibListResponse();

    /**
     * 获取vip 专题
     */
    @GET Observable<VipTopicGsonBean> getVipTopic(@Url String url);
    /**
     * Requests whatever full address the caller gives and parses the body as ImageGsonBean.
     */
    @GET Observable<ImageGsonBean> getImageData(@Url String url);
    @GET
    Observable<BaseResponseBean<NovelCategoryGson>> getNovelCategoryList(@Url String url, @Query("last") int last,
        @Query("data") String data, @Query("sub_tag") String sub_tag);

    //CP小说书单首页
    @GET Observable<BaseResponseBean<NovelCategoryGroupGson>> getNovelCategoryGroupByUrl(
        @Url String url);

    //vip书籍限时免费
    @GET Observable<LimitTimeGsonBean> getLimitTimeData(@Url String url);

    //获取小说章节列表
    @GET("/novel/chapter_list") Observable<BaseResponseBean<NovelChapterListGson>> getNovelChapterList(
        @Query("novel_id") int novel_id);

    /**
     * 获取小说详情
     */
    @GET("/topic/novel") Observable<BaseResponseBean<NovelDetailGson>> getNovelDetails(
        @Query("topic_id") int topic_id);

    /**
     * 上传用户日志
     */
    @FormUrlEncoded
    @POST("/data/upload")
    Observable<UserLogGsonBean> uploadUserLog(@Field("info") String info);

    /**
     * The author details go as a single info form field, so the caller must serialise them into
     * that string beforehand.
     */
    @FormUrlEncoded @POST("/authorInfo/setAuthorInfo") Observable<BaseResponseBean<AuthorInfoBean>> setAuthorInfo(
        @Field("info") String info);

    /**
     * Both category loaders take a full address from the caller; this one parses into
     * CategoryGsonBean.
     */
    @GET Observable<CategoryGsonBean> getCategoryData(@Url String url);

    /**
     * Same pattern as getCategoryData with the wider CategoryPlusGsonBean type.
     */
    @GET Observable<CategoryPlusGsonBean> getCategoryPlusData(@Url String url);

    /**
     * Takes no arguments; the request names no user in its query.
     */
    @GET("/Novel/getAllNovelsByUid") Observable<NovelChaptersGsonBean> getAllNovelsByUid();

    //漫画 小说的打包上传
    @FormUrlEncoded @POST("/Novel/uploadMyAllBackUp") Observable<NovelUploadBackupGsonBean> uploadMyAllBackUp(
        @Field("array") String array);

    /**
     * Sends one backup as the data field, while uploadMyAllBackUp sends many under the array field
     * and returns a richer bean.
     */
    @FormUrlEncoded @POST("/Novel/uploadMySingleBackUp") Observable<ResponseBaseBean> uploadMySingleBackUp(
        @Field("data") String data);

    /**
     * 获取版本数据
     */
    @GET("/index.php/apk/info/get") Observable<UpdateInfo> getUpdateInfo(
        @Query("apk_version_name") String apkVersionName, @Query("apk_version_code") int apkVersionCode,
        @Query("user_id") String userId, @Query("apk_device_info") String apkDeviceInfo,
        @Query("sdk_version") int sdkVersion);

    /**
     * 下载更新apk
     *
     * @param url apk下载地址
     */
    @Streaming @GET Observable<Response<ResponseBody>> getUpdateApkFile(@Url String url);


    /**
     * 获取小说章节的备份历史
     */
    @GET("/Novel/getNovelBackUps") Observable<NovelEditHistoryGsonBean> getNovelEditHistory(
        @Query("novel_id") String novel_id, @Query("chapter_id") String chapter_id);

    /**
     * Posts data together with backup_id as a long, which is wider than the int ids used by most
     * other methods here.
     */
    @FormUrlEncoded @POST("/Novel/resetBackUp") Observable<ResponseBaseBean> resetBackUp(
        @Field("data") String data, @Field("backup_id") long backup_id);

    /**
     * 获取书架信息
     */
    @GET("/readHistory/getBookshelfData") Observable<ReadRecordGson> getBookshelfData();

    /**
     * 获取所有历史记录信息
     */
    @GET("/readHistory/getReadHistory") Observable<ReadRecordGson> getReadHistory(
        @Query("size") int size, @Query("last") int last);

    /**
     * 获取历史记录的某一条
     */
    @GET("/readHistory/getInfo") Observable<ReadRecordGson> getInfo(@Query("novel_id") String novel_id,
        @Query("type") int type);

    /**
     * 添加历史记录
     */
    @FormUrlEncoded @POST("/readHistory/addOrUpdateData") Observable<ResponseBaseBean> addOrUpdateDataReadHistory(
        @Field("novel_id") String novel_id, @Field("section_id") String chapter_id,
        @Field("position") int offset, @Field("name") String name, @Field("img_url") String img_url,
        @Field("progress") String progress, @Field("all_num") int all_num, @Field("type") int type);

    /**
     * 删除某条历史记录
     */
    @FormUrlEncoded @POST("/readHistory/deleteData") Observable<ResponseBaseBean> deleteReadHistoryData(
        @Field("novel_id") String novel_id, @Field("type") int type);

    /**
     * 删除所有的历史记录
     */
    @POST("/readHistory/deleteAllData") Observable<ResponseBaseBean> deleteReadHistoryAllData();

    /**
     * 移动历史记录
     */
    @FormUrlEncoded @POST("/readHistory/moveData") Observable<ResponseBaseBean> moveReadHistory(
        @Field("data") String data, @Field("force") int force);

    /**
     * 统计阅读数量
     */
    @FormUrlEncoded @POST("/journals/stat_read") Observable<ResponseBaseBean> statRead(
        @Field("id") String id);

    /**
     * 动态是否是公开状态
     */
    @FormUrlEncoded @POST("/Dynamic/setStatus") Observable<DynamicStatusGsonBean> setDynamicStatus(
        @Field("status") int dynamic_flag);

    /**
     * Uses a caller-given URL with the 86400 cache header. It returns the same
     * ResponseCpIndexDataBean as getCartoonIndexList and getCpIndexData.
     */
    @GET @Headers(CACHE + 24 * 60 * 60) //24小时
    Observable<ResponseCpIndexDataBean> getNovelTopic(@Url String url);

    /**
     * Has a fixed path with no arguments, carrying the 86400 header.
     */
    @GET("/index.php/cp/banner/") @Headers(CACHE + 24 * 60 * 60) //24小时
    Observable<BaseResponseBean<NovelCPBanner>> getNovelCPBanner();

    @GET("/index.php/new_home/new_fanfiction/recommend?type=1") @Headers(CACHE + 24 * 60 * 60) //24小时
    Observable<ResponseCpIndexDataBean> getCpIndexData();

    /**
     * The fixed id stays in the path, and Retrofit appends last as "&last=…" for paging.
     */
    @GET("/index.php/topics/cp_info?id=1403")
    Observable<ResponseChangeHotCp> getChangeHotCpTag(@Query("last") String last);

    /**
     * Carries the value 200, far below the 86400 used on the day-long requests, so this list gets
     * a much shorter lifetime.
     */
    @GET
    @Headers(CACHE + 200)
    Observable<ResponseCpRankList> getCpRankList(@Url String url);

    /**
     * Shares its return type with getNovelCategory below. This variant has a fixed path and
     * filters by sexType, while that one takes a whole URL.
     */
    @GET("/index.php/entrance_item/cp/") @Headers(CACHE + 24 * 60 * 60) //24小时
    Observable<BaseResponseBean<List<DFHomeCategoryBean>>> getNovelCpCategory(
        @Query("sexType") String sexType);

    /**
     * Takes a caller-given URL with the 86400 header, returning the same list type as
     * getNovelCpCategory.
     */
    @GET @Headers(CACHE + 24 * 60 * 60) //24小时
    Observable<BaseResponseBean<List<DFHomeCategoryBean>>> getNovelCategory(@Url String url);

    /**
     * Wraps the result in BaseResponseListBean rather than the BaseResponseBean-of-List used by
     * the neighbouring entrance_item calls.
     */
    @GET("/index.php/entrance_item/bbs/") @Headers(CACHE + 24 * 60 * 60) //24小时
    Observable<BaseResponseListBean<MarketNovelNoticeBean>> getNovelSpeaker(
        @Query("sexType") String sexType);

    /**
     * One of two overloads. This one builds the query from sexType and version and carries the 200
     * header.
     */
    @GET("/index.php/entrance_item/rank_list") @Headers(CACHE + 200)
    Observable<NovelRankItemSortBean> getNovelRankItemSort(@Query("sexType") String sexType,
        @Query("version") int version);

    /**
     * The overload taking a full URL keeps the same 200 header and return type, so both paths feed
     * the same parser.
     */
    @GET @Headers(CACHE + 200)
    Observable<NovelRankItemSortBean> getNovelRankItemSort(@Url String url);

    /**
     * Has no cache header, so unlike the rank and category calls around it, each call carries no
     * lifetime.
     */
    @GET("/index.php/albums/search_rule_info") Observable<NovelSortDataBean> getNovelSortDataBean();

    /**
     * Takes a caller-given URL with no cache header, unlike getNovelBanner just below.
     */
    @GET
    Observable<BaseResponseBean<DFHomeCategoryGson>> getChoiceCategoryDetail(@Url String url);

    /**
     * Gets the banner list from a caller-given URL under the 86400 header.
     */
    @GET @Headers(CACHE + 24 * 60 * 60) //24小时
    Observable<BaseResponseBean<List<DFHomeBannerBean>>> getNovelBanner(@Url String url);

    /**
     * The type=select filter is built into the path, so this method takes no arguments.
     */
    @GET("/new_home/new_home/entrance?type=select") @Headers(CACHE + 24 * 60 * 60) //24小时
    Observable<BaseResponseBean<List<DFHomeCategoryBean>>> getChoiceCategory();

    //发表模块-设置页 获得设置说明
    @GET("/index.php/member/prompt")
    Observable<NovelPublicTipsGson> getNovelPublishTips(@Query("object_type") int objectType);

    /**
     * Passes last as a String for paging, with sexType and a day-long cache header.
     */
    @GET("/index.php/novel/personal_recommend/") @Headers(CACHE + 24 * 60 * 60) //24小时
    Observable<PersonalLikeGsonBean> getNovelPersonalLike(@Query("sexType") String sexType,
        @Query("last") String last);

    /**
     * The Java argument categoriesString is sent under the query key last, and type under types;
     * only the annotation strings decide the keys.
     */
    @GET("/index.php/search/cps/") @Headers(CACHE + 24 * 60 * 60) //24小时
    Observable<NovelSubGsonBean> getNovelSub(@Query("last") String categoriesString,
        @Query("types") int type, @Query("size") int size);

    /**
     * Sends novel_id as an int, while getNovelShowADInfo below sends the same key as a String.
     */
    @GET("/novel/auditing_info") Observable<BaseResponseBean<NovelSettingReviewBeanGson>> getNovelSettingReview(
        @Query("novel_id") int novel_id);

    /**
     * novel_id is a String here and goes into the query unchanged.
     */
    @GET("/Novel/getShowADInfo") Observable<NovelShowADInfoGsonBean> getNovelShowADInfo(
        @Query("novel_id") String novel_id);

    /**
     * Posts the id and an int object_type as a form body to the Collect path rather than the
     * favorite paths.
     */
    @FormUrlEncoded @POST("/Collect/cancelReadMark") Observable<ResponseBaseBean> cancelReadMark(
        @Field("id") String id, @Field("object_type") int object_type);

    /**
     * Hits the same /favorite/add path as addCollect but sends int fields plus a uid field, and
     * declares the raw BaseResponseBean type.
     */
    @FormUrlEncoded @POST("/favorite/add") Observable<BaseResponseBean> collectNovel(
        @Field("uid") int uid, @Field("object_type") int book_type, @Field("id") int novelId);

    //书籍详情页-取消收藏
    @FormUrlEncoded @POST("/favorite/remove") Observable<BaseResponseBean> cancelCollectNovel(
        @Field("uid") int uid, @Field("object_type") int book_type, @Field("id") int novelId);

    /**
     * 创建评论
     *
     * @param topic_id   主题id
     * @param comment_id 评论id
     * @param reply_id   回复id
     * @param type       1-章节评论，2-书籍评论
     * @param content    内容
     */
    @GET("/new_comment/novel_comment/send_comment")
    Observable<BaseResponseBean<SendCommentGson>> sendNovelComment(
        @Query("topic_id") int topic_id, @Query("comment_id") int comment_id,
        @Query("reply_id") int reply_id, @Query("type") int type, @Query("content") String content);

    /**
     * 删除评论
     */
    @GET("/new_comment/novel_comment/remove")
    Observable<BaseResponseBean<ResultIntBean>> deleteComment(@Query("comment_id") int comment_id,
        @Query("reply_id") int reply_id);

    /**
     * 获得评论列表
     */
    @GET("/new_comment/novel_comment/novel")
    Observable<BaseResponseBean<NovelCommentListGson>> getNovelComments(
        @Query("id") int topic_id, @Query("last") int last);

    /**
     * 整本购买
     */
    @FormUrlEncoded @POST("/full_buy/buy") Observable<BaseResponseBean<NovelBuyBean>> buyTheBook(
        @Field("object_id") int topic_id, @Field("object_type") int type);

    /**
     * Uses the same attention_user_uid field as attentionUser but returns a String payload instead
     * of NovelAttentionBean.
     */
    @FormUrlEncoded @POST("/user/msg_center/cancel_attracted") Observable<BaseResponseBean<String>> cancelAttentionUser(
        @Field("attention_user_uid") int user_id);

    /**
     * Posts the target user's id as attention_user_uid and returns the resulting attention state
     * as NovelAttentionBean.
     */
    @FormUrlEncoded @POST("/user/msg_center/user_attracted") Observable<BaseResponseBean<NovelAttentionBean>> attentionUser(
        @Field("attention_user_uid") int user_id);

    //删除评论点赞
    @GET("/new_comment/novel_comment/comment_unlike") Observable<BaseResponseBean<ResultStringBean>> cancelCommentLike(
        @Query("id") int comment_id);

    //添加评论点赞
    @GET("/new_comment/novel_comment/comment_like") Observable<BaseResponseBean<ResultStringBean>> addCommentLike(
        @Query("id") int comment_id);

    /**
     * Reaches the comment_like path that addCommentLike calls by GET, but as a form POST returning
     * NovelPraiseCommentBean instead of ResultStringBean.
     */
    @FormUrlEncoded @POST("/new_comment/novel_comment/comment_like")
    Observable<BaseResponseBean<NovelPraiseCommentBean>> praiseComment(@Field("id") int comment_id);

    /**
     * The POST counterpart of cancelCommentLike, sending the same id key in a form body.
     */
    @FormUrlEncoded @POST("/new_comment/novel_comment/comment_unlike")
    Observable<BaseResponseBean<NovelPraiseCommentBean>> cancelPraiseComment(
        @Field("id") int comment_id);

    /**
     * Fetches one comment by id, with last used as a paging offset as in getNovelComments.
     */
    @GET("/new_comment/novel_comment/comment_detail")
    Observable<BaseResponseBean<CommentDetailGson>> getCommentDetail(@Query("id") int id,
        @Query("last") int last);

    //小说分享的get接口
    @GET("/sharerecords/get_shares") Observable<BaseResponseBean<NovelShareRankGson>> getNovelShareRank(
        @Query("object_id") int object_id);

    //获取风险词
    @GET("/writing/risk_words") Observable<RiskWordGson> getRiskWords();

    /**
     * Looks up book lists by an int novel_id in the query.
     */
    @GET("/Booklist/Related") Observable<BaseResponseBean<NovelBookListGson>> getNovelBookList(
        @Query("novel_id") int novel_id);

    /**
     * Sends object_id and object_type as query values even though the request claims a ticket.
     */
    @GET("/vip/getVipFreeTicket")
    Observable<GetVipTicketGsonBean> getVipTicket(@Query("object_id") int object_id, @Query("object_type") int object_type);

    /**
     * Takes no arguments and parses the entrance data into ChatNovelCategoryGsonBean.
     */
    @GET("/chatnovel/entrance")
    Observable<ChatNovelCategoryGsonBean> getChatNovelCategory();

    /**
     * The firstLoad flag is an int query value, so the caller passes a number rather than a
     * boolean.
     */
    @GET("/chatnovel/blocks")
    Observable<ChatNovelTopicGsonBean> getChatNovelTopic(@Query("firstLoad")int firstLoad);

    /**
     * novel_id goes as a String, unlike the int novel_id in getNovelChapterList.
     */
    @GET("/Novel/BuyInfo")
    Observable<NovelPayInfoGsonBean> getNovelPayInfo(@Query("novel_id")String novelId);

    /**
     * Sends sexuality as an int with a String topic_id.
     */
    @GET("/novelTag/getGovernmentTags")
    Observable<TagModelGsonBean> getGovernmentTags(@Query("sexuality") int sexuality, @Query("topic_id") String topicId);

    /**
     * Besides sexuality, sends the key string and a single_page int flag.
     */
    @GET("/novelTag/getRecommendTags")
    Observable<TagRecommendGsonBean> getRecommendTags(@Query("sexuality") int sexuality, @Query("key") String key,
        @Query("single_page") int singlePage);

    /**
     * Shares the single_page flag with getRecommendTags and adds type and size.
     */
    @GET("/search/get_popular_keywords_plus")
    Observable<NovelRecommendGsonBean> getNovelRecommendInSearch(@Query("type") int type,
        @Query("single_page") int singlePage, @Query("size") int size);

}
