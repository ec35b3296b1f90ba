/*
 * Builds and sends HTTP requests for the reader's home, chapter, purchase, share and bookshelf
 * features. Each request method fills a new HttpRequestObject with a handle type constant, a URL
 * and the caller's listener, then passes it to HttpUtil as a GET (parameters in the query string)
 * or a POST (NameValuePair form fields). The listener tells responses apart by handle type. The
 * class is an eagerly created singleton whose own handleResponse does nothing. Helpers countStr,
 * albumsSort and addSplit adapt caller-supplied URLs before paging parameters are appended.
 */
package com.brabedex.doufu.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brabedex.doufu.bean.CommentDataBean;
import com.brabedex.doufu.listener.HttpResponseListener;
import com.brabedex.doufu.net.httputils.HttpRequestObject;
import com.brabedex.doufu.net.httputils.HttpResponseObject;
import com.brabedex.doufu.net.httputils.HttpUtil;
import com.brabedex.doufu.services.personalcenter.AccountService;
import com.brabedex.doufu.ui.activity.BrowseActivity;
import com.brabedex.doufu.util.DiaobaoUtil;
import com.brabedex.doufu.util.StringUtil;
import com.brabedex.doufu.util.TextUtil;
import com.brabedex.doufu.util.UIUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing HttpResponseListener lets the singleton itself be passed as a listener, but its
 * handler below ignores every response.
 */
public class HomeMainServices extends BaseService implements HttpResponseListener {

	/**
	 * These values are passed to setHandleType, so a listener shared across several requests can
	 * tell which one a response belongs to.
	 */
	public final static int HANDLE_TYPE_LOAD_SECTION_NOVEL = 3004;//加载小说章节列表loadNovelSectionList;
	public final static int HANDLE_TYPE_LOAD_NOVEL_DETAILS = 3005;//小说内容
	public final static int HANDLE_TYPE_DOWN_NOVEL = 3011;//下载小说
	public final static int HANDLE_TYPE_LOAD_ALBUMS = 3012;//专辑
	public final static int HANDLE_TYPE_LOAD_SQUARE = 3013;//广场数据
	public final static int HANDLE_TYPE_LOAD_MORE_ALBUMS = 3017;//更多专辑
	public final static int HANDLE_TYPE_MORE_RECOMMEND_NOVEL = 3017;//更多热门小说
	public final static int HANDLE_TYPE_REFRESH_RECOMMEND_NOVEL = 3018;//刷新热门小说
	public final static int HANDLE_TYPE_LOAD_RANK = 3022;//排行榜
	/** 用户须知界面 */
	public final static int HANDLE_TYPE_NEED_PROTOCOL = 3024;
	public static final int HANDLE_TYPE_SHARE_URL = 3025;
	public static final int HANDLE_TYPE_NOVEL_PAY_ALL_URL = 3028;

	public final static int HANDLE_TYPE_HOMENOVELBOOKSELF = 5001;
	/** 书架接口handle */
	public final static int HANDLE_TYPE_HOMENOVELBOOKSELFMARKET = 4009;
	/** 书架积分福利接口handle */
	public final static int HANDLE_TYPE_HOMENOVEL_WELFARE = 5004;
	
	/** 全本付费 */
	public final static int HANDLE_TYPE_HOMENOVEL_NOVELCATEGORY_MORE = 5008;
	/** 买章节 **/
	public final static int HANDLE_TYPE_BUY_CHARTER = 7003;
	/** 试读点击自动付费 **/
	public final static int HANDLE_TYPE_AUTO_PAY = 7004;
	/** 书架推广接口 */
	public final static int HANDLE_TYPE_BOOKSELF_POPULARIZE = 7007;

	/**
	 * Created when the class loads; with the private constructor, getInstance is the only way to
	 * reach it.
	 */
	private static HomeMainServices instance = new HomeMainServices();

	private HomeMainServices() {
	}

	public static HomeMainServices getInstance() {
		return instance;
	}

