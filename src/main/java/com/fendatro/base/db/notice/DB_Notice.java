/*
 * Persists system notices in noticeTable of the database behind DBHelper_Notice, keyed by uuid and
 * filtered by the recipient id held in chat_to. Generic notices go through save, an upsert on
 * uuid, while order notices go through saveOrderItem, which keeps one row per order and replaces
 * it only when the order status rises. Every read maps a row into a SystemNoticeItem plus a
 * freshly built SystemNoticeStructBean, newest first by time. Unread means noti_status other than
 * 2, which updateSystemNoticeHasRead can set; od_status 6 is the value given to remark-request
 * order notices.
 */
package com.fendatro.base.db.notice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalnotra.database.DB_Base;
import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.message.bean.SystemNoticeItem;
import com.fendatro.base.message.bean.SystemNoticeStructBean;
import com.fendatro.base.message.client.MessageReceiverType;

import java.util.ArrayList;
import java.util.List;

public class DB_Notice extends DB_Base {
    /**
     * Column names of noticeTable; the group after the struct marker maps to
     * SystemNoticeStructBean fields.
     */
    private final String code = "code";
    private final String uuid = "uuid";
    private final String type = "type";
    private final String chat_to = "chat_to";
    private final String message = "message";

    // struct
    private final String od_id = "od_id";
    private final String od_status = "od_status";
    private final String rm_id = "rm_id";
    private final String rm_content = "rm_content";
    private final String content = "content";

    private final String time = "time";
    private final String noti_status = "noti_status";

    public DB_Notice(Context context) {
        super(new DBHelper_Notice(context));
    }

    /**
     * 是否有数据
     */
    public boolean hasData(String chat_to_) {
        boolean has = false;
        // An id rejected by AbStrUtil.isEmpty returns false without touching the database.
        if (AbStrUtil.isEmpty(chat_to_)) {
            return has;
        }
        String sql = "select * from noticeTable where " + chat_to + "=?";
        Cursor cursor = this.rawQuery(sql, new String[]{chat_to_});
        // Any count above zero means at least one notice addressed to this recipient exists.
        if (cursor != null && cursor.getCount() > 0) {
            has = true;
        }
        this.close(cursor);
        return has;
    }

    /**
     * 获取系统通知状态
     */
    public int getSystemNoticeStatus(String userId, String uuid_) {
        // Stays 0 when no row matches the recipient and uuid pair, so a missing notice reads the
        // same as one stored with status 0.
        int noti_status_ = 0;
        String sql = "select " + noti_status + " from noticeTable where " + chat_to + "=? and " + uuid + "=?";
        Cursor c = rawQuery(sql, new String[]{String.valueOf(userId), String.valueOf(uuid_)});

        // Only the first row is read; if the same uuid is stored more than once for this
        // recipient, the row the cursor yields first decides.
        if (c.moveToFirst()) {
            noti_status_ = getInt(c, noti_status);
        }

        close(c);

        return noti_status_;
    }

    /**
     * 写入
     */
    public long insert(SystemNoticeItem item) {
        // A null item writes nothing and returns -1.
        if (item == null) {
            return -1L;
        }
        ContentValues values = new ContentValues();
        values.put(code, item.getCode());
        values.put(uuid, item.getUuid());
        values.put(type, item.getType());
        values.put(chat_to, item.getChat_to());
        values.put(message, item.getMessage());

        // Without a struct the od_id, od_status, rm_id, rm_content and content columns are left
        // out of the insert and take the table's defaults.
        if (item.getStruct() != null) {
            values.put(od_id, item.getStruct().getOd_id());
            values.put(od_status, item.getStruct().getOd_status());

            values.put(rm_id, item.getStruct().getRm_id());
            values.put(rm_content, item.getStruct().getRm_content());
            values.put(content, item.getStruct().getContent());
        }

        values.put(time, item.getTime());
        values.put(noti_status, item.getNoti_status());

        return insert("noticeTable", null, values);
    }

