/*
 * Chat message model that is converted to and from JSON by hand with org.json rather than Gson.
 * parseJSon reads the short keys id, to, from, type, content and time into the chat_ fields.
 * getJson writes a subset back out. compareTo orders messages by chat_time so that lists can be
 * sorted by time.
 */
package com.fendatro.base.bean;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatListItemBean extends BaseBean<ChatListItemBean> implements Cloneable,Comparable<ChatListItemBean>{
	
	private static final long serialVersionUID = -7877760594807094082L;


	private String chat_id;//交互id 

	private String chat_to;//to   用户id
	
	private String chat_from;//from 用户id
	
	private int chat_type;//type  消息类型
	
	private String chat_content;//content 消息内容
	
	private long chat_time;//时间  时间戳
	
	private int chat_status;//状态
	
	/**
	 * chat_tips is never read or written by parseJSon or getJson, only through its accessors.
	 */
	private String chat_tips = null;

	public int getChat_status() {
		return chat_status;
	}

	public void setChat_status(int chat_status) {
		this.chat_status = chat_status;
	}

	public String getChat_id() {
		return chat_id;
	}

	public void setChat_id(String chat_id) {
		this.chat_id = chat_id;
	}

	public String getChat_to() {
		return chat_to;
	}

	public void setChat_to(String chat_to) {
		this.chat_to = chat_to;
	}

	public String getChat_from() {
		return chat_from;
	}

	public void setChat_from(String chat_from) {
		this.chat_from = chat_from;
	}

	public int getChat_type() {
		return chat_type;
	}

	public void setChat_type(int chat_type) {
		this.chat_type = chat_type;
	}

	public String getChat_content() {
		return chat_content;
	}

	public void setChat_content(String chat_content) {
		this.chat_content = chat_content;
	}

	public long getChat_time() {
		return chat_time;
	}

	public void setChat_time(long chat_time) {
		this.chat_time = chat_time;
	}

	public String getChat_tips() {
		return chat_tips;
	}

	public void setChat_tips(String chat_tips) {
		this.chat_tips = chat_tips;
	}

	public static ChatListItemBean parseJSon(String json){
		ChatListItemBean bean = null;

		try{
			JSONObject object = new JSONObject(json);
			Iterator<String> keys = object.keys();
			
			// The bean is made before any key is read, so "{}" gives a bean with default values,
			// not null. Only text that is not JSON returns null. A value of the wrong type, such
			// as "type":"abc", stops the loop and returns a partly filled bean, and which fields
			// got filled depends on the key order.
			bean = new ChatListItemBean();
			while(keys.hasNext()){
				String key = keys.next();//获得key
				// Unknown keys are ignored. "code" goes to the inherited code field through
				// setCode.
				if(key.equals("code")){bean.setCode(object.getString(key));}
				if(key.equals("id")){bean.setChat_id(object.getString(key));}
				if(key.equals("to")){bean.setChat_to(object.getString(key));}
				if(key.equals("from")){bean.setChat_from(object.getString(key));}
				if(key.equals("type")){bean.setChat_type(object.getInt(key));}
				if(key.equals("content")){bean.setChat_content(object.getString(key));}
				if(key.equals("time")){bean.setChat_time(object.getLong(key));}
				}
			}catch (JSONException e) {
		        e.printStackTrace();
		    }
	return bean;
	}


	@Override
	public ChatListItemBean clone() throws CloneNotSupportedException {
		return (ChatListItemBean) super.clone();
	}

	@Override
	public int compareTo(ChatListItemBean instance) {
		// Sorts ascending: 100 against 200 gives -1, so earlier messages come first. Explicit
		// comparisons avoid the overflow that casting a long difference to int would risk.
		return this.chat_time < instance.chat_time ? -1 : (this.chat_time == instance.chat_time ? 0 : 1);
	}
	
	public String getJson(){
		JSONObject object = new JSONObject();
		try {
			object.put("code", getCode());
			// The id is written under "uuid" while parseJSon reads "id", and chat_time is not
			// written. So parseJSon(getJson()) restores neither id nor time. org.json drops keys
			// whose value is null.
			object.put("uuid", getChat_id());
			object.put("to", getChat_to());
			object.put("from", getChat_from());
			// The type is sent as a string, e.g. 3 becomes "3". getInt in parseJSon accepts a
			// numeric string, so it reads back.
			object.put("type", ""+getChat_type());
			object.put("content", getChat_content());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return object.toString();
	}






}