	/**
	 * 分享统计
	 * 
	 * @param shareSrc
	 *            参数类型
	 * @param objecttype
	 *            内容类型
	 * @param objectId
	 *            内容id
	 */
	public static void shareStatistics(final Context context,
			String shareSrc, String objecttype, String objectId, String shareUrl) {
		// Records the share with a null listener, so that response is not handled here. It then
		// uploads the share score at once, without waiting for the first request; only the score
		// response produces user feedback.
		HomeMainServices.getInstance().getShareUrlRequest(objectId,
				objecttype, null, shareUrl);
		UGCMainService.getInstance().uploadShareScore(objectId, shareSrc,
				objecttype, new HttpResponseListener() {

					@Override
					public void handleResponse(int handleType,
							HttpResponseObject httpResponseObject) {
						String tips = "";
						try {
							// Status 0 counts as success: the dialog is dismissed and
							// "score_result" is read into a CommentDataBean. A score of 5 gives
							// the reward toast; a score of 0 gives the daily-limit toast.
							if (httpResponseObject.getStatus() == 0) {
								UIUtil.dismissDialog();
								JSONObject jsonObject = (JSONObject) httpResponseObject
										.getData();
								CommentDataBean commentDataBean = new CommentDataBean();
								commentDataBean.setJson(jsonObject
										.getJSONObject("score_result"));
								if (0 != Integer.valueOf(
										commentDataBean.getScore()).intValue()) {
									tips = "分享成“攻” +5豆子";
								} else {
									tips = "分享成“攻” 今日回复分已赚满~";
								}

								UIUtil.toastMessage(context, tips);
							} else {
								// Any non-zero status shows the error text DiaobaoUtil derives
								// from the response instead of a score message.
								UIUtil.toastMessage(context, DiaobaoUtil
										.getErrorTips(httpResponseObject));
							}
						} catch (JSONException ex) {
							ex.printStackTrace();
						}
					}
				});
	}

	/**
	 * Responses routed to this instance are dropped.
	 */
	public void handleResponse(int action,
			HttpResponseObject httpResponseObject) {
	}

	/**
	 * 加载广场数据
	 * 
	 * @param listener
	 */
	public void loadSquarelList(HttpResponseListener listener) {
		HttpRequestObject requestObject = new HttpRequestObject();
		requestObject.setHandleType(HANDLE_TYPE_LOAD_SQUARE);
		// Takes no parameters; the whole square feed comes from one fixed GET.
		requestObject.setUrl("https://api.novelhub.example/index.php/square");
		requestObject.setListener(listener);
		HttpUtil.sendGetRequest(requestObject);
	}

	/**
	 * 加载小说章节列表
	 * 
	 * @param listener
	 * @param novelid
	 * @param lastChapterId
	 * @param sort
	 *            排序，为空时默认 "2"
	 */
	public void loadNovelSectionList(HttpResponseListener listener,
			String novelid, String lastChapterId, String sort) {
		String sortStr = sort;
		// Null or empty sort falls back to order "2". The page size is fixed at 10, and
		// lastChapterId is concatenated unencoded as the paging cursor.
		if (null == sort || TextUtil.isEmpty(sort)) {
			sortStr = "2";
		}
		HttpRequestObject requestObject = new HttpRequestObject();
		requestObject.setHandleType(HANDLE_TYPE_LOAD_SECTION_NOVEL);
		requestObject
				.setUrl("https://api.novelhub.example/index.php/post/topic?topic_id="
						+ novelid + "&size=10" + "&last=" + lastChapterId
						+ "&order=" + sortStr);
		requestObject.setListener(listener);
		HttpUtil.sendGetRequest(requestObject);
	}

	public void loadNovelSectionListNew(HttpResponseListener listener,
			String novelid, String sort) {
		HttpRequestObject requestObject = new HttpRequestObject();
		requestObject.setHandleType(HANDLE_TYPE_LOAD_SECTION_NOVEL);

		// Only null or "0" keeps the server's default order; any other value, for example "1",
		// adds "&order=desc".
		if (null == sort || sort.equals("0")) {
			requestObject
					.setUrl("https://api.novelhub.example/index.php/novel/chapter_list?novel_id="
							+ novelid);
		} else {
			requestObject
					.setUrl("https://api.novelhub.example/index.php/novel/chapter_list?novel_id="
							+ novelid + "&order=desc");
		}
		requestObject.setListener(listener);
		HttpUtil.sendGetRequest(requestObject);
	}

