/*
 * Maps File objects to rows of the FILE table and back for greenDAO's AbstractDao, keyed by the
 * Long id in column _id. Properties sets the column positions: 0 id, 1 FILE_NAME, 2 IS_DOWNLOAD, 3
 * STATUS. createTable lays out the columns in that order, bindValues binds slot position plus one,
 * and readEntity reads offset plus position, so a new column must be added to all of them alike.
 * File is this package's entity, not java.io.File.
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
 * DAO for table FILE.
*/
public class FileDao extends AbstractDao<File, Long> {

    public static final String TABLENAME = "FILE";

    /**
     * Properties of entity File.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileName = new Property(1, String.class, "fileName", false, "FILE_NAME");
        public final static Property IsDownload = new Property(2, Boolean.class, "isDownload", false, "IS_DOWNLOAD");
        public final static Property Status = new Property(3, Integer.class, "status", false, "STATUS");
    };


    public FileDao(DaoConfig config) {
        super(config);
    }
    
    public FileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, execSQL throws when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'FILE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'FILE_NAME' TEXT," + // 1: fileName
                "'IS_DOWNLOAD' INTEGER," + // 2: isDownload
                "'STATUS' INTEGER);"); // 3: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FILE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, File entity) {
        // Clearing first means a null field is left unbound and stored as SQL NULL, not a value
        // from an earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, letting SQLite choose the row id for the INTEGER PRIMARY
            // KEY on insert.
            stmt.bindLong(1, id);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }
 
        Boolean isDownload = entity.getIsDownload();
        if (isDownload != null) {
            // SQLite has no boolean type, so true is stored as 1 and false as 0.
            stmt.bindLong(3, isDownload ? 1l: 0l);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(4, status);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public File readEntity(Cursor cursor, int offset) {
        // The Boolean comes back true for any nonzero value, so a stored 1 reads true and 0 reads
        // false. A NULL column gives null, not false.
        File entity = new File( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileName
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isDownload
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, File entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Fills an existing object in place by the same rules as the method above, so a NULL
        // column overwrites the old value with null.
        entity.setIsDownload(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(File entity, long rowId) {
        // The row id becomes the entity's id, so later updates and deletes of this object find its
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(File entity) {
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
