/*
 * getInstance calls connectDB on every call, not just the first. geTuiAccess stays null until
 * initAccess builds it from smartDB's session, so initAccess has to have run before saving or
 * reading. Both getters share readPage, which writes back each returned message it marks read.
 */
package com.sysavan.zhantoefl.dao.manager;

import com.sysavan.zhantoefl.dao.entity.GeTuiMsg;
import com.sysavan.zhantoefl.dao.entity.GeTuiMsgDao;

import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * 推送消息的存取：link 为 "msg" 的是回复消息，其余是系统通知；按页取最新的，取出的即标记为已读。
 */
public class GeTuiDBManager extends BaseDBManager {

    public static final int PAGE_SIZE = 10;
    private static final String LINK_MSG = "msg";

    private static GeTuiDBManager instance;
    private IDBAccess<GeTuiMsg, Long> geTuiAccess;

    private GeTuiDBManager() {
    }

    public static synchronized GeTuiDBManager getInstance() {
        if (instance == null) {
            instance = new GeTuiDBManager();
        }
        instance.connectDB();
        return instance;
    }

    @Override
    public void initAccess() {
        geTuiAccess = new GreenDaoAccess<>(smartDB.getSession().getGeTuiMsgDao());
    }

    public void saveGeTuiInfo(GeTuiMsg msg) {
        geTuiAccess.insert(msg);
    }

    /**
     * 系统通知，第 page 页（从 0 开始），新的在前
     */
    public List<GeTuiMsg> getLastestNotice(int page) {
        QueryBuilder<GeTuiMsg> qb = geTuiAccess.queryBuilder();
        qb.where(GeTuiMsgDao.Properties.Link.notEq(LINK_MSG));
        return readPage(qb, page);
    }

    /**
     * 回复消息，第 page 页（从 0 开始），新的在前
     */
    public List<GeTuiMsg> getLastestMsg(int page) {
        QueryBuilder<GeTuiMsg> qb = geTuiAccess.queryBuilder();
        qb.where(GeTuiMsgDao.Properties.Link.eq(LINK_MSG));
        return readPage(qb, page);
    }

    private List<GeTuiMsg> readPage(QueryBuilder<GeTuiMsg> qb, int page) {
        // Ordered by Id descending, so with PAGE_SIZE 10 page 0 holds the ten highest ids, and
        // page 2 skips twenty rows before taking ten.
        List<GeTuiMsg> msgs = qb.orderDesc(GeTuiMsgDao.Properties.Id)
                .limit(PAGE_SIZE)
                .offset(page * PAGE_SIZE)
                .list();
        for (GeTuiMsg msg : msgs) {
            // Boolean.TRUE.equals counts a null flag as unread without unboxing null, and only
            // messages whose flag changes are updated.
            if (!Boolean.TRUE.equals(msg.getIsReaded())) {
                msg.setIsReaded(true);
                geTuiAccess.update(msg);
            }
        }
        return msgs;
    }
}
