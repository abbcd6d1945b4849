/*
 * Opens the current login user's database, then lets each subclass build its accessors.
 */
package com.sysavan.zhantoefl.dao.manager;

import com.sysavan.zhantoefl.app.ZhanToeflApp;

public abstract class BaseDBManager {

    protected ZhikeDB smartDB;

    public void connectDB() {
        smartDB = ZhikeDB.create(ZhanToeflApp.getLoginUserId());
        initAccess();
    }

    public abstract void initAccess();
}
