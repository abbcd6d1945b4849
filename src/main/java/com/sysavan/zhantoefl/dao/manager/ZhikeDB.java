/*
 * create keeps at most one open database. It returns the cached instance while the user id and
 * context stay the same, and otherwise closes the old helper before opening the new file.
 */
package com.sysavan.zhantoefl.dao.manager;

import android.content.Context;

import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.dao.entity.DaoMaster;
import com.sysavan.zhantoefl.dao.entity.DaoSession;

/**
 * 每个用户一个数据库（zhike_用户id.db，未登录为 0）；同一时间只打开当前用户的库，换用户时关闭上一个。
 */
public class ZhikeDB {

    private static ZhikeDB current;

    private final int userId;
    private final Context context;
    private final DaoMaster.DevOpenHelper helper;
    private final DaoSession session;

    private ZhikeDB(Context context, int userId) {
        this.userId = userId;
        this.context = context;
        helper = new DaoMaster.DevOpenHelper(context, "zhike_" + userId + ".db", null);
        // getWritableDatabase opens or creates the file right away, so construction does disk work
        // on the calling thread.
        session = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public static synchronized ZhikeDB create(int userId) {
        Context context = ZhanToeflApp.getContext();
        // The context is compared by reference, so a different Context object reopens the database
        // even for the same user.
        if (current == null || current.userId != userId || current.context != context) {
            if (current != null) {
                current.helper.close();
            }
            current = new ZhikeDB(context, userId);
        }
        return current;
    }

    public DaoSession getSession() {
        return session;
    }
}
