/*
 * Process-wide singleton that keeps the last Context it was given; the default-icon share methods
 * decode the app icon drawable from that context's resources and pass it with the share data to
 * uploadFriend.
 */
package com.brabedex.doufu.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.brabedex.doufu.R;
import com.brabedex.doufu.bean.ShareBeansInfo;
import com.brabedex.doufu.util.FetchResourceUtil;

public class WeixinService {
	
	private Context mContext;
	private volatile static WeixinService singleton;
	
	public static WeixinService getInstance(Context context) {
		// Double-checked locking: the volatile field lets the unsynchronized first check see a
		// fully built instance, and the lock ensures only one is created.
		if (singleton == null) {  
	        synchronized (WeixinService.class) {  
	        	if (singleton == null) {  
	        		singleton = new WeixinService();  
	            }
	        }  
	    }
		// Any other context replaces the stored one, so mContext stays null until a call arrives
		// with a context that is not a WXEntryActivity.
		if (!(context instanceof WXEntryActivity)) {
			singleton.mContext = context;
		}
		return singleton;  
	}
	
	public void shareToWeixinDefaulIcon(ShareBeansInfo share) {
		Bitmap bmp = FetchResourceUtil.fetchBitmap(mContext.getResources(), R.drawable.new_icon);
		uploadFriend(share, bmp);
	}
	
	public void shareToPengyouquanDefaulIcon(ShareBeansInfo share) {
		Bitmap bmp = FetchResourceUtil.fetchBitmap(mContext.getResources(), R.drawable.new_icon);
		uploadFriend(share, bmp);
	}
	
	public void shareBigPicToWeixin(final Bitmap bmp) {
	}
	
	public void shareBigPicToPengyouquan(final Bitmap bmp) {
	}
	
	public void shareToWeixin(ShareBeansInfo share) {
	}
	
	public void shareToPengyouquan(ShareBeansInfo share) {
	}
	
	private void uploadFriend(ShareBeansInfo share, Bitmap bmp) {
	}
	
	public void payRequest(String bean) {
	}
}
