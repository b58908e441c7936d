/*
 * Reads and writes the current user's guide collections in guideCollectListTable through DB_Base's
 * query helpers. Each row flattens a CollectGuideListItemBean together with its nested
 * DiscoverGuideListItem service, so writes read from the bean's service and reads rebuild it. Rows
 * are keyed by the pair of collecting user and guide: isCollect, update, save and the two-argument
 * delete all filter on c_user_id and c_guide_id. save does a lookup and then an update or an
 * insert. The list readers return pages of nine rows sorted by c_coll_time descending.
 */
package com.fendatro.tourist.db.guide;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalnotra.database.DB_Base;
import com.fendatro.base.bean.CollectGuideListItemBean;
import com.fendatro.base.bean.DiscoverGuideListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户导游收藏数据库
 */
public class DB_GuideCollect extends DB_Base {
  /**
   * Each column name must match a column declared in DBHelper_GuideCollect's CREATE TABLE. The c_
   * columns describe the collection record itself, while user_id and the other unprefixed columns
   * come from the collected service.
   */
  private final String c_coll_id = "c_coll_id";
  private final String c_user_id = "c_user_id";
  private final String c_guide_id = "c_guide_id";
  private final String c_coll_type = "c_coll_type";
  private final String c_coll_time = "c_coll_time";
  private final String ser_title = "ser_title";
  private final String ser_face = "ser_face";
  private final String ser_tpn = "ser_tpn";
  private final String ser_tpc = "ser_tpc";
  private final String ser_ppn = "ser_ppn";
  private final String ser_ppc = "ser_ppc";
  private final String ser_nmin = "ser_nmin";
  private final String ser_nmax = "ser_nmax";
  private final String ser_cmin = "ser_cmin";
  private final String ser_cmax = "ser_cmax";
  private final String ser_car = "ser_car";
  private final String ser_hot = "ser_hot";
  private final String ser_status = "ser_status";
  private final String ser_rmkc = "ser_rmkc";
  private final String area_id = "area_id";
  private final String area_name = "area_name";
  private final String user_id = "user_id";
  private final String user_name = "user_name";
  private final String user_avatar = "user_avatar";
  private final String user_gender = "user_gender";
  private final String gd_job = "gd_job";


  public DB_GuideCollect(Context context) {
    super(new DBHelper_GuideCollect(context));
  }

  /**
   * Returns true only when the table has at least one row for any user; an empty table gives
   * false.
   */
  public boolean hasData() {
    Cursor c = rawQuery("SELECT * from " + DBHelper_GuideCollect.TABLE_NAME, null);
    boolean b;
    if (c.getCount() > 0) {
      b = true;
      close(c);
    } else {
      b = false;
      close(c);
    }
    return b;
  }

  //判断该导游是否已收藏
  public boolean isCollect(String my_id, String guideid) {
    // A null cursor or no matching row both yield false, and any number of matches yields true.
    Cursor c = rawQuery("SELECT * from " + DBHelper_GuideCollect.TABLE_NAME + " where " + c_user_id + "=? and " + c_guide_id + "=?",
            new String[]{my_id, guideid});
    boolean iscoll = false;
    if (c != null && c.moveToFirst()) {
      iscoll = true;
    }
    close(c);
    return iscoll;
  }

  /**
   * getService() must be non-null, since every service column dereferences it. The method returns
   * whatever DB_Base's insert returns for the new row.
   */
  public long insert(CollectGuideListItemBean groupItem) {

    ContentValues contentvalues = new ContentValues();

    //保存服务相关信息
    contentvalues.put(c_coll_id, groupItem.getColl_id());
    // c_user_id takes the bean's own user id, the collector, not the service's user id that is
    // stored below under user_id.
    contentvalues.put(c_user_id, groupItem.getUser_id());
    contentvalues.put(c_guide_id, groupItem.getGuide_id());
    contentvalues.put(c_coll_type, groupItem.getColl_type());
    contentvalues.put(c_coll_time, groupItem.getColl_time());

    // Numbers put into these TEXT columns are stored as text under SQLite's TEXT affinity, and
    // getInt or getLong parses them back when the row is read.
    contentvalues.put(ser_title, groupItem.getService().getSer_title());
    contentvalues.put(ser_face, groupItem.getService().getSer_face());
    contentvalues.put(ser_tpn, groupItem.getService().getSer_tpn());
    contentvalues.put(ser_tpc, groupItem.getService().getSer_tpc());
    contentvalues.put(ser_ppn, groupItem.getService().getSer_ppn());
    contentvalues.put(ser_ppc, groupItem.getService().getSer_ppc());
    contentvalues.put(ser_nmin, groupItem.getService().getSer_nmin());
    contentvalues.put(ser_nmax, groupItem.getService().getSer_nmax());
    contentvalues.put(ser_cmin, groupItem.getService().getSer_cmin());
    contentvalues.put(ser_cmax, groupItem.getService().getSer_cmax());
    contentvalues.put(ser_car, groupItem.getService().getSer_car());
    contentvalues.put(ser_hot, groupItem.getService().getSer_hot());
    contentvalues.put(ser_status, groupItem.getService().getSer_status());
    contentvalues.put(ser_rmkc, groupItem.getService().getSer_rmkc());

    //添加用户相关信息
    contentvalues.put(area_id, groupItem.getService().getArea_id());
    contentvalues.put(area_name, groupItem.getService().getArea_name());
    contentvalues.put(user_id, groupItem.getService().getUser_id());
    contentvalues.put(user_name, groupItem.getService().getUser_name());
    contentvalues.put(user_avatar, groupItem.getService().getUser_avatar());
    contentvalues.put(user_gender, groupItem.getService().getUser_gender());
    contentvalues.put(gd_job, groupItem.getService().getGd_job());
    return insert(DBHelper_GuideCollect.TABLE_NAME, null, contentvalues);
  }

