/*
 * Builds one session's ZhuanFaBeanDao from the config map that DaoMaster filled. Each session
 * clones that config and sets its own identity scope on the copy, so sessions do not share cached
 * entities. The DAO is also registered by entity class, so generic AbstractDaoSession calls reach
 * it.
 */
package my_zhuanfa.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import my_zhuanfa.bean.ZhuanFaBean;

import my_zhuanfa.dao.ZhuanFaBeanDao;

// 按 greenDAO 2.1.0 生成器的输出形式手写

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig zhuanFaBeanDaoConfig;

    private final ZhuanFaBeanDao zhuanFaBeanDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps initIdentityScope from changing the master's shared config; a class that
        // was never registered makes get return null and this line throw.
        zhuanFaBeanDaoConfig = daoConfigMap.get(ZhuanFaBeanDao.class).clone();
        zhuanFaBeanDaoConfig.initIdentityScope(type);

        zhuanFaBeanDao = new ZhuanFaBeanDao(zhuanFaBeanDaoConfig, this);

        registerDao(ZhuanFaBean.class, zhuanFaBeanDao);
    }

    public ZhuanFaBeanDao getZhuanFaBeanDao() {
        return zhuanFaBeanDao;
    }

}