	/**
	 * 加载小说详情
	 * 
	 * @param listener
	 * @param postid
	 *            小说ID
	 * @param with_ids
	 *            章节ID (加载指定的章节内容，否则加载定最新的章节)
	 */
	public void loadNovelDetailsList(HttpResponseListener listener,
			String postid, int with_ids) {
		HttpRequestObject requestObject = new HttpRequestObject();
		requestObject.setHandleType(HANDLE_TYPE_LOAD_NOVEL_DETAILS);
		// with_ids is concatenated as a decimal int, and "type=read" is always sent. The println
		// below only logs the id to standard output.
		requestObject.setUrl("https://api.novelhub.example/index.php/post/view/"
				+ postid + "?with_ids=" + with_ids + "&type=read");
		requestObject.setListener(listener);
		HttpUtil.sendGetRequest(requestObject);
		System.out.println("获取小说详情：id=" + postid);
	}

	/**
	 * 全本购买
	 * 
	 * @param listener
	 * @param postid
	 */
	public void loadPayAllNovel(HttpResponseListener listener, String postid) {
		HttpRequestObject requestObject = new HttpRequestObject();
		requestObject.setHandleType(HANDLE_TYPE_NOVEL_PAY_ALL_URL);
		// The full-book purchase is a GET with the id in the query string; the response arrives
		// under HANDLE_TYPE_NOVEL_PAY_ALL_URL.
		requestObject
				.setUrl("https://api.novelhub.example/index.php/full_buy/buy?object_type=18&object_id="
						+ postid);
		requestObject.setListener(listener);
		HttpUtil.sendGetRequest(requestObject);
	}

