/*
 * Holds one service listing's fields as plain getters and setters, plus a nested target list,
 * user, guide and content beans. The walking (ser_nmin/ser_nmax) and driving (ser_cmin/ser_cmax)
 * head-count pairs are read through getters that substitute 3 and 6 when both values of a pair are
 * zero. The four text builders call those getters rather than the fields, so the same defaults
 * reach the displayed strings. The refund code is turned into text by RefundType, and the status
 * field is meant to be compared with the two status constants.
 */
package com.fendatro.base.bean;

import com.fendatro.base.contants.RefundType;

import java.util.List;

public class ServiceDetailBean extends BaseBean<ServiceDetailBean> {
    private static final long serialVersionUID = -6276627230277940891L;

    /**
     * Values stored in ser_status: 1 for an open service, 2 for a stopped one; no other status
     * value is named here.
     */
    public static final int SERVICE_STATUS_OPENED = 1;
    public static final int SERVICE_STATUS_STOPED = 2;

    private String ser_ctime; //创建时间
    private String ser_utime; //更新时间
    private String area_id;
    private String area_name;
    private String user_id;
    private String user_avatar;
    private String user_name;
    private String user_ctime; //用户创建时间
    private String user_gender; //用户性别
    private String ser_title;
    private int ser_status; //状态 ( 1正常 2停用 )
    private String ser_type; //服务类型
    private String ser_sort; //模板
    private int ser_tpn = 0;
    private int ser_tpc = 0;
    private int ser_ppn = 0;
    private int ser_ppc = 0;
    private int ser_rmkc = 0;
    /**
     * A walking pair where both values are 0 is treated as unset: getSer_nmin and getSer_nmax then
     * report 3 and 6. If only one of them is 0, the raw values are returned unchanged.
     */
    private int ser_nmin = 0; //徒步人数最小值
    private int ser_nmax = 0; //徒步人数最大值
    /**
     * Same rule as the walking pair: both 0 reads back as 3 and 6 through getSer_cmin and
     * getSer_cmax.
     */
    private int ser_cmin = 0; //自驾人数最小值
    private int ser_cmax = 0; //自驾人数最大值
    private int ser_car = 0;
    private int ser_buyer = 0;
    /**
     * Raw refund code; getRefundStr maps it to display text through RefundType.
     */
    private int ser_refund = 0; //退款方式
    private String ser_face; //封面图
    private String ser_avatar;
    private int ser_avgrt = 0;
    private String ser_reply;
    private int ser_hot = 0;
    private int ser_accept = 0;
    private int ser_refuse = 0;

    private List<TargetItemBean> targets;

    private UserInfoBean users;
    private GuideDetailBean guide;

    private ServiceContentListBean content;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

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

    public String getSer_avatar() {
        return ser_avatar;
    }

    public void setSer_avatar(String ser_avatar) {
        this.ser_avatar = ser_avatar;
    }

    public String getSer_utime() {
        return ser_utime;
    }

    public void setSer_utime(String ser_utime) {
        this.ser_utime = ser_utime;
    }

    public int getSer_status() {
        return ser_status;
    }

    public void setSer_status(int ser_status) {
        this.ser_status = ser_status;
    }

    public String getSer_type() {
        return ser_type;
    }

    public void setSer_type(String ser_type) {
        this.ser_type = ser_type;
    }

    public String getSer_sort() {
        return ser_sort;
    }

