/*
 * Maps UserFiles objects to rows of the USER_FILES table in the same way LeUserDao does for users:
 * table creation and removal, statement binding on insert and update, and cursor reading. Property
 * ordinals, the CREATE column order and readEntity's cursor offsets run 0 to 7 together, and bind
 * indices are each ordinal plus one. userAccount, fileType, videoLong and fileSize are NOT NULL
 * and always bound. filePath, fileName and fileTime may be null and are then left unbound.
 */
package com.oblator.letraveler.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER_FILES".
*/
public class UserFilesDao extends AbstractDao<UserFiles, Long> {

    public static final String TABLENAME = "USER_FILES";

    /**
     * Properties of entity UserFiles.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property pairs a Java field name with its SQL column; queries in DaoSessionManager
         * filter on FileName and UserAccount and sort on Id through these constants.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "_id");
        public final static Property UserAccount = new Property(1, String.class, "userAccount", false, "USER_ACCOUNT");
        public final static Property FileType = new Property(2, int.class, "fileType", false, "FILE_TYPE");
        public final static Property FilePath = new Property(3, String.class, "filePath", false, "FILE_PATH");
        public final static Property FileName = new Property(4, String.class, "fileName", false, "FILE_NAME");
        public final static Property VideoLong = new Property(5, int.class, "videoLong", false, "VIDEO_LONG");
        /**
         * fileSize is declared long and stored in an INTEGER column, so sizes above the int range
         * are kept intact.
         */
        public final static Property FileSize = new Property(6, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property FileTime = new Property(7, String.class, "fileTime", false, "FILE_TIME");
    }


    public UserFilesDao(DaoConfig config) {
        super(config);
    }
    
    public UserFilesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The IF NOT EXISTS form lets the table be created on a database that may already hold it.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_FILES\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: Id
                "\"USER_ACCOUNT\" TEXT NOT NULL ," + // 1: userAccount
                "\"FILE_TYPE\" INTEGER NOT NULL ," + // 2: fileType
                "\"FILE_PATH\" TEXT," + // 3: filePath
                "\"FILE_NAME\" TEXT," + // 4: fileName
                "\"VIDEO_LONG\" INTEGER NOT NULL ," + // 5: videoLong
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 6: fileSize
                "\"FILE_TIME\" TEXT);"); // 7: fileTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_FILES\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, UserFiles entity) {
        // Clearing first means any nullable field skipped below binds as NULL, not the value left
        // from the previous entity.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        // An unset id lets SQLite assign the next AUTOINCREMENT row id on insert.
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        // userAccount is bound without a null check, so a UserFiles without an account cannot be
        // stored in the NOT NULL column.
        stmt.bindString(2, entity.getUserAccount());
        stmt.bindLong(3, entity.getFileType());
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }
        // Index 6 is videoLong, ordinal 5; primitive int and long fields are always bound, so a
        // zero is stored as 0, not NULL.
        stmt.bindLong(6, entity.getVideoLong());
        stmt.bindLong(7, entity.getFileSize());
 
        String fileTime = entity.getFileTime();
        if (fileTime != null) {
            stmt.bindString(8, fileTime);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, UserFiles entity) {
        // Mirror of the DatabaseStatement overload for Android's SQLiteStatement; a column change
        // must be made in both.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        stmt.bindString(2, entity.getUserAccount());
        stmt.bindLong(3, entity.getFileType());
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }
        stmt.bindLong(6, entity.getVideoLong());
        stmt.bindLong(7, entity.getFileSize());
 
        String fileTime = entity.getFileTime();
        if (fileTime != null) {
            stmt.bindString(8, fileTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserFiles readEntity(Cursor cursor, int offset) {
        // With offset 0 the row's columns are read in CREATE order: _id at 0, USER_ACCOUNT at 1,
        // up to FILE_TIME at 7.
        UserFiles entity = new UserFiles(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.getString(offset + 1), // userAccount
            cursor.getInt(offset + 2), // fileType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // filePath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileName
            cursor.getInt(offset + 5), // videoLong
            cursor.getLong(offset + 6), // fileSize
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // fileTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserFiles entity, int offset) {
        // Same reads as the constructor form, written into an existing object through its setters.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserAccount(cursor.getString(offset + 1));
        entity.setFileType(cursor.getInt(offset + 2));
        entity.setFilePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVideoLong(cursor.getInt(offset + 5));
        entity.setFileSize(cursor.getLong(offset + 6));
        entity.setFileTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(UserFiles entity, long rowId) {
        // Copies the new row id into the object so it can be updated or deleted by key afterwards,
        // as deleteFile does with deleteByKey.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserFiles entity) {
        // Returns null for a null entity instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserFiles entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
