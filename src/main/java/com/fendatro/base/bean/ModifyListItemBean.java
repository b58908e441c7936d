/*
 * Records one change made for a user: the table and field that changed, the old and new values as
 * strings, a change type, an id and a numeric time. It holds no logic beyond accessors and three
 * field-name constants.
 */
package com.fendatro.base.bean;

public class ModifyListItemBean extends BaseObjectBean {
    /**
     * These three strings equal GuideDetailBean's field names gd_vedio, gd_refuse and gd_accept,
     * which are also the keys Gson writes for those fields.
     */
    public static final String MDF_FIELD_GD_VIDEO = "gd_vedio";
    public static final String MDF_FIELD_GD_REFUSE = "gd_refuse";
    public static final String MDF_FIELD_GD_ACCEPT = "gd_accept";
    private static final long serialVersionUID = -478777479630199576L;
    private String mdf_id;    
    private String user_id;    
    private String mdf_table ;   
    private String mdf_type;    
    private String mdf_field;    
    private String mdf_old;    
    private String mdf_new;    
    /**
     * Kept as a long, unlike the string fields beside it, and it reads 0 until set.
     */
    private long mdf_time;    
    
	public String getMdf_id() {
		return mdf_id;
	}
	public void setMdf_id(String mdf_id) {
		this.mdf_id = mdf_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getMdf_table() {
		return mdf_table;
	}
	public void setMdf_table(String mdf_table) {
		this.mdf_table = mdf_table;
	}
	public String getMdf_type() {
		return mdf_type;
	}
	public void setMdf_type(String mdf_type) {
		this.mdf_type = mdf_type;
	}
	public String getMdf_field() {
		return mdf_field;
	}
	public void setMdf_field(String mdf_field) {
		this.mdf_field = mdf_field;
	}
	public String getMdf_old() {
		return mdf_old;
	}
	public void setMdf_old(String mdf_old) {
		this.mdf_old = mdf_old;
	}
	public String getMdf_new() {
		return mdf_new;
	}
	public void setMdf_new(String mdf_new) {
		this.mdf_new = mdf_new;
	}
	public long getMdf_time() {
		return mdf_time;
	}
	public void setMdf_time(long mdf_time) {
		this.mdf_time = mdf_time;
	}
	
}
