/*
 * Holds one AppSqliteBeanDao built from its own copy of the master's config, using the identity
 * scope chosen in DaoMaster.newSession. The DAO is registered under AppSqliteBean, so
 * session-level calls for that entity go to it.
 */
package beltarix.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import beltarix.bean.AppSqliteBean;

import beltarix.dao.AppSqliteBeanDao;

// 按 greenDAO 2.1.0 生成器的输出形式手写

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig appSqliteBeanDaoConfig;

    private final AppSqliteBeanDao appSqliteBeanDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that each session gets its own identity scope; initializing the
        // master's copy would make sessions share cached entities.
        appSqliteBeanDaoConfig = daoConfigMap.get(AppSqliteBeanDao.class).clone();
        appSqliteBeanDaoConfig.initIdentityScope(type);

        appSqliteBeanDao = new AppSqliteBeanDao(appSqliteBeanDaoConfig, this);

        registerDao(AppSqliteBean.class, appSqliteBeanDao);
    }

    public AppSqliteBeanDao getAppSqliteBeanDao() {
        return appSqliteBeanDao;
    }

}
