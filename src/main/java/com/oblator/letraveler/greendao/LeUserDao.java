/*
 * Maps LeUser objects to rows of the LE_USER table for greenDAO: it creates and drops the table,
 * binds an entity's fields into insert and update statements, and rebuilds entities from query
 * cursors. Three numberings have to agree: each Property ordinal, its column's position in the
 * CREATE statement and the cursor offset used in readEntity. Statement bind indices are that
 * ordinal plus one. Keys are the nullable Long Id, filled from the row id after an insert.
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
 * DAO for table "LE_USER".
*/
public class LeUserDao extends AbstractDao<LeUser, Long> {

    public static final String TABLENAME = "LE_USER";

    /**
     * Properties of entity LeUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and primary-key flag true mark Id as the key column, stored as _id; the
         * property name is the Java field name and the last argument is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "_id");
        public final static Property UserAccount = new Property(1, String.class, "userAccount", false, "USER_ACCOUNT");
        public final static Property UserSex = new Property(2, int.class, "userSex", false, "USER_SEX");
        public final static Property Login = new Property(3, boolean.class, "login", false, "LOGIN");
        public final static Property UserName = new Property(4, String.class, "userName", false, "USER_NAME");
        public final static Property UserBirth = new Property(5, String.class, "userBirth", false, "USER_BIRTH");
        public final static Property UserPortrait = new Property(6, String.class, "userPortrait", false, "USER_PORTRAIT");
        public final static Property UserCountry = new Property(7, String.class, "userCountry", false, "USER_COUNTRY");
        public final static Property UserIndustries = new Property(8, String.class, "userIndustries", false, "USER_INDUSTRIES");
        public final static Property UserJob = new Property(9, String.class, "userJob", false, "USER_JOB");
    }


    public LeUserDao(DaoConfig config) {
        super(config);
    }
    
    public LeUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "LE_USER", which
        // does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LE_USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: Id
                "\"USER_ACCOUNT\" TEXT NOT NULL ," + // 1: userAccount
                "\"USER_SEX\" INTEGER NOT NULL ," + // 2: userSex
                "\"LOGIN\" INTEGER NOT NULL ," + // 3: login
                "\"USER_NAME\" TEXT," + // 4: userName
                "\"USER_BIRTH\" TEXT," + // 5: userBirth
                "\"USER_PORTRAIT\" TEXT," + // 6: userPortrait
                "\"USER_COUNTRY\" TEXT," + // 7: userCountry
                "\"USER_INDUSTRIES\" TEXT," + // 8: userIndustries
                "\"USER_JOB\" TEXT);"); // 9: userJob
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS so dropping a missing table does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LE_USER\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, LeUser entity) {
        // Statements are reused, so clearing first makes every parameter skipped below bind as
        // NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        // A null id is left unbound; with INTEGER PRIMARY KEY AUTOINCREMENT SQLite then picks the
        // next row id, which updateKeyAfterInsert copies back.
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        // Bind indices are 1-based, one above the Property ordinal: userAccount, ordinal 1, goes
        // to index 2. It is bound without a null check because the column is NOT NULL.
        stmt.bindString(2, entity.getUserAccount());
        stmt.bindLong(3, entity.getUserSex());
        // Booleans are stored as integers: true becomes 1 and false 0, and readEntity reads any
        // non-zero value back as true.
        stmt.bindLong(4, entity.getLogin() ? 1L: 0L);
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(5, userName);
        }
 
        String userBirth = entity.getUserBirth();
        if (userBirth != null) {
            stmt.bindString(6, userBirth);
        }
 
        String userPortrait = entity.getUserPortrait();
        if (userPortrait != null) {
            stmt.bindString(7, userPortrait);
        }
 
        String userCountry = entity.getUserCountry();
        if (userCountry != null) {
            stmt.bindString(8, userCountry);
        }
 
        String userIndustries = entity.getUserIndustries();
        if (userIndustries != null) {
            stmt.bindString(9, userIndustries);
        }
 
        String userJob = entity.getUserJob();
        if (userJob != null) {
            stmt.bindString(10, userJob);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, LeUser entity) {
        // Same binding as the DatabaseStatement overload, for Android's own statement type; the
        // two must be kept in step when a column changes.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        stmt.bindString(2, entity.getUserAccount());
        stmt.bindLong(3, entity.getUserSex());
        stmt.bindLong(4, entity.getLogin() ? 1L: 0L);
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(5, userName);
        }
 
        String userBirth = entity.getUserBirth();
        if (userBirth != null) {
            stmt.bindString(6, userBirth);
        }
 
        String userPortrait = entity.getUserPortrait();
        if (userPortrait != null) {
            stmt.bindString(7, userPortrait);
        }
 
        String userCountry = entity.getUserCountry();
        if (userCountry != null) {
            stmt.bindString(8, userCountry);
        }
 
        String userIndustries = entity.getUserIndustries();
        if (userIndustries != null) {
            stmt.bindString(9, userIndustries);
        }
 
        String userJob = entity.getUserJob();
        if (userJob != null) {
            stmt.bindString(10, userJob);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so with offset 0 the key is
        // column 0 and with offset 5 it is column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LeUser readEntity(Cursor cursor, int offset) {
        // Only the nullable columns are checked with isNull; userAccount, userSex and login are
        // read directly since their columns are NOT NULL.
        LeUser entity = new LeUser(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.getString(offset + 1), // userAccount
            cursor.getInt(offset + 2), // userSex
            cursor.getShort(offset + 3) != 0, // login
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userBirth
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userPortrait
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userCountry
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // userIndustries
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // userJob
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LeUser entity, int offset) {
        // Refills an existing object instead of creating one, using the same offsets and null
        // handling as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserAccount(cursor.getString(offset + 1));
        entity.setUserSex(cursor.getInt(offset + 2));
        entity.setLogin(cursor.getShort(offset + 3) != 0);
        entity.setUserName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserBirth(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserPortrait(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserCountry(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUserIndustries(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserJob(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(LeUser entity, long rowId) {
        // Writes the database-assigned row id into the inserted object, so a later update or
        // delete by key targets that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LeUser entity) {
        // A null entity gives a null key rather than an exception; hasKey below has no such check.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LeUser entity) {
        // False for a new object whose id is still null.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
