/*
 * Lazily created singleton. Each getInstance call reconnects to the current login user's database
 * and rebuilds userAccess, so the accessor follows a user switch between calls.
 */
package com.sysavan.zhantoefl.dao.manager;

import com.sysavan.zhantoefl.dao.entity.User;

public class UserDBManager extends BaseDBManager {

    private static UserDBManager instance;
    private IDBAccess<User, Long> userAccess;

    private UserDBManager() {
    }

    public static synchronized UserDBManager getInstance() {
        if (instance == null) {
            synchronized (UserDBManager.class) {
                if (instance == null) {
                    instance = new UserDBManager();
                }
            }
        }
        instance.connectDB();
        return instance;
    }

    @Override
    public void initAccess() {
        userAccess = new GreenDaoAccess<>(smartDB.getSession().getUserDao());
    }

    public void insert() {

    }

}
