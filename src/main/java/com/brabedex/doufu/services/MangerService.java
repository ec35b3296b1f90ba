/*
 * Sends deletion requests for community topics, novel reviews and favorites. Each method POSTs its
 * id as form data with a handle type, so the caller's listener can tell the three results apart.
 * One shared instance is reachable both through getInstance and the public static field.
 */
package com.brabedex.doufu.services;

import com.brabedex.doufu.listener.HttpResponseListener;
import com.brabedex.doufu.net.httputils.HttpRequestObject;
import com.brabedex.doufu.net.httputils.HttpUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MangerService{
	
	/** 删除话题接口id */
	public final static int HANDLE_TYPE_MANGER_DEL = 8005;
	/**
	 * Handle type for review deletion from mangerDelSweep.
	 */
	public final static int HANDLE_TYPE_MANGER_SWEEP_DEL = 8006;
	/**
	 * Handle type for favorite removal from deleteObjectCollect.
	 */
	public final static int HANDLE_TYPE_DELETE_COLLECT = 8008;
	public static MangerService instance = new MangerService();
	
	public static MangerService getInstance(){
		return instance;
	}
	
	/**
	 * 社区用户删除话题
	 * @param topicId
	 * @param lis
	 */
	public void mangerDelTopic(String topicId,HttpResponseListener lis){
		// The topic id is sent as the form field "id".
		HttpRequestObject obj = new HttpRequestObject();
		obj.setHandleType(HANDLE_TYPE_MANGER_DEL);
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("id",topicId));
		obj.setData(params);
		obj.setUrl("https://api.novelhub.example/index.php/post/removeTopic");
		obj.setListener(lis);
		HttpUtil.sendPostRequest(obj);
	}
	/**
	 * 社区用户删除评论
	 * @param scrapId
	 * @param lis
	 */
	public void mangerDelSweep(String scrapId,HttpResponseListener lis){
		// The review id is sent as "review_id", not "id" as for topics.
		HttpRequestObject obj = new HttpRequestObject();
		obj.setHandleType(HANDLE_TYPE_MANGER_SWEEP_DEL);
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("review_id",scrapId));
		obj.setData(params);
		obj.setUrl("https://api.novelhub.example/index.php/novel_review/remove");
		obj.setListener(lis);
		HttpUtil.sendPostRequest(obj);
	}
	
	/**
	 * The caller supplies object_type alongside the id, so this one endpoint removes favorites of
	 * different kinds. The albumId argument goes out as "id".
	 */
	public void deleteObjectCollect(String albumId,String objectType,HttpResponseListener lis){
		HttpRequestObject obj = new HttpRequestObject();
		obj.setHandleType(HANDLE_TYPE_DELETE_COLLECT);
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("id",albumId));
		params.add(new BasicNameValuePair("object_type",objectType));
		obj.setData(params);
		obj.setUrl("https://api.novelhub.example/index.php/favorite/remove");
		obj.setListener(lis);
		HttpUtil.sendPostRequest(obj);
	}
	
}
