/*
 * Holds one guide's profile as plain string fields and converts the whole object to and from JSON
 * with Gson in toString and fromString. The JSON keys are the field names. Most members are plain
 * accessors. The one packed field is gd_voice, which stores a recording length and a name in a
 * single string of the form hexLength-name. setGdVoiceWithLength writes that form, and
 * getGdVoiceLength and getGdVoiceName split it back apart, so all three must agree on the dash
 * separator and the base-16 length.
 */
package com.fendatro.base.bean;

import com.dalnotra.util.AbStrUtil;
import com.google.gson.Gson;

/**
 * 导游详细资料
 * */
public class GuideDetailBean extends BaseBean<GuideDetailBean>{
	private static final long serialVersionUID = -8758171475807261258L;
	private String user_id;
	private String gd_birthday;
	private String gd_country;
	private String gd_city;
	private String gd_stay;
	private String gd_job;
	private String gd_home;
	private String gd_edu;
	private String gd_school;
	private String gd_major;
	/**
	 * Packed value hexLength-name, for example "1e-intro" for a length of 30. It is written and
	 * read through the voice helpers below.
	 */
	private String gd_voice;
	private String gd_length;
	private String gd_language;
	private String gd_car;
	private String gd_certify;
	private String gd_experience;
	private String gd_part;
	private String gd_local;
	private String gd_utime;
	private String gd_type;
	
	private String gd_vedio;
	private String gd_accept;
	private String gd_refuse;
	
	public String getGd_type() {
		return gd_type;
	}
	public void setGd_type(String gd_type) {
		this.gd_type = gd_type;
	}
	public String getGd_certify() {
		return gd_certify;
	}
	public void setGd_certify(String gd_certify) {
		this.gd_certify = gd_certify;
	}
	
	public GuideDetailBean(){}
	
	public GuideDetailBean(String user_id){
		this.user_id = user_id;
	}
	
	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
	public String getGd_birthday() {
		return gd_birthday;
	}

	public void setGd_birthday(String gd_birthday) {
		this.gd_birthday = gd_birthday;
	}

	public String getGd_country() {
		return gd_country;
	}

	public void setGd_country(String gd_country) {
		this.gd_country = gd_country;
	}

	public String getGd_city() {
		return gd_city;
	}

	public void setGd_city(String gd_city) {
		this.gd_city = gd_city;
	}

	public String getGd_stay() {
		return gd_stay;
	}

	public void setGd_stay(String gd_stay) {
		this.gd_stay = gd_stay;
	}

	public String getGd_job() {
		return gd_job;
	}

	public void setGd_job(String gd_job) {
		this.gd_job = gd_job;
	}

	public String getGd_home() {
		return gd_home;
	}

	public void setGd_home(String gd_home) {
		this.gd_home = gd_home;
	}

	public String getGd_edu() {
		return gd_edu;
	}

	public void setGd_edu(String gd_edu) {
		this.gd_edu = gd_edu;
	}

	public String getGd_school() {
		return gd_school;
	}

	public void setGd_school(String gd_school) {
		this.gd_school = gd_school;
	}

	public String getGd_major() {
		return gd_major;
	}

	public void setGd_major(String gd_major) {
		this.gd_major = gd_major;
	}

	public String getGd_length() {
		return gd_length;
	}

	public void setGd_length(String gd_length) {
		this.gd_length = gd_length;
	}

	public String getGd_experience() {
		return gd_experience;
	}

	public void setGd_experience(String gd_experience) {
		this.gd_experience = gd_experience;
	}

	public String getGd_part() {
		return gd_part;
	}

	public void setGd_part(String gd_part) {
		this.gd_part = gd_part;
	}

	public String getGd_local() {
		return gd_local;
	}

	public void setGd_local(String gd_local) {
		this.gd_local = gd_local;
	}

	public String getGd_language() {
		return gd_language;
	}

	public void setGd_language(String gd_language) {
		this.gd_language = gd_language;
	}
	
	public String getGd_voice() {
		return gd_voice;
	}

	public void setGd_voice(String gd_voice) {
		this.gd_voice = gd_voice;
	}

	public String getGd_car() {
		return gd_car;
	}

	public void setGd_car(String gd_car) {
		this.gd_car = gd_car;
	}

	public String getGd_utime() {
		return gd_utime;
	}

	public void setGd_utime(String gd_utime) {
		this.gd_utime = gd_utime;
	}
	
	/**
	 * Parses the text before the first dash as base 16, so "1e-intro" gives 30. Returns 0 when the
	 * value is null, empty or has no dash. A prefix that is empty or not hex makes parseInt throw
	 * NumberFormatException.
	 */
	public int getGdVoiceLength(){
		return (!AbStrUtil.isEmpty(gd_voice) && gd_voice.indexOf("-") != -1)
				? Integer.parseInt(gd_voice.split("-")[0], 16) : 0;
	}
	/**
	 * Stores the length as lower-case hex before a dash, so (30, "intro") becomes "1e-intro". A
	 * null or empty name leaves gd_voice untouched. Only non-negative lengths read back:
	 * toHexString(-1) gives eight hex digits that exceed parseInt's range.
	 */
	public void setGdVoiceWithLength(int hexVauleLenthg,String voiceName){
		if(!AbStrUtil.isEmpty(voiceName)){
			setGd_voice(Integer.toHexString(hexVauleLenthg) + "-" + voiceName);
		}
	}
	/**
	 * Returns the text after the first dash, so a name that contains a dash is kept whole. A value
	 * without a dash comes back whole.
	 */
	public String getGdVoiceName(){
		return (!AbStrUtil.isEmpty(gd_voice) && gd_voice.indexOf("-") != -1)
				? gd_voice.split("-", 2)[1] : gd_voice;
	}

	public String getGd_accept() {
		return gd_accept;
	}

	public void setGd_accept(String gd_accept) {
		this.gd_accept = gd_accept;
	}

	public String getGd_refuse() {
		return gd_refuse;
	}

	public void setGd_refuse(String gd_refuse) {
		this.gd_refuse = gd_refuse;
	}
	
	public String getGd_vedio() {
		return gd_vedio;
	}

	public void setGd_vedio(String gd_vedio) {
		this.gd_vedio = gd_vedio;
	}

	@Override
	public String toString() {
		// Serializes every field through Gson under its own field name; Gson leaves out fields
		// that are null.
		return new Gson().toJson(this);
	}
	
	/**
	 * Returns null for null or empty input without calling Gson. Malformed JSON makes Gson throw
	 * JsonSyntaxException, and keys that match no field are ignored.
	 */
	public static GuideDetailBean fromString(String detailBean){
		return AbStrUtil.isEmpty(detailBean) ? null 
				: new Gson().fromJson(detailBean, GuideDetailBean.class);
	}
}
