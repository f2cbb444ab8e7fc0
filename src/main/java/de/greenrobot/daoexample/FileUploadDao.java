/*
 * Maps FileUpload objects to and from rows of the FILE_UPLOAD SQLite table through the hooks that
 * greenDAO's AbstractDao calls: bindValues fills an insert or update statement, readEntity and
 * readKey rebuild objects from a query cursor, and updateKeyAfterInsert copies the new row id back
 * onto the object. The columns keep one order everywhere: the Properties ordinals, the CREATE
 * TABLE columns, the 1-based bind indexes and the 0-based cursor offsets all list id, file name,
 * user id and upload flag. Adding or moving a column therefore means changing all four places
 * together.
 */
package de.greenrobot.daoexample;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

// Written in the form greenDAO 1.3's generator gives DAO classes.
/** 
 * DAO for table FILE_UPLOAD.
*/
public class FileUploadDao extends AbstractDao<FileUpload, Long> {

    public static final String TABLENAME = "FILE_UPLOAD";

    /**
     * Properties of entity FileUpload.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileName = new Property(1, String.class, "fileName", false, "FILE_NAME");
        public final static Property UserId = new Property(2, Integer.class, "userId", false, "USER_ID");
        public final static Property IsUpload = new Property(3, Boolean.class, "isUpload", false, "IS_UPLOAD");
    };


    public FileUploadDao(DaoConfig config) {
        super(config);
    }
    
    public FileUploadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'FILE_UPLOAD', so
        // calling it when the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'FILE_UPLOAD' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'FILE_NAME' TEXT," + // 1: fileName
                "'USER_ID' INTEGER," + // 2: userId
                "'IS_UPLOAD' INTEGER);"); // 3: isUpload
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FILE_UPLOAD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FileUpload entity) {
        // The statement is reused across entities and a null field skips its bind, so without this
        // clear a null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one past the cursor offsets; leaving id unbound lets
            // SQLite pick the row id, because _id is INTEGER PRIMARY KEY.
            stmt.bindLong(1, id);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
 
        Boolean isUpload = entity.getIsUpload();
        if (isUpload != null) {
            // The flag is stored as 1 or 0 in an INTEGER column, and readEntity turns any non-zero
            // value back into true.
            stmt.bindLong(4, isUpload ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FileUpload readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so +0 to +3 follow the
        // table's column order; a NULL column stays null rather than becoming 0 or false.
        FileUpload entity = new FileUpload( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileName
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0 // isUpload
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FileUpload entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setIsUpload(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FileUpload entity, long rowId) {
        // After an insert, the new SQLite row id becomes the entity's key, so an entity inserted
        // with a null id can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FileUpload entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