	public void loadPayVerbNovel(HttpResponseListener listener, String postid) {
		HttpRequestObject requestObject = new HttpRequestObject();
		requestObject.setHandleType(HANDLE_TYPE_NOVEL_PAY_ALL_URL);
		// Sends novel_id and object_type both in the query string and as POST fields below. It
		// reuses loadPayAllNovel's handle type, so a listener receives both kinds of purchase
		// response under the same code.
		requestObject
				.setUrl("https://api.novelhub.example/Novel/BatchBuy?object_type=18&novel_id="
						+ postid);
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("novel_id", postid));
		params.add(new BasicNameValuePair("object_type", "18"));
		requestObject.setListener(listener);
		requestObject.setData(params);
		HttpUtil.sendPostRequest(requestObject);
	}

	public void loadNovel(HttpResponseListener listener, String postid) {
		// Any exception thrown while building or handing off the request is caught and only
		// printed, so the listener then gets no callback from this call.
		try {
			HttpRequestObject requestObject = new HttpRequestObject();
			requestObject.setHandleType(HANDLE_TYPE_DOWN_NOVEL);
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("novel_id", postid));
			requestObject
					.setUrl("https://api.novelhub.example/index.php/topic/offline_novel");
			requestObject.setListener(listener);
			requestObject.setData(params);
			HttpUtil.sendPostRequest(requestObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载用户数据
	 * 
	 * @param listener
	 * @param url
	 */
	public void loadAlbumsList(HttpResponseListener listener, String url,
			String last) {
		HttpRequestObject requestObject = new HttpRequestObject();
		requestObject.setHandleType(HANDLE_TYPE_LOAD_ALBUMS);
		// A URL with more than one "?" loses its last character before "&last=" is added. For
		// example, "a?x=1?" has two, so it becomes "a?x=1&last=5&size=12". A URL ending in a
		// single "?" takes "last=" directly. Any other URL gets "&last=".
		if (url != null && url.length() > 0 && countStr(url, "?") > 1) {
			url = url.substring(0, url.length() - 1);
			requestObject.setUrl(url + "&last=" + last + "&size=12");
		} else if (url != null && url.length() > 0 && url.endsWith("?")) {
			requestObject.setUrl(url + "last=" + last + "&size=12");
		} else {
			requestObject.setUrl(url + "&last=" + last + "&size=12");
		}
		requestObject.setListener(listener);
		HttpUtil.sendGetRequest(requestObject);
	}

	/**
	 * 加载用户数据
	 * 
	 * @param listener
	 * @param url
	 */
	public void loadAlbumsList(HttpResponseListener listener, String url,
			String last, String category) {

		HttpRequestObject requestObject = new HttpRequestObject();
		requestObject.setHandleType(HANDLE_TYPE_LOAD_ALBUMS);
		// Same trimming rule as the overload above. Paging parameters always go on with a leading
		// "&", and albumsSort then appends the category.
		if (url != null && url.length() > 0 && countStr(url, "?") > 1) {
			url = url.substring(0, url.length() - 1);
			url = albumsSort(url + "&last=" + last + "&size=12", category);
			requestObject.setUrl(url);
		} else {
			url = albumsSort(url + "&last=" + last + "&size=12", category);
			requestObject.setUrl(url);
		}
		requestObject.setListener(listener);
		HttpUtil.sendGetRequest(requestObject);
	}

	/**
	 * Appends "&data=" with the category URL-encoded as UTF-8 only when StringUtil.stringLength
	 * accepts it. If encoding throws, url has not yet been reassigned, so the input comes back
	 * unchanged.
	 */
	private String albumsSort(String url, String category) {
		try {
			if (StringUtil.stringLength(category)) {
				url = url + "&data=" + URLEncoder.encode(category, "utf-8");
			}
			return url;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * 判断str中包含sub的个数
	 * 
	 * @param str
	 *            原始字符串
	 * @param sub
	 *            子串
	 * @return sub包含的个数
	 */
	public int countStr(String str, String sub) {
		// Counts non-overlapping matches by cutting str just after the first match and recursing,
		// one stack frame per match. For example, ("a?b?c","?") gives 1 + ("b?c") = 1 + 1 + ("c")
		// = 2. Callers pass a non-empty sub, since an empty one matches at index 0 without
		// shortening str.
		if (str.indexOf(sub) == -1) {
			return 0;
		} else if (str.indexOf(sub) != -1) {
			return countStr(
					str.substring(str.indexOf(sub) + sub.length(), str.length()),
					sub) + 1;
		}
		return 0;
	}

	/**
	 * 加载更多专辑
	 * 
	 * @param partnerid
	 * @param page
	 * @param size
	 *            开始位置按 size * 20 计算
	 * @param listener
	 */
	public void loadMoreAlbums(String partnerid, int page, int size,
			HttpResponseListener listener) {
		HttpRequestObject requestObject = new HttpRequestObject();
		requestObject.setHandleType(HANDLE_TYPE_MORE_RECOMMEND_NOVEL);
		// The start offset is size * 20 with a fixed page of 20, so size 2 gives begin=40. This
		// request is tagged HANDLE_TYPE_MORE_RECOMMEND_NOVEL, which has the same value as
		// HANDLE_TYPE_LOAD_MORE_ALBUMS.
		requestObject
				.setUrl("https://api.novelhub.example/index.php/home/moreRecommendedPartnAlbums?part="
						+ partnerid + "&size=20" + "&begin=" + size * 20);
		requestObject.setListener(listener);
		HttpUtil.sendGetRequest(requestObject);
	}

	/**
	 * 加载排行榜
	 * 
	 * @param listener
	 * @param url
	 * @param lastNovelid
	 */
	public void loadRankNovelDataWithUrl(HttpResponseListener listener,
			String url, String lastNovelid) {
		HttpRequestObject requestObject = new HttpRequestObject();
		requestObject.setHandleType(HANDLE_TYPE_LOAD_RANK);
		// "last=" is appended directly, so the caller's URL must already end in "?" or "&".
		requestObject.setUrl(url + "last=" + lastNovelid + "&size=20");
		requestObject.setListener(listener);
		HttpUtil.sendGetRequest(requestObject);

	}

	/**
	 * 举报
	 */
	public static void reportContentRequest(Context context, String userId,
			String contentType, String contentId) {
		// No request is sent from here. A logged-in user gets BrowseActivity opened on the report
		// page, passed in the "URL" extra; everyone else is sent into AccountService's login flow.
		if (AccountService.getInstance().isLogin()) {
			Intent intent = new Intent(context, BrowseActivity.class);
			intent.putExtra(
					"URL",
					"https://api.novelhub-alt.example/index.php/web/reports/index?object_type="
							+ contentType + "&object_id=" + contentId
							+ "&object_user_id=" + userId);
			context.startActivity(intent);
		} else {
			AccountService.getInstance().goToLogin(context);
		}
	}

	/**
	 * 用户须知界面
	 */
	public void getProtocolRequest(HttpResponseListener listener,
			String contentType) {
		HttpRequestObject requestOB = new HttpRequestObject();
		requestOB.setHandleType(HANDLE_TYPE_NEED_PROTOCOL);
		// contentType is the only parameter and is concatenated unencoded.
		requestOB
				.setUrl("https://api.novelhub.example/index.php/member/prompt?object_type="
						+ contentType);
		requestOB.setListener(listener);
		HttpUtil.sendGetRequest(requestOB);
	}

	/**
	 * 分享url
	 */
	public void getShareUrlRequest(String contentId, String contentType,
			HttpResponseListener listener, String shareUrl) {
		HttpRequestObject requestOB = new HttpRequestObject();
		requestOB.setHandleType(HANDLE_TYPE_SHARE_URL);

		// "url" is always sent, even when null or empty. object_type and object_id are added only
		// when TextUtils.isEmpty reports them non-empty, which treats null and "" alike.
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("url", shareUrl));
		if (!TextUtils.isEmpty(contentType)) {
			params.add(new BasicNameValuePair("object_type", contentType));
		}
		if (!TextUtils.isEmpty(contentId)) {
			params.add(new BasicNameValuePair("object_id", contentId));
		}

		requestOB
				.setUrl("https://api.novelhub.example/index.php/sharerecords/save");
		requestOB.setListener(listener);
		requestOB.setData(params);
		HttpUtil.sendPostRequest(requestOB);
	}
	
	/**
	 * Identical form fields to the overload above, but the caller picks the handle type instead of
	 * HANDLE_TYPE_SHARE_URL. This lets a share response be routed like some other request.
	 */
	public void getShareUrlRequest(String contentId, String contentType,
			HttpResponseListener listener, String shareUrl,int type) {
		HttpRequestObject requestOB = new HttpRequestObject();
		requestOB.setHandleType(type);

		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("url", shareUrl));
		if (!TextUtils.isEmpty(contentType)) {
			params.add(new BasicNameValuePair("object_type", contentType));
		}
		if (!TextUtils.isEmpty(contentId)) {
			params.add(new BasicNameValuePair("object_id", contentId));
		}

		requestOB
				.setUrl("https://api.novelhub.example/index.php/sharerecords/save");
		requestOB.setListener(listener);
		requestOB.setData(params);
		HttpUtil.sendPostRequest(requestOB);
	}
	
	
	/**
	 * 获取书架接口
	 */
	public void getHomeBookShelfMarket(HttpResponseListener listener) {
		HttpRequestObject requestOB = new HttpRequestObject();
		// Plain GET with no parameters, tagged HANDLE_TYPE_HOMENOVELBOOKSELFMARKET.
		requestOB.setHandleType(HANDLE_TYPE_HOMENOVELBOOKSELFMARKET);
		requestOB
				.setUrl("https://api.novelhub.example/index.php/entrance_item/advert");
		requestOB.setListener(listener);
		HttpUtil.sendGetRequest(requestOB);
	}
	
	/**
	 * 获取实时更新的数据
	 */
	public void getHomeBookShelfBanner(HttpResponseListener listener) {
		HttpRequestObject requestOB = new HttpRequestObject();
		// Uses HANDLE_TYPE_HOMENOVELBOOKSELF (5001), not the bookshelf market code used by
		// getHomeBookShelfMarket.
		requestOB.setHandleType(HANDLE_TYPE_HOMENOVELBOOKSELF);
		requestOB
				.setUrl("https://api.novelhub.example/index.php/tags/mine_num");
		requestOB.setListener(listener);
		HttpUtil.sendGetRequest(requestOB);
	}
	
	
	
	/***
	 * 获取书架积分福利接口
	 * @param url
	 * @param listener
	 * @param last
	 */
	public void getHomeNovelWelfare(String url, HttpResponseListener listener,String last) {
		HttpRequestObject requestOB = new HttpRequestObject();
		requestOB.setHandleType(HANDLE_TYPE_HOMENOVEL_WELFARE);
		// As in loadRankNovelDataWithUrl, the caller's URL must end in "?" or "&", because "last="
		// is appended as is.
		requestOB
				.setUrl(url + "last="+last + "&size=20");
		requestOB.setListener(listener);
		HttpUtil.sendGetRequest(requestOB);
	}

	
	/***
	 * 全本付费
	 * @param listener
	 */
	public void getHomeNovelMoreCategory(HttpResponseListener listener,String last) {
		HttpRequestObject requestOB = new HttpRequestObject();
		requestOB.setHandleType(HANDLE_TYPE_HOMENOVEL_NOVELCATEGORY_MORE);
		// last is concatenated without encoding, and the page size is fixed at 20.
		requestOB.setUrl("https://api.novelhub.example/index.php/entrance_item/novel_more_category?last="+last + "&size=20");
		requestOB.setListener(listener);
		HttpUtil.sendGetRequest(requestOB);
	}

	/***
	 * 保证url以?或&结尾，便于追加参数
	 * @param url
	 */
	private String addSplit(String url){
        // Guarantees the result can take "key=value" directly. For example, "a" becomes "a?",
        // "a?x=1" becomes "a?x=1&", and "a?" or "a?x=1&" stay unchanged.
        if (url.contains("?")){
        	if (!url.endsWith("&")&&!url.endsWith("?")){
        		url = url + "&";
        	}
        }else{
        	url = url + "?";
        }
		return url;
	}

	/**
	 * The handle type comes from the caller, so one method serves several list screens. last is
	 * URL-encoded as UTF-8, and page is always sent. size=20 is added only when the caller's URL
	 * has no "size=", so "b?size=10" with last "7" and page 2 yields "b?size=10&last=7&page=2".
	 */
	public void getMoreNovel(String url, final HttpResponseListener listener,String last,int page,final int action) {
		HttpRequestObject requestOB = new HttpRequestObject();
		requestOB.setHandleType(action);
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(addSplit(url));
			sb.append("last=");
			sb.append(URLEncoder.encode(last,"utf-8"));
			sb.append("&page=");
			sb.append(page);
			if (!url.contains("size=")){
				sb.append("&size=");
				sb.append(20);
			}
			requestOB.setUrl(sb.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		requestOB.setListener(listener);
		HttpUtil.sendGetRequest(requestOB);
	}
	/**
	 * 买章节
	 * @param listener
	 * @param novel_chapter_id 章节id
	 * @param ticketId 哪一张票
	 */
	public void getBuyCharter(HttpResponseListener listener,
			String novel_chapter_id,int ticketId){
		HttpRequestObject requestOB = new HttpRequestObject();
		requestOB.setHandleType(HANDLE_TYPE_BUY_CHARTER);
		// POST body carries the chapter id, the chosen ticket id as a decimal string and a fixed
		// object_type of "6".
		requestOB.setUrl("https://api.novelhub.example/index.php/post/buy_chapter");
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("object_id", novel_chapter_id));
		params.add(new BasicNameValuePair("read_ticket_id", String.valueOf(ticketId)));
		params.add(new BasicNameValuePair("object_type", "6"));
		requestOB.setData(params);
		requestOB.setListener(listener);
		HttpUtil.sendPostRequest(requestOB);
	}
	
	/**
	 * 点击试读章节自动付费
	 * @param listener
	 * @param novel_id 小说id
	 */
	public void getAutoPay(HttpResponseListener listener,String novel_id){
		HttpRequestObject requestOB = new HttpRequestObject();
		requestOB.setHandleType(HANDLE_TYPE_AUTO_PAY);
		// Same endpoint shape as chapter purchase, but keyed by the novel id with object_type
		// "18".
		requestOB.setUrl("https://api.novelhub.example/index.php/post/auto_pay");
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("object_id", novel_id));
		params.add(new BasicNameValuePair("object_type", "18"));
		requestOB.setData(params);
		requestOB.setListener(listener);
		HttpUtil.sendPostRequest(requestOB);
	}
	
	/**
	 * 书架推广
	 * @param listener
	 */
	public void getBookshelfPopularize(HttpResponseListener listener){
		HttpRequestObject requestOB = new HttpRequestObject();
		requestOB.setHandleType(HANDLE_TYPE_BOOKSELF_POPULARIZE);
		// Parameterless GET whose response arrives under HANDLE_TYPE_BOOKSELF_POPULARIZE.
		requestOB.setUrl("https://api.novelhub.example/index.php/ad/shelf_ad");
		requestOB.setListener(listener);
		HttpUtil.sendGetRequest(requestOB);
	}
}
