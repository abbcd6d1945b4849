/*
 * Holds one database handle plus a User DAO and a GeTuiMsg DAO. Each DAO gets its own copy of its
 * shared config with a fresh identity scope, so entity caches stay per session. registerDao lets
 * the session's generic methods find the DAO by entity class. clear empties only those caches, not
 * table rows.
 */
package com.sysavan.zhantoefl.dao.entity;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDaoConfig;
    private final DaoConfig geTuiMsgDaoConfig;

    private final UserDao userDao;
    private final GeTuiMsgDao geTuiMsgDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        geTuiMsgDaoConfig = daoConfigMap.get(GeTuiMsgDao.class).clone();
        geTuiMsgDaoConfig.initIdentityScope(type);

        userDao = new UserDao(userDaoConfig, this);
        geTuiMsgDao = new GeTuiMsgDao(geTuiMsgDaoConfig, this);

        registerDao(User.class, userDao);
        registerDao(GeTuiMsg.class, geTuiMsgDao);
    }
    
    public void clear() {
        userDaoConfig.getIdentityScope().clear();
        geTuiMsgDaoConfig.getIdentityScope().clear();
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public GeTuiMsgDao getGeTuiMsgDao() {
        return geTuiMsgDao;
    }

}