  /**
   * Rewrites every column of each row that matches the bean's user and guide ids. The key columns
   * are set to the same values they are matched on, so the key does not change. Like insert, it
   * needs a non-null getService().
   */
  public void update(CollectGuideListItemBean groupItem) {
    ContentValues values = new ContentValues();

    //保存服务相关信息
    values.put(c_coll_id, groupItem.getColl_id());
    values.put(c_user_id, groupItem.getUser_id());
    values.put(c_guide_id, groupItem.getGuide_id());
    values.put(c_coll_type, groupItem.getColl_type());
    values.put(c_coll_time, groupItem.getColl_time());

    values.put(ser_title, groupItem.getService().getSer_title());
    values.put(ser_face, groupItem.getService().getSer_face());
    values.put(ser_tpn, groupItem.getService().getSer_tpn());
    values.put(ser_tpc, groupItem.getService().getSer_tpc());
    values.put(ser_ppn, groupItem.getService().getSer_ppn());
    values.put(ser_ppc, groupItem.getService().getSer_ppc());
    values.put(ser_nmin, groupItem.getService().getSer_nmin());
    values.put(ser_nmax, groupItem.getService().getSer_nmax());
    values.put(ser_cmin, groupItem.getService().getSer_cmin());
    values.put(ser_cmax, groupItem.getService().getSer_cmax());
    values.put(ser_car, groupItem.getService().getSer_car());
    values.put(ser_hot, groupItem.getService().getSer_hot());
    values.put(ser_status, groupItem.getService().getSer_status());
    values.put(ser_rmkc, groupItem.getService().getSer_rmkc());

    //添加用户相关信息
    values.put(area_id, groupItem.getService().getArea_id());
    values.put(area_name, groupItem.getService().getArea_name());
    values.put(user_id, groupItem.getService().getUser_id());
    values.put(user_name, groupItem.getService().getUser_name());
    values.put(user_avatar, groupItem.getService().getUser_avatar());
    values.put(user_gender, groupItem.getService().getUser_gender());
    values.put(gd_job, groupItem.getService().getGd_job());
    update(DBHelper_GuideCollect.TABLE_NAME, values, c_user_id + "=? and " + c_guide_id + "=?", new String[]{groupItem.getUser_id(), groupItem.getGuide_id()});
  }

  /**
   * Upsert by user and guide: an existing row is updated, otherwise a new one is inserted. The
   * lookup and the write are separate statements.
   */
  public void save(CollectGuideListItemBean groupItem) {
    Cursor cursor = rawQuery("select * from " + DBHelper_GuideCollect.TABLE_NAME + " where  " + c_user_id + "=? and " + c_guide_id + "=?", new String[]{groupItem.getUser_id(), groupItem.getGuide_id()});
    // moveToFirst is false for an empty result, which selects the insert branch.
    if (cursor.moveToFirst()) {
      update(groupItem);
    } else {
      insert(groupItem);
    }
    close(cursor);
  }

  /**
   * Saves in list order, so two beans with the same user and guide leave one row holding the later
   * bean's values. An empty list writes nothing.
   */
  public void saveList(List<CollectGuideListItemBean> list) {
    for (int i = 0; i < list.size(); i++) {
      CollectGuideListItemBean groupItem = list.get(i);
      save(groupItem);
    }
  }

  /**
   * Clears the table for every user, not just the current one.
   */
  public void delete() {
    delete(DBHelper_GuideCollect.TABLE_NAME, null, null);
  }

  /**
   * Removes the collection rows for one user and guide pair, if there are any.
   */
  public void delete(String my_id, String guideId) {
    delete(DBHelper_GuideCollect.TABLE_NAME, c_user_id + "=? and " + c_guide_id + "=?", new String[]{my_id, guideId});
  }

