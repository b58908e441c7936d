package com.fendatro.base.utils;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.bean.User;
import com.fendatro.lib.R;

public class FendatroServiceTools {
	/**
	 * 根据id 判断是不是玩子的客服小秘书
	 * @param user_id
	 * @return true 是客服小秘书
	 * 		   false 不是
	 */
	public static boolean isFendatroService(String user_id) {
		// Empty input, as AbStrUtil judges it, returns false before any equals call, so a null id
		// is handled here.
		return AbStrUtil.isEmpty(user_id) ? false :
							(user_id.equals("543cdc530131e") 
		    					|| user_id.equals("543cdd3a3962e")
		    					|| user_id.equals("543cdb5b72faa")
		    					|| user_id.equals("543cdbd83cf30"));
	}
	
	/**
	 * 创建一个客服小秘书
	 * @param userid
	 * @return
	 */
	public static User getServiceUser(String userid) {
		User userInfo = null;
        // Matches by suffix, unlike the exact matches elsewhere; the avatar is looked up by the
        // matched listed id. Null userid throws; unknown ids return null.
        if(userid.endsWith("543cdc530131e")) {
        	// All four branches pass the same fourth value to User, and only the name and avatar
        	// differ.
        	userInfo = new User(userid, "客服安安", getServiceAvater("543cdc530131e"), "52fdaa7e39b39");
        }else if(userid.endsWith("543cdd3a3962e")) {
        	userInfo = new User(userid, "客服乐乐", getServiceAvater("543cdd3a3962e"), "52fdaa7e39b39");
        }else if(userid.endsWith("543cdb5b72faa")) {
        	userInfo = new User(userid, "客服可可", getServiceAvater("543cdb5b72faa"), "52fdaa7e39b39");
        }else if(userid.endsWith("543cdbd83cf30")) {
        	userInfo = new User(userid, "客服米米", getServiceAvater("543cdbd83cf30"), "52fdaa7e39b39");
        }
        
        return userInfo;
	}
	
	/**
	 * toId must not be null, since equals is called on it; an id outside the four returns null.
	 */
	public static String getServiceAvater(String toId) {
		String url = null;
		if(toId.equals("543cdc530131e")) {
			url = "drawable://" + R.drawable.service_head01;
		}else if(toId.equals("543cdd3a3962e")) {
			url = "drawable://" + R.drawable.service_head02;
		}else if(toId.equals("543cdb5b72faa")) {
			url = "drawable://" + R.drawable.service_head03;
		}else if(toId.equals("543cdbd83cf30")) {
			url = "drawable://" + R.drawable.service_head04;
		}
		
		return url;
	}
	
	/**
	 * Uses the same four ids as getServiceAvater but points to the larger head images.
	 */
	public static String getServiceBigAvater(String toId) {
		String url = null;
		if(toId.equals("543cdc530131e")) {
			url = "drawable://" + R.drawable.service_head_big01;
		}else if(toId.equals("543cdd3a3962e")) {
			url = "drawable://" + R.drawable.service_head_big02;
		}else if(toId.equals("543cdb5b72faa")) {
			url = "drawable://" + R.drawable.service_head_big03;
		}else if(toId.equals("543cdbd83cf30")) {
			url = "drawable://" + R.drawable.service_head_big04;
		}
		
		return url;
	}
}
