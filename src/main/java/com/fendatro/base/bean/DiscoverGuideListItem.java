/*
 * Data holder for one entry in a discover list. It extends BaseBean with itself as the type
 * argument, as ChatListItemBean does, and has only fields and accessors. The numeric fields are
 * ints, so a missing value reads as 0. The area and user fields are Strings, so a missing value
 * reads as null, except user_gender, which is an int.
 */
package com.fendatro.base.bean;

public class DiscoverGuideListItem extends BaseBean<DiscoverGuideListItem>{


	/**
	 * Kept fixed so that stored serialized objects stay compatible while the fields do not change.
	 */
	private static final long serialVersionUID = -4765570373456199797L;

	private String  ser_title;//          标题
	
	private String  ser_face;//           封面
	
	private int    ser_tpn;
	
	private int    ser_tpc;
	
	private int    ser_ppn;
	
	private int    ser_ppc;
	
	/**
	 * The setters store any value, so nothing ensures ser_nmin is at most ser_nmax. Callers that
	 * rely on the order must check it.
	 */
	private int    ser_nmin;
	
	private int    ser_nmax;
	
	/**
	 * ser_cmin and ser_cmax are not checked against each other either.
	 */
	private int    ser_cmin;
	
	private int    ser_cmax;
	
	private int    ser_car;
	
	private int    ser_hot;
	
    /**
     * The status is an int, so 0 is both the default and a possible real value.
     */
    private int    ser_status;//     	   状态
    
    private int    ser_rmkc;
	
    private String  area_id;//            区域id
    
    private String  area_name;//          区域name
    
    private String  user_id;//            用户id
    
    private String  user_name;//          用户名
    
    private String  user_avatar;//        用户头像 
    
    /**
     * The gender is an int that defaults to 0 when it is absent. No range is enforced here.
     */
    private int     user_gender;//        用户性别
    
    private String  gd_job;//        用户职务

	public String getSer_title() {
		return ser_title;
	}

	public void setSer_title(String ser_title) {
		this.ser_title = ser_title;
	}

	public String getSer_face() {
		return ser_face;
	}

	public void setSer_face(String ser_face) {
		this.ser_face = ser_face;
	}

	public int getSer_tpn() {
		return ser_tpn;
	}

	public void setSer_tpn(int ser_tpn) {
		this.ser_tpn = ser_tpn;
	}

	public int getSer_tpc() {
		return ser_tpc;
	}

	public void setSer_tpc(int ser_tpc) {
		this.ser_tpc = ser_tpc;
	}

	public int getSer_ppn() {
		return ser_ppn;
	}

	public void setSer_ppn(int ser_ppn) {
		this.ser_ppn = ser_ppn;
	}

	public int getSer_ppc() {
		return ser_ppc;
	}

	public void setSer_ppc(int ser_ppc) {
		this.ser_ppc = ser_ppc;
	}

	public int getSer_nmin() {
		return ser_nmin;
	}

	public void setSer_nmin(int ser_nmin) {
		this.ser_nmin = ser_nmin;
	}

	public int getSer_nmax() {
		return ser_nmax;
	}

	public void setSer_nmax(int ser_nmax) {
		this.ser_nmax = ser_nmax;
	}

	public int getSer_cmin() {
		return ser_cmin;
	}

	public void setSer_cmin(int ser_cmin) {
		this.ser_cmin = ser_cmin;
	}

	public int getSer_cmax() {
		return ser_cmax;
	}

	public void setSer_cmax(int ser_cmax) {
		this.ser_cmax = ser_cmax;
	}

	public int getSer_car() {
		return ser_car;
	}

	public void setSer_car(int ser_car) {
		this.ser_car = ser_car;
	}

	public int getSer_hot() {
		return ser_hot;
	}

	public void setSer_hot(int ser_hot) {
		this.ser_hot = ser_hot;
	}

	public int getSer_status() {
		return ser_status;
	}

	public void setSer_status(int ser_status) {
		this.ser_status = ser_status;
	}

	public int getSer_rmkc() {
		return ser_rmkc;
	}

	public void setSer_rmkc(int ser_rmkc) {
		this.ser_rmkc = ser_rmkc;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public int getUser_gender() {
		return user_gender;
	}

	public void setUser_gender(int user_gender) {
		this.user_gender = user_gender;
	}

	public String getGd_job() {
		return gd_job;
	}

	public void setGd_job(String gd_job) {
		this.gd_job = gd_job;
	}


    
}