  /**
   * Reads up to nine rows for my_id and rebuilds each one into a collection bean with its service
   * attached.
   */
  public List<CollectGuideListItemBean> getCollectGuideList1(String my_id, int page, int offset) {
    // pageSize must agree with the literal limit 9 in the query. Changing one without the other makes
    // pages overlap or skip rows.
    int pageSize = 9;
    List<CollectGuideListItemBean> grouplist = new ArrayList<>();
    // The number of rows skipped is page * pageSize + offset. For page 2 and offset 1 the query
    // skips 2 * 9 + 1 = 19 rows and returns at most rows 20 through 28 of the descending order.
    Cursor c = rawQuery("select * from " + DBHelper_GuideCollect.TABLE_NAME + " where " + c_user_id + "=? order by " + c_coll_time + " desc limit 9 offset " + (page * pageSize + offset), new String[]{my_id});

    // moveToNext starts before the first row, so the loop visits every row including the first and
    // stops after the last.
    while (c.moveToNext()) {
      CollectGuideListItemBean cgdesc = new CollectGuideListItemBean();
      cgdesc.setColl_id(getString(c, c_coll_id));
      cgdesc.setUser_id(getString(c, c_user_id));
      cgdesc.setGuide_id(getString(c, c_guide_id));
      // The type, the time and the numeric service fields are parsed from their TEXT columns with
      // getInt and getLong.
      cgdesc.setColl_type(getInt(c, c_coll_type));
      cgdesc.setColl_time(getLong(c, c_coll_time));

      DiscoverGuideListItem desc = new DiscoverGuideListItem();
      desc.setSer_title(getString(c, ser_title));
      desc.setSer_face(getString(c, ser_face));
      desc.setSer_tpn(getInt(c, ser_tpn));
      desc.setSer_tpc(getInt(c, ser_tpc));
      desc.setSer_ppn(getInt(c, ser_ppn));
      desc.setSer_ppc(getInt(c, ser_ppc));
      desc.setSer_nmin(getInt(c, ser_nmin));
      desc.setSer_nmax(getInt(c, ser_nmax));
      desc.setSer_cmin(getInt(c, ser_cmin));
      desc.setSer_cmax(getInt(c, ser_cmax));
      desc.setSer_car(getInt(c, ser_car));
      desc.setSer_hot(getInt(c, ser_hot));
      desc.setSer_status(getInt(c, ser_status));
      desc.setSer_rmkc(getInt(c, ser_rmkc));
      desc.setArea_id(getString(c, area_id));
      desc.setArea_name(getString(c, area_name));
      desc.setUser_id(getString(c, user_id));
      desc.setUser_name(getString(c, user_name));
      desc.setUser_avatar(getString(c, user_avatar));
      desc.setUser_gender(getInt(c, user_gender));
      desc.setGd_job(getString(c, gd_job));
      cgdesc.setService(desc);
      grouplist.add(cgdesc);
    }
    close(c);
    return grouplist;
  }

  /**
   * Same query and page window as getCollectGuideList1, but returns only the service part of each
   * row, leaving out the collection id, type, time and key ids.
   */
  public List<DiscoverGuideListItem> getCollectGuideList2(String my_id, int page, int offset) {
    // Kept equal to the literal 9 in the query below, as in getCollectGuideList1.
    int pageSize = 9;
    List<DiscoverGuideListItem> grouplist = new ArrayList<>();
    Cursor c = rawQuery("select * from " + DBHelper_GuideCollect.TABLE_NAME + " where " + c_user_id + "=? order by " + c_coll_time + " desc limit 9 offset " + (page * pageSize + offset), new String[]{my_id});

    while (c.moveToNext()) {
      DiscoverGuideListItem desc = new DiscoverGuideListItem();
      desc.setSer_title(getString(c, ser_title));
      desc.setSer_face(getString(c, ser_face));
      desc.setSer_tpn(getInt(c, ser_tpn));
      desc.setSer_tpc(getInt(c, ser_tpc));
      desc.setSer_ppn(getInt(c, ser_ppn));
      desc.setSer_ppc(getInt(c, ser_ppc));
      desc.setSer_nmin(getInt(c, ser_nmin));
      desc.setSer_nmax(getInt(c, ser_nmax));
      desc.setSer_cmin(getInt(c, ser_cmin));
      desc.setSer_cmax(getInt(c, ser_cmax));
      desc.setSer_car(getInt(c, ser_car));
      desc.setSer_hot(getInt(c, ser_hot));
      desc.setSer_status(getInt(c, ser_status));
      desc.setSer_rmkc(getInt(c, ser_rmkc));
      desc.setArea_id(getString(c, area_id));
      desc.setArea_name(getString(c, area_name));
      desc.setUser_id(getString(c, user_id));
      desc.setUser_name(getString(c, user_name));
      desc.setUser_avatar(getString(c, user_avatar));
      desc.setUser_gender(getInt(c, user_gender));
      desc.setGd_job(getString(c, gd_job));
      grouplist.add(desc);
    }
    // The cursor is closed after the loop. An empty page returns an empty list, never null.
    close(c);
    return grouplist;
  }
}
