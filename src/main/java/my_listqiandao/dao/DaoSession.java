/*
 * Builds one DAO per session from the master's shared config map. It registers that DAO so
 * session-level operations on AppQianDaoBean are routed to it.
 */
package my_listqiandao.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import my_listqiandao.bean.AppQianDaoBean;

import my_listqiandao.dao.AppQianDaoBeanDao;

// 按 greenDAO 2.1.0 生成器的输出形式手写

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig appQianDaoBeanDaoConfig;

    private final AppQianDaoBeanDao appQianDaoBeanDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that the identity scope set next belongs to this session alone
        // and does not spread to other sessions sharing the map. The entry comes from DaoMaster's
        // registerDaoClass.
        appQianDaoBeanDaoConfig = daoConfigMap.get(AppQianDaoBeanDao.class).clone();
        appQianDaoBeanDaoConfig.initIdentityScope(type);

        appQianDaoBeanDao = new AppQianDaoBeanDao(appQianDaoBeanDaoConfig, this);

        registerDao(AppQianDaoBean.class, appQianDaoBeanDao);
    }

    public AppQianDaoBeanDao getAppQianDaoBeanDao() {
        return appQianDaoBeanDao;
    }

}
