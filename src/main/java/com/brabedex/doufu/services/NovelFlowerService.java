/*
 * Loads the flower ranking of a work through a single shared instance. Each call builds a request
 * tagged HANDLE_TYPE_LOAD_FLOWER_RANK, concatenates the id, object type, size and last values into
 * the query string, and sends a GET whose result goes to the listener.
 */
package com.brabedex.doufu.services;

import com.brabedex.doufu.listener.HttpResponseListener;
import com.brabedex.doufu.net.httputils.HttpRequestObject;
import com.brabedex.doufu.net.httputils.HttpUtil;

public class NovelFlowerService {
	private static NovelFlowerService instance = new NovelFlowerService();
	public static final String BASE_URL = "https://api.novels.example/index.php/";
	public final static int HANDLE_TYPE_LOAD_FLOWER_RANK = 4001;
	/**
	 * Private so that the instance created in the field is the only one.
	 */
	private NovelFlowerService() {

	}

	public static NovelFlowerService getInstance() {
		return instance;
	}

	/**
	 * Fixed-type form that always sends object_type=18.
	 */
	public void loadFlowerRank(String novel_id, int page, int size,String last,
			HttpResponseListener listener) {
		HttpRequestObject object = new HttpRequestObject();
		object.setHandleType(HANDLE_TYPE_LOAD_FLOWER_RANK);
		
		object.setUrl("https://api.novels.example/flower/flower_users?id=" + novel_id
				+ "&object_type=18&size=" + size + "&last=" + last);
		object.setListener(listener);
		HttpUtil.sendGetRequest(object);
	}
	
	
	/**
	 * General form that takes object_type from the caller. All values are concatenated as given,
	 * so a null last is sent as the text "null".
	 */
	public void loadFlowerRank(String topic_id,int size,String object_type,String last,
			HttpResponseListener listener) {
		HttpRequestObject object = new HttpRequestObject();
		object.setHandleType(HANDLE_TYPE_LOAD_FLOWER_RANK);
		object.setUrl("https://api.novels.example/flower/flower_users?id=" + topic_id
				+ "&object_type="+object_type+"&size=" + size + "&last=" + last);
		object.setListener(listener);
		HttpUtil.sendGetRequest(object);
	}

}
