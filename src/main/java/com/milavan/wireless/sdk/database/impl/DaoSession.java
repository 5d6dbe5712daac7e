/*
 * Opens one greenDAO session over the database. For each of the five entities it copies the
 * master's config, gives the copy the requested identity scope, builds the DAO on it and registers
 * that DAO under the entity class. Because each session has its own config copies, cached entities
 * belong to one session, and clear empties only this session's caches. Callers reach the tables
 * through the getters.
 */
package com.milavan.wireless.sdk.database.impl;

import com.milavan.wireless.sdk.database.HistoryCacheModel;
import com.milavan.wireless.sdk.database.LocationModel;
import com.milavan.wireless.sdk.database.MsgItemModel;
import com.milavan.wireless.sdk.database.OrderNewModel;
import com.milavan.wireless.sdk.database.OrderPayModel;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig historyCacheModelDaoConfig;
    private final DaoConfig locationModelDaoConfig;
    private final DaoConfig msgItemModelDaoConfig;
    private final DaoConfig orderNewModelDaoConfig;
    private final DaoConfig orderPayModelDaoConfig;

    private final HistoryCacheModelDao historyCacheModelDao;
    private final LocationModelDao locationModelDao;
    private final MsgItemModelDao msgItemModelDao;
    private final OrderNewModelDao orderNewModelDao;
    private final OrderPayModelDao orderPayModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so the identity scope set next belongs to this session only; the map's config is
        // shared by every session the master makes.
        historyCacheModelDaoConfig = daoConfigMap.get(HistoryCacheModelDao.class).clone();
        // Must run before the DAO is built on this config, since the DAO takes its cache from it.
        historyCacheModelDaoConfig.initIdentityScope(type);

        locationModelDaoConfig = daoConfigMap.get(LocationModelDao.class).clone();
        locationModelDaoConfig.initIdentityScope(type);

        msgItemModelDaoConfig = daoConfigMap.get(MsgItemModelDao.class).clone();
        msgItemModelDaoConfig.initIdentityScope(type);

        orderNewModelDaoConfig = daoConfigMap.get(OrderNewModelDao.class).clone();
        orderNewModelDaoConfig.initIdentityScope(type);

        orderPayModelDaoConfig = daoConfigMap.get(OrderPayModelDao.class).clone();
        orderPayModelDaoConfig.initIdentityScope(type);

        // Each DAO receives this session as its owner.
        historyCacheModelDao = new HistoryCacheModelDao(historyCacheModelDaoConfig, this);
        locationModelDao = new LocationModelDao(locationModelDaoConfig, this);
        msgItemModelDao = new MsgItemModelDao(msgItemModelDaoConfig, this);
        orderNewModelDao = new OrderNewModelDao(orderNewModelDaoConfig, this);
        orderPayModelDao = new OrderPayModelDao(orderPayModelDaoConfig, this);

        // Maps each entity class to its DAO, so the session's generic calls such as insert(entity)
        // find the right table by the entity's class.
        registerDao(HistoryCacheModel.class, historyCacheModelDao);
        registerDao(LocationModel.class, locationModelDao);
        registerDao(MsgItemModel.class, msgItemModelDao);
        registerDao(OrderNewModel.class, orderNewModelDao);
        registerDao(OrderPayModel.class, orderPayModelDao);
    }
    
    /** Empties the identity scope of every DAO, so the next queries read fresh entities. */
    public void clear() {
        // Only the caches are emptied; rows in the database are untouched.
        historyCacheModelDaoConfig.clearIdentityScope();
        locationModelDaoConfig.clearIdentityScope();
        msgItemModelDaoConfig.clearIdentityScope();
        orderNewModelDaoConfig.clearIdentityScope();
        orderPayModelDaoConfig.clearIdentityScope();
    }

    public HistoryCacheModelDao getHistoryCacheModelDao() {
        return historyCacheModelDao;
    }

    public LocationModelDao getLocationModelDao() {
        return locationModelDao;
    }

    public MsgItemModelDao getMsgItemModelDao() {
        return msgItemModelDao;
    }

    public OrderNewModelDao getOrderNewModelDao() {
        return orderNewModelDao;
    }

    public OrderPayModelDao getOrderPayModelDao() {
        // Each getter returns the one DAO built in the constructor, never a new one.
        return orderPayModelDao;
    }

}
