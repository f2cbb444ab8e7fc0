/*
 * Gives one database session a DAO for each table. The constructor clones every DAO configuration
 * from the map the DaoMaster built, so each session has its own identity scope of the chosen type.
 * It builds the DAOs from those clones and registers each under its entity class. That lets the
 * generic session methods find the DAO for any entity object.
 */
package de.greenrobot.daoexample;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

// Written in the form greenDAO 1.3's generator gives the session class.
/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig fileDaoConfig;
    private final DaoConfig fileUploadDaoConfig;
    private final DaoConfig updateDaoConfig;
    private final DaoConfig collectDaoConfig;

    private final FileDao fileDao;
    private final FileUploadDao fileUploadDao;
    private final UpdateDao updateDao;
    private final CollectDao collectDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // If the map lacks one of these DAO classes, get returns null and this call throws a
        // NullPointerException.
        fileDaoConfig = daoConfigMap.get(FileDao.class).clone();
        fileDaoConfig.initIdentityScope(type);

        fileUploadDaoConfig = daoConfigMap.get(FileUploadDao.class).clone();
        fileUploadDaoConfig.initIdentityScope(type);

        updateDaoConfig = daoConfigMap.get(UpdateDao.class).clone();
        updateDaoConfig.initIdentityScope(type);

        collectDaoConfig = daoConfigMap.get(CollectDao.class).clone();
        collectDaoConfig.initIdentityScope(type);

        fileDao = new FileDao(fileDaoConfig, this);
        fileUploadDao = new FileUploadDao(fileUploadDaoConfig, this);
        updateDao = new UpdateDao(updateDaoConfig, this);
        collectDao = new CollectDao(collectDaoConfig, this);

        // File here is this package's entity class; java.io.File is not imported.
        registerDao(File.class, fileDao);
        registerDao(FileUpload.class, fileUploadDao);
        registerDao(Update.class, updateDao);
        registerDao(Collect.class, collectDao);
    }
    
    public FileDao getFileDao() {
        return fileDao;
    }

    public FileUploadDao getFileUploadDao() {
        return fileUploadDao;
    }

    public UpdateDao getUpdateDao() {
        return updateDao;
    }

    public CollectDao getCollectDao() {
        return collectDao;
    }

}
