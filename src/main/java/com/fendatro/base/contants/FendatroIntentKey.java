/*
 * Defines the keys for Intent extras passed between screens; the sender and the receiver must use
 * the same constant for a value to be found.
 */
package com.fendatro.base.contants;

public class FendatroIntentKey {
	/**
	 * Keys for the class of the fragment to host and the title of the hosting activity.
	 */
	public final static String INTENT_KEY_FRAGMENT_CLASS = "fragment_class";
	public final static String INTENT_KEY_ACTIVITY_TITLE = "activity_title";

	public final static String INTENT_KEY_USER_ID = "user_id";
	public final static String INTENT_KEY_USER_NAME = "user_name";
	public final static String INTENT_KEY_ORDER_ID = "order_id";
	public final static String INTENT_KEY_COMENT_CAN_REPLY = "coment_can_reply";
	
	public final static String INTENT_KEY_CHAT_ITEM_BEAN = "chat_item_bean";
	public final static String INTENT_KEY_GUIDE_SERVICE_DETAIL_BEAN = "guide_service_detail_bean";
	public final static String INTENT_KEY_MESSAGE_CONVERSATION_ID = "message_conversation_id";
}
