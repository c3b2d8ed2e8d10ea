/*
 * Push-message service built on NotificationIntentService. Delivered messages go straight to the
 * base class. The registration and error callbacks also run the base handling first, then log the
 * registration id or the error text under the "PUSH" tag. The four public static nid lists are
 * shared across the whole process. The default notification id and the default request code are
 * both 4368.
 */
package cn.jalnoria.push;

import android.app.NotificationManager;
import android.content.Context;

import cn.jalnoria.utils.Logger;

import com.pelvavia.android.service.NotificationIntentService;

import java.util.ArrayList;
import java.util.HashMap;

public class MyMsgIntentService extends NotificationIntentService {
	
	public static ArrayList<Integer> nid_comment = new ArrayList<Integer>();
	public static ArrayList<Integer> nid_like = new ArrayList<Integer>();
	public static ArrayList<Integer> nid_message = new ArrayList<Integer>();
	public static ArrayList<Integer> nid_follow = new ArrayList<Integer>();
	
    private NotificationManager mNotificationManager;
    private int         NOTIFICATION_DEFAULT	// the id of notification
    							= 4368;
	private int			REQUEST_DEFAULT		// the id of request code
								= 4368;
	@Override
	protected void onMessageDelivered(Context context, HashMap<String, String> msgMap) {
		
		super.onMessageDelivered(context, msgMap);
	}
	
	
    @Override
    protected void onRegistered(Context context, String regId, boolean inGCM) {
    	super.onRegistered(context, regId, inGCM);
    	Logger.error("PUSH","regId:"+regId);
    }
    
    @Override
    protected void onError(Context context, String error) {
    	super.onError(context, error);
    	Logger.error("PUSH", error);
    }
}
