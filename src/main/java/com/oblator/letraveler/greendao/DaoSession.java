/*
 * Holds one data access object per table, LE_USER and USER_FILES, built from per-session copies of
 * the shared DAO configurations. The constructor clones each config, sets its identity scope, then
 * hands it to the DAO and registers each DAO by entity class. clear() empties both scopes, and the
 * getters give DaoSessionManager its DAOs.
 */
package com.oblator.letraveler.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig leUserDaoConfig;
    private final DaoConfig userFilesDaoConfig;

    private final LeUserDao leUserDao;
    private final UserFilesDao userFilesDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the map's shared config untouched, so the identity scope set next belongs
        // to this session alone.
        leUserDaoConfig = daoConfigMap.get(LeUserDao.class).clone();
        leUserDaoConfig.initIdentityScope(type);

        userFilesDaoConfig = daoConfigMap.get(UserFilesDao.class).clone();
        userFilesDaoConfig.initIdentityScope(type);

        leUserDao = new LeUserDao(leUserDaoConfig, this);
        userFilesDao = new UserFilesDao(userFilesDaoConfig, this);

        registerDao(LeUser.class, leUserDao);
        registerDao(UserFiles.class, userFilesDao);
    }
    
    public void clear() {
        leUserDaoConfig.clearIdentityScope();
        userFilesDaoConfig.clearIdentityScope();
    }

    public LeUserDao getLeUserDao() {
        return leUserDao;
    }

    public UserFilesDao getUserFilesDao() {
        return userFilesDao;
    }

}
