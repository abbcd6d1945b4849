/*
 * Forwards IDBAccess calls unchanged to one greenDAO AbstractDao, so managers such as
 * GeTuiDBManager work through the interface; insert returns the row id the DAO reports.
 */
package com.sysavan.zhantoefl.dao.manager;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * IDBAccess 的 greenDAO 实现
 */
public class GreenDaoAccess<T, K> implements IDBAccess<T, K> {

    private final AbstractDao<T, K> dao;

    public GreenDaoAccess(AbstractDao<T, K> dao) {
        this.dao = dao;
    }

    @Override
    public long insert(T entity) {
        return dao.insert(entity);
    }

    @Override
    public void update(T entity) {
        dao.update(entity);
    }

    @Override
    public QueryBuilder<T> queryBuilder() {
        return dao.queryBuilder();
    }
}