    public void update(SystemNoticeItem item) {
        if (item == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(code, item.getCode());
        values.put(uuid, item.getUuid());
        values.put(type, item.getType());
        values.put(chat_to, item.getChat_to());
        values.put(message, item.getMessage());

        // Without a struct those five columns keep their stored values, because an update only
        // changes the columns present in values.
        if (item.getStruct() != null) {
            values.put(od_id, item.getStruct().getOd_id());
            values.put(od_status, item.getStruct().getOd_status());

            values.put(rm_id, item.getStruct().getRm_id());
            values.put(rm_content, item.getStruct().getRm_content());
            values.put(content, item.getStruct().getContent());
        }

        values.put(time, item.getTime());
        values.put(noti_status, item.getNoti_status());

        // Matches on uuid alone, so every row sharing this uuid is overwritten, whatever its
        // recipient.
        update("noticeTable", values, uuid + " = ?", new String[]{String.valueOf(item.getUuid())});
    }

    public void save(SystemNoticeItem item) {
        if (item == null) {
            return;
        }

        // Existence by uuid decides between update and insert; the recipient is not part of the
        // key, so a uuid already stored for another recipient is updated in place.
        String sql = "select * from noticeTable where " + uuid + "=?";
        Cursor cursor = this.rawQuery(sql, new String[]{String.valueOf(item.getUuid())});
        if (cursor.moveToFirst()) {
            update(item);
        } else {
            insert(item);
        }
        this.close(cursor);
    }

    public boolean isExist(SystemNoticeItem item) {
        if (item == null) {
            return false;
        }

        boolean isExist = false;

        String sql = "select * from noticeTable where " + uuid + "=?";
        Cursor cursor = this.rawQuery(sql, new String[]{String.valueOf(item.getUuid())});
        // Same uuid lookup as save; true once any row carries the uuid.
        if (cursor.moveToFirst()) {
            isExist = true;
        }
        this.close(cursor);

        return isExist;
    }


    public void saveList(List<SystemNoticeItem> list) {
        // Each element goes through save on its own, so a uuid repeated later in the list
        // overwrites the values written for the earlier one.
        for (int i = 0; i < list.size(); i++) {
            save(list.get(i));
        }
    }

    /**
     * 获取系统通知列表
     */
    public List<SystemNoticeItem> getSystemNoticeListAll(String userId) {
        List<SystemNoticeItem> list = new ArrayList<>();
        if (AbStrUtil.isEmpty(userId)) {
            return list;
        }

        // All notices of the recipient, newest time first, with no type or read-state filter.
        Cursor c = rawQuery("SELECT * from noticeTable where " + chat_to + "=? ORDER BY " + time + " DESC", new String[]{userId});
        SystemNoticeItem item;
        while (c.moveToNext()) {
            item = new SystemNoticeItem();

            item.setCode(getString(c, code));
            item.setUuid(getString(c, uuid));
            item.setType(getInt(c, type));
            item.setChat_to(getString(c, chat_to));
            item.setMessage(getString(c, message));

            // A struct bean is built for every row, even for notices inserted without one, so
            // items from this read always carry a struct.
            SystemNoticeStructBean struct = new SystemNoticeStructBean();
            struct.setOd_id(getString(c, od_id));
            struct.setOd_status(getInt(c, od_status));
            struct.setRm_id(getString(c, rm_id));
            struct.setRm_content(getString(c, rm_content));
            struct.setContent(getString(c, content));

            item.setStruct(struct);

            item.setTime(getLong(c, time));
            item.setNoti_status(getInt(c, noti_status));

            list.add(item);
        }

        close(c);

        return list;
    }

    /**
     * 获取系统通知未读数量
     */
    public int getSystemNoticeListUnReadNum(String userId) {
        int num = 0;
        if (AbStrUtil.isEmpty(userId)) {
            return num;
        }

        // The result is the cursor's row count; on an empty result moveToFirst fails and num stays
        // 0. Example: three notices with statuses 0, 1 and 2 give 2.
        Cursor c = rawQuery("SELECT * from noticeTable where " + chat_to + "=? and " + noti_status + " !='2' ORDER BY " + time + " DESC",
                new String[]{userId});

        if (c != null && c.moveToFirst()) {
            num = c.getCount();
        }

        close(c);

        return num;
    }

    /**
     * 获取未读系统通知列表
     */
    public List<SystemNoticeItem> getSystemNoticeListUnRead(String userId) {
        List<SystemNoticeItem> list = new ArrayList<>();
        if (AbStrUtil.isEmpty(userId)) {
            return list;
        }

        // Unread here means noti_status different from 2, so any other status, such as 0 or 1, is
        // listed.
        Cursor c = rawQuery("SELECT * from noticeTable where " + chat_to + "=? and " + noti_status + " !='2' ORDER BY " + time + " DESC",
                new String[]{userId});
        SystemNoticeItem item;
        while (c.moveToNext()) {
            item = new SystemNoticeItem();

            item.setCode(getString(c, code));
            item.setUuid(getString(c, uuid));
            item.setType(getInt(c, type));
            item.setChat_to(getString(c, chat_to));
            item.setMessage(getString(c, message));

            SystemNoticeStructBean struct = new SystemNoticeStructBean();
            struct.setOd_id(getString(c, od_id));
            struct.setOd_status(getInt(c, od_status));
            struct.setRm_id(getString(c, rm_id));
            struct.setRm_content(getString(c, rm_content));
            struct.setContent(getString(c, content));

            item.setStruct(struct);

            item.setTime(getLong(c, time));
            item.setNoti_status(getInt(c, noti_status));

            list.add(item);
        }

        close(c);

        return list;
    }

    /**
     * 根据类型获取未读的系统通知数量
     */
    public synchronized int getSystemNoticeUnReadNumByType(String userId, int type_) {
        int num = 0;
        if (AbStrUtil.isEmpty(userId)) {
            return num;
        }

        // Adds a type filter to the unread count, with type_ bound as text. The method is
        // synchronized on this instance, as is updateSystemNoticeHasRead, so the two never run at
        // once on one DB_Notice.
        Cursor c = rawQuery("SELECT * from noticeTable where " + chat_to + "=? and " + type + "=? and " + noti_status + " !=2 ORDER BY " + time + " DESC",
                new String[]{ userId, String.valueOf(type_) });

        if (c != null && c.moveToFirst()) {
            num = c.getCount();
        }

        close(c);

        return num;
    }

    public List<SystemNoticeItem> getSystemNoticeUnReadListByType(String userId, int type_) {
        List<SystemNoticeItem> list = new ArrayList<>();
        if (AbStrUtil.isEmpty(userId)) {
            return list;
        }

        // Same filters as getSystemNoticeUnReadNumByType, returning the rows instead of their
        // number, newest first.
        Cursor c = rawQuery("SELECT * from noticeTable where " + chat_to + "=? and " + type + "=? and " + noti_status + " !='2' ORDER BY " + time + " DESC",
                new String[]{ userId, String.valueOf(type_) });
        SystemNoticeItem item;
        while (c.moveToNext()) {
            item = new SystemNoticeItem();

            item.setCode(getString(c, code));
            item.setUuid(getString(c, uuid));
            item.setType(getInt(c, type));
            item.setChat_to(getString(c, chat_to));
            item.setMessage(getString(c, message));

            SystemNoticeStructBean struct = new SystemNoticeStructBean();
            struct.setOd_id(getString(c, od_id));
            struct.setOd_status(getInt(c, od_status));
            struct.setRm_id(getString(c, rm_id));
            struct.setRm_content(getString(c, rm_content));
            struct.setContent(getString(c, content));

            item.setStruct(struct);

            item.setTime(getLong(c, time));
            item.setNoti_status(getInt(c, noti_status));

            list.add(item);
        }

        close(c);

        return list;
    }

    /**
     * 更新通知的阅读状态
     */
    public synchronized void updateSystemNoticeHasRead(String uuid_, int status) {
        if (AbStrUtil.isEmpty(uuid_)) {
            return;
        }

        ContentValues values = new ContentValues();
        // The status is written in its string form; the unread queries exclude 2, so passing 2
        // takes the notice out of every unread result.
        values.put(noti_status, String.valueOf(status));
        // Changes every row with this uuid; an empty uuid returns before any update.
        update("noticeTable", values, uuid + "=?", new String[]{uuid_});
    }

    /**
     * 清除消息
     */
    public void deleteAll() {
        // Removes the notices of all recipients, not only those of one user.
        delete("noticeTable", null, null);
    }

    /**
     * 删除指定的消息
     */
    public int delete(String notice_id) {
        if (!AbStrUtil.isEmpty(notice_id)) {
            // Returns the count from DB_Base.delete for rows with this uuid; an empty id returns 0
            // without a query.
            return delete("noticeTable", uuid + "=?", new String[]{notice_id});
        }
        return 0;
    }

    /**
     * 根据类型分页获取系统通知
     */
    public List<SystemNoticeItem> getSystemNoticeListByType(String userId, int type_, int offset, int limit) {
        List<SystemNoticeItem> list = new ArrayList<>();
        if (AbStrUtil.isEmpty(userId)) {
            return list;
        }

        // Page window in newest-first order: offset 20 with limit 10 returns the 21st to 30th most
        // recent notices of the type. Read state is not filtered here, and limit and offset are
        // spliced in as numbers.
        Cursor c = rawQuery("SELECT * from noticeTable where " + chat_to + "=? and " + type + " =? " + " ORDER BY " + time + " DESC "
                + " LIMIT " + limit + " offset " + offset, new String[]{ userId, String.valueOf(type_) });
        SystemNoticeItem item;

        while (c.moveToNext()) {
            item = new SystemNoticeItem();

            item.setCode(getString(c, code));
            item.setUuid(getString(c, uuid));
            item.setType(getInt(c, type));
            item.setChat_to(getString(c, chat_to));
            item.setMessage(getString(c, message));

            SystemNoticeStructBean struct = new SystemNoticeStructBean();
            struct.setOd_id(getString(c, od_id));
            struct.setOd_status(getInt(c, od_status));
            struct.setRm_id(getString(c, rm_id));
            struct.setRm_content(getString(c, rm_content));
            struct.setContent(getString(c, content));

            item.setStruct(struct);

            item.setTime(getLong(c, time));
            item.setNoti_status(getInt(c, noti_status));

            list.add(item);
        }

        close(c);

        return list;
    }

    /**
     * 最新交易评价消息
     */
    public SystemNoticeItem getLastRemarkOrderItem(String userId) {
        SystemNoticeItem item = null;
        if (AbStrUtil.isEmpty(userId)) {
            return item;
        }

        // 6 is the od_status saveOrderItem stores for ORDER_REMARK_REQ notices, so this finds the
        // recipient's most recent remark request.
        int orderStatus = 6;
        Cursor c = rawQuery("SELECT * from noticeTable where " + chat_to + "=? and " + od_status + "='" + orderStatus
                + "' ORDER BY " + time + " DESC", new String[]{userId});

        // Only the first row of the newest-first cursor is mapped; with no match the result stays
        // null.
        if (c.moveToNext()) {
            item = new SystemNoticeItem();

            item.setCode(getString(c, code));
            item.setUuid(getString(c, uuid));
            item.setType(getInt(c, type));
            item.setChat_to(getString(c, chat_to));
            item.setMessage(getString(c, message));

            SystemNoticeStructBean struct = new SystemNoticeStructBean();
            struct.setOd_id(getString(c, od_id));
            struct.setOd_status(getInt(c, od_status));
            struct.setRm_id(getString(c, rm_id));
            struct.setRm_content(getString(c, rm_content));
            struct.setContent(getString(c, content));

            item.setStruct(struct);

            item.setTime(getLong(c, time));
            item.setNoti_status(getInt(c, noti_status));
        }

        close(c);

        return item;
    }

    /**
     * 最新交易消息(除非评价/订单接单)
     */
    public SystemNoticeItem getLastOrderItem(String userId) {
        SystemNoticeItem item = null;
        if (AbStrUtil.isEmpty(userId)) {
            return item;
        }

        int orderStatus_follow = 0;
        int orderStatus_remark = 6;
        // Excludes statuses 0, -1 and 6 and rows with an empty order id; rows whose od_status or
        // od_id is NULL also fail these SQL comparisons and are skipped. Example: rows with status
        // 2 and 6 leave only the status 2 row.
        String orderSql = od_status + "!='" + orderStatus_follow + "' and " + od_status + "!='-1' and " + od_status + "!='" + orderStatus_remark + "' and "
                + od_id + "!=''";

        Cursor c = rawQuery("SELECT * from noticeTable where " + chat_to + "=? and " + orderSql + " ORDER BY " + time
                + " DESC", new String[]{userId});

        // The newest matching row is the result; with none, null is returned.
        if (c.moveToNext()) {
            item = new SystemNoticeItem();

            item.setCode(getString(c, code));
            item.setUuid(getString(c, uuid));
            item.setType(getInt(c, type));
            item.setChat_to(getString(c, chat_to));
            item.setMessage(getString(c, message));

            SystemNoticeStructBean struct = new SystemNoticeStructBean();
            struct.setOd_id(getString(c, od_id));
            struct.setOd_status(getInt(c, od_status));
            struct.setRm_id(getString(c, rm_id));
            struct.setRm_content(getString(c, rm_content));
            struct.setContent(getString(c, content));

            item.setStruct(struct);

            item.setTime(getLong(c, time));
            item.setNoti_status(getInt(c, noti_status));
        }

        close(c);

        return item;
    }

    /**
     * 单个订单数据
     */
    public SystemNoticeItem getOrderItem(String userId, String orderId) {
        SystemNoticeItem item = null;
        // Either id rejected by AbStrUtil.isEmpty returns null without a query.
        if (AbStrUtil.isEmpty(userId) || AbStrUtil.isEmpty(orderId)) {
            return item;
        }

        // Several rows can share an order id; the newest by time is returned, and that is the row
        // saveOrderItem compares against.
        Cursor c = rawQuery("SELECT * from noticeTable where " + chat_to + "=? and " + od_id + "=? ORDER BY " + time + " DESC",
                new String[]{ userId, orderId });

        if (c.moveToNext()) {
            item = new SystemNoticeItem();

            item.setCode(getString(c, code));
            item.setUuid(getString(c, uuid));
            item.setType(getInt(c, type));
            item.setChat_to(getString(c, chat_to));
            item.setMessage(getString(c, message));

            SystemNoticeStructBean struct = new SystemNoticeStructBean();
            struct.setOd_id(getString(c, od_id));
            struct.setOd_status(getInt(c, od_status));
            struct.setRm_id(getString(c, rm_id));
            struct.setRm_content(getString(c, rm_content));
            struct.setContent(getString(c, content));

            item.setStruct(struct);

            item.setTime(getLong(c, time));
            item.setNoti_status(getInt(c, noti_status));
        }

        close(c);

        return item;
    }

    public void saveOrderItem(SystemNoticeItem item) {
        // only order-related notice types (1, 2, 3, 5) are kept per order
        if (item == null || (item.getType() != MessageReceiverType.ORDER_NEW && item.getType() != MessageReceiverType.ORDER_CHANGE
                && item.getType() != MessageReceiverType.ORDER_PAYMENT) && item.getType() != MessageReceiverType.ORDER_REMARK_REQ) {
            return;
        }
        // Remark requests are set to od_status 6 before the comparison, the value
        // getLastRemarkOrderItem and clearRemarkOrders look for and getLastOrderItem excludes.
        if (item.getType() == MessageReceiverType.ORDER_REMARK_REQ) {
            item.getStruct().setOd_status(6);
        }

        // Order notices are expected to carry a struct, since its od_id and od_status are read
        // directly from here on.
        SystemNoticeItem oldOrderItem = getOrderItem(item.getChat_to(), item.getStruct().getOd_id());

        if (oldOrderItem == null) {
            // The first notice of an order is inserted as it is.
            insert(item);
        } else if (oldOrderItem.getStruct().getOd_status() < item.getStruct().getOd_status()) {
            // A higher status replaces the order's stored rows: stored 2 with incoming 3 deletes
            // every row of that order for the recipient and inserts the new one, while incoming 2
            // or 1 leaves the stored row untouched.
            deleteOrderNotice(item.getChat_to(), item.getStruct().getOd_id());
            insert(item);
        } else if (oldOrderItem.getStruct().getOd_status() >= item.getStruct().getOd_status()) {
        }
    }

    public void clearRemarkOrders(String userId) {
        if (!AbStrUtil.isEmpty(userId)) {
            // Deletes every remark-request row of the recipient, found by od_status 6 bound as
            // text.
            int orderStatus = 6;
            delete("noticeTable", chat_to + "=? and " + od_status + "=?", new String[]{userId, orderStatus + ""});
        }
    }

    public void deleteOrderNotice(String userId, String orderId) {
        if (!AbStrUtil.isEmpty(userId) && !AbStrUtil.isEmpty(orderId)) {
            // Removes every notice of this order for the recipient; saveOrderItem calls it before
            // inserting a higher-status row.
            delete("noticeTable", chat_to + "=? and " + od_id + "=?", new String[]{ userId, orderId });
        }
    }

}
