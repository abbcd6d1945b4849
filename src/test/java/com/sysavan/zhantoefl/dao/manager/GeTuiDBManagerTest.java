/*
 * Exercises GeTuiDBManager through whichever user is logged in. loginAs swaps the current user
 * through ZhanToeflApp.login, and save writes an unread message for that user. unread counts
 * unread rows straight from that user's ZhikeDB. In these tests, messages saved with the link
 * "msg" come back from getLastestMsg and the rest come back from getLastestNotice, page by page,
 * newest first, and listing them marks them read.
 */
package com.sysavan.zhantoefl.dao.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.ResponseLoginBean;
import com.sysavan.zhantoefl.dao.entity.GeTuiMsg;
import com.sysavan.zhantoefl.dao.entity.GeTuiMsgDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The pushed-message store: notices and replies by page, newest first, read once listed, one database per user.
 */
@RunWith(RobolectricTestRunner.class)
public class GeTuiDBManagerTest {

    private static void loginAs(int userId) {
        // Builds a minimal login response with code 0, the given id, and a token made of "t" plus
        // the id; for example, id 5 gives token t5.
        ZhanToeflApp.login(new Gson().fromJson("{\"code\":\"0\",\"data\":{\"id\":" + userId + ",\"token\":\"t" + userId + "\"}}",
                ResponseLoginBean.class));
    }

    private static void save(String title, String link) {
        GeTuiMsg msg = new GeTuiMsg();
        msg.setTitle(title);
        msg.setBody(title + " body");
        msg.setLink(link);
        msg.setTime("05-01 10:00");
        msg.setIsReaded(false);
        GeTuiDBManager.getInstance().saveGeTuiInfo(msg);
    }

    private static long unread(int userId) {
        // Queries the user's database directly rather than through the manager, so counting never
        // marks anything read.
        return ZhikeDB.create(userId).getSession().getGeTuiMsgDao().queryBuilder()
                .where(GeTuiMsgDao.Properties.IsReaded.eq(false)).count();
    }

    @Test
    public void noticesAndRepliesComeByPageNewestFirst() {
        loginAs(5);
        for (int i = 0; i < 12; i++) {
            // Even indices get an empty link and odd ones a web link; both kinds are expected
            // among the notices.
            save("notice" + i, i % 2 == 0 ? "" : "http://www.learnsite.example/n" + i);
        }
        save("reply0", "msg");
        save("reply1", "msg");

        List<GeTuiMsg> page0 = GeTuiDBManager.getInstance().getLastestNotice(0);
        assertEquals(GeTuiDBManager.PAGE_SIZE, page0.size());
        assertEquals("notice11", page0.get(0).getTitle());
        // Newest first with a page size of 10: notice11 down to notice2 fill page 0, leaving
        // notice1 and notice0 for page 1.
        assertEquals("notice2", page0.get(9).getTitle());
        List<GeTuiMsg> page1 = GeTuiDBManager.getInstance().getLastestNotice(1);
        assertEquals(2, page1.size());
        assertEquals("notice0", page1.get(1).getTitle());
        assertTrue(GeTuiDBManager.getInstance().getLastestNotice(2).isEmpty());

        List<GeTuiMsg> replies = GeTuiDBManager.getInstance().getLastestMsg(0);
        assertEquals(2, replies.size());
        assertEquals("reply1", replies.get(0).getTitle());
        assertEquals("msg", replies.get(1).getLink());
        assertTrue(GeTuiDBManager.getInstance().getLastestMsg(1).isEmpty());
    }

    @Test
    public void savedUnreadAndReadOnceListed() {
        loginAs(6);
        for (int i = 0; i < 11; i++) {
            save("notice" + i, "");
        }
        save("reply", "msg");
        // 11 notices plus 1 reply, all saved unread.
        assertEquals(12, unread(6));

        GeTuiDBManager.getInstance().getLastestNotice(0);
        // the oldest notice (second page) and the reply are still unread
        assertEquals(2, unread(6));
        GeTuiDBManager.getInstance().getLastestMsg(0);
        // Listing the replies marks the one reply read, leaving only notice0 unread.
        assertEquals(1, unread(6));
        List<GeTuiMsg> rest = GeTuiDBManager.getInstance().getLastestNotice(1);
        assertEquals("notice0", rest.get(0).getTitle());
        // The listed item is expected to come back already marked read, not only in the database.
        assertEquals(Boolean.TRUE, rest.get(0).getIsReaded());
        assertEquals(0, unread(6));
    }

    @Test
    public void eachUserHasOwnMessages() {
        loginAs(7);
        save("for seven", "");
        loginAs(8);
        // User 8's store starts empty even though user 7 has just saved a notice.
        assertTrue(GeTuiDBManager.getInstance().getLastestNotice(0).isEmpty());
        save("for eight", "msg");

        loginAs(7);
        List<GeTuiMsg> seven = GeTuiDBManager.getInstance().getLastestNotice(0);
        assertEquals(1, seven.size());
        assertEquals("for seven", seven.get(0).getTitle());
        // User 8's reply must not appear among user 7's messages.
        assertTrue(GeTuiDBManager.getInstance().getLastestMsg(0).isEmpty());

        loginAs(8);
        assertEquals("for eight", GeTuiDBManager.getInstance().getLastestMsg(0).get(0).getTitle());
    }
}