    public void setSer_sort(String ser_sort) {
        this.ser_sort = ser_sort;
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

    public String getUser_gender() {
        return user_gender;
    }

    public void setUser_gender(String user_gender) {
        this.user_gender = user_gender;
    }

    public List<TargetItemBean> getTargets() {
        return targets;
    }

    public void setTargets(List<TargetItemBean> targets) {
        this.targets = targets;
    }

    public UserInfoBean getUsers() {
        return users;
    }

    public void setUsers(UserInfoBean users) {
        this.users = users;
    }

    public GuideDetailBean getGuide() {
        return guide;
    }

    public void setGuide(GuideDetailBean guide) {
        this.guide = guide;
    }

    public ServiceContentListBean getContent() {
        return content;
    }

    public void setContent(ServiceContentListBean content) {
        this.content = content;
    }

    public int getSer_accept() {
        return ser_accept;
    }

    public void setSer_accept(int ser_accept) {
        this.ser_accept = ser_accept;
    }

    public int getSer_refuse() {
        return ser_refuse;
    }

    public void setSer_refuse(int ser_refuse) {
        this.ser_refuse = ser_refuse;
    }

    public String getSer_reply() {
        return ser_reply;
    }

    public void setSer_reply(String ser_reply) {
        this.ser_reply = ser_reply;
    }

    public int getSer_avgrt() {
        return ser_avgrt;
    }

    public void setSer_avgrt(int ser_avgrt) {
        this.ser_avgrt = ser_avgrt;
    }

    public int getSer_rmkc() {
        return ser_rmkc;
    }

    public void setSer_rmkc(int ser_rmkc) {
        this.ser_rmkc = ser_rmkc;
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

    public int getSer_nmin() {
        // The default needs both fields to be 0. For example, nmin=0 and nmax=4 returns 0 here,
        // while nmin=0 and nmax=0 returns 3.
        return ser_nmin==0&&ser_nmax==0?3:ser_nmin;
    }

    public void setSer_nmin(int ser_nmin) {
        this.ser_nmin = ser_nmin;
    }

    public int getSer_nmax() {
        // Pairs with getSer_nmin: both 0 gives 6, otherwise the stored maximum.
        return ser_nmin==0&&ser_nmax==0?6:ser_nmax;
    }

    public void setSer_nmax(int ser_nmax) {
        this.ser_nmax = ser_nmax;
    }

    public int getSer_cmin() {
        // Driving minimum with the same both-zero default of 3 as the walking minimum.
        return ser_cmin==0&&ser_cmax==0?3:ser_cmin;
    }

    public void setSer_cmin(int ser_cmin) {
        this.ser_cmin = ser_cmin;
    }

    public int getSer_cmax() {
        // Both 0 gives 6; otherwise the stored maximum.
        return ser_cmin==0&&ser_cmax==0?6:ser_cmax;
    }

    public void setSer_cmax(int ser_cmax) {
        this.ser_cmax = ser_cmax;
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

    public int getSer_car() {
        return ser_car;
    }

    public void setSer_car(int ser_car) {
        this.ser_car = ser_car;
    }

    public int getSer_buyer() {
        return ser_buyer;
    }

    public void setSer_buyer(int ser_buyer) {
        this.ser_buyer = ser_buyer;
    }

    public int getSer_refund() {
        return ser_refund;
    }

    public void setSer_refund(int ser_refund) {
        this.ser_refund = ser_refund;
    }

    public String getRefundStr(){
        // Derived value with no backing field, so it follows the current ser_refund on every call.
        return RefundType.getRefundStr(ser_refund);
    }

    public int getSer_hot() {
        return ser_hot;
    }

    public void setSer_hot(int ser_hot) {
        this.ser_hot = ser_hot;
    }

    public String getSer_ctime() {
        return ser_ctime;
    }

    public void setSer_ctime(String ser_ctime) {
        this.ser_ctime = ser_ctime;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getUser_ctime() {
        return user_ctime;
    }

    public void setUser_ctime(String user_ctime) {
        this.user_ctime = user_ctime;
    }

    /**
     * 获取徒步模板信息
     */
    public String getSerNorTxt(){
        String walkSerTxt;
        // Compares the defaulted values, so an unset pair (0, 0) is seen as 3 and 6 and takes the
        // range branch below.
        if (getSer_nmax()==getSer_nmin()){
            // A fixed group of exactly one gets the short text without the minimum-charge note.
            if (getSer_nmax()==1){
                walkSerTxt = String.format("步行%d人", getSer_nmax());
            }else {
                // Fixed size above one: with nmin = nmax = 4 the text is 步行4人(不足4人按4人算), all three
                // placeholders filled from the minimum.
                walkSerTxt = String.format("步行%d人(不足%d人按%d人算)", getSer_nmin(), getSer_nmin(), getSer_nmin());
            }
        }else {
            // Range case: an unset pair gives 步行3-6人(不足3人按3人算); the argument order is min, max,
            // then min twice for the note.
            walkSerTxt = String.format("步行%d-%d人(不足%d人按%d人算)",
                    getSer_nmin(), getSer_nmax(), getSer_nmin(), getSer_nmin());
        }

        return walkSerTxt;
    }

    /**
     *  获取自驾模板信息
     */
    public String getSerCarTxt(){
        String carSerTxt;
        // Mirrors getSerNorTxt for the driving pair, again using the defaulted getters.
        if (getSer_cmax()==getSer_cmin()){
            if (getSer_cmax()==1){
                carSerTxt = String.format("带车%d人", getSer_cmax());
            }else {
                // The first number comes from getSer_cmax while the note uses getSer_cmin; inside
                // this branch the two are equal, so cmax = cmin = 5 prints 5 in all three places.
                carSerTxt = String.format("带车%d人(不足%d人按%d人算)", getSer_cmax(), getSer_cmin(), getSer_cmin());
            }
        }else {
            carSerTxt = String.format("带车%d-%d人(不足%d人按%d人算)",
                    getSer_cmin(), getSer_cmax(), getSer_cmin(), getSer_cmin());
        }

        return carSerTxt;
    }

    /**
     *  获取徒步计费人数说明
     */
    public String getSerNorMaxTxt(){
        String walkSerTxt;
        // Only a maximum of exactly 1 takes the short cap text; the minimum is not checked here.
        if (getSer_nmax() ==1){
            walkSerTxt = String.format("最多不超过%d人", getSer_nmax());
        }else {
            // Math.max lifts a stored minimum of 0 to 1: with nmin = 0 and nmax = 4 (not both
            // zero, so no defaults) the text reads 不足1人按1人计费，超过4人按4人计费. An unset pair gives 3 and
            // 6 instead.
            walkSerTxt = String.format("不足%d人按%d人计费，超过%d人按%d人计费",
                    Math.max(getSer_nmin(), 1), Math.max(getSer_nmin(), 1), getSer_nmax(), getSer_nmax());
        }

        return walkSerTxt;
    }

    /**
     *  获取自驾计费人数说明
     */
    public String getSerCarMaxTxt(){
        String carSerTxt;
        // Same single-person cap as the walking version, based on getSer_cmax.
        if (getSer_cmax()==1){
            carSerTxt = String.format("最多不超过%d人", getSer_cmax());
        }else {
            // Driving counterpart of the walking charge note, with the same clamp of the minimum
            // to at least 1.
            carSerTxt = String.format("不足%d人按%d人计费，超过%d人按%d人计费",
                    Math.max(getSer_cmin(), 1), Math.max(getSer_cmin(), 1), getSer_cmax(), getSer_cmax());
        }

        return carSerTxt;
    }
}
