package com.sysavan.zhantoefl.dao.manager;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * 单张表的存取
 *
 * @param <T> 实体
 * @param <K> 主键
 */
public interface IDBAccess<T, K> {

    long insert(T entity);

    void update(T entity);

    QueryBuilder<T> queryBuilder();
}
