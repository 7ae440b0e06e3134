/*
 * Keeps one process-wide session to the local database and offers the queries the app needs: users
 * looked up by account or login flag, and saved files listed or looked up by file name.
 * setupDatabase must run first to fill the static session. While the session is unset, most
 * methods return null or an empty list or do nothing, but deleteFile and isFileExist call it
 * directly. Saving works as an upsert: a user is matched by account and a file by file name, and a
 * match reuses that row's id so update overwrites the row instead of adding one.
 */
package com.oblator.letraveler.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import common.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作管理
 */
public class DaoSessionManager {

    private static DaoSessionManager daoSessionManager = null;
    private static DaoSession daoSession = null;


    private DaoSessionManager() {

    }

    public static DaoSessionManager getInstance() {
        if (daoSessionManager == null) {
            daoSessionManager = new DaoSessionManager();
        }
        return daoSessionManager;
    }


    /**
     * 根据名字删除文件信息
     * @param fileName
     */
    public void deleteFile(String fileName) {
        UserFilesDao userFilesDao = daoSession.getUserFilesDao();//获取dao对象
        // unique() gives null when no row has this name, so nothing is deleted; it throws if
        // several rows share the name.
        UserFiles files = userFilesDao.queryBuilder()//获取查询器
                .where(UserFilesDao.Properties.FileName.eq(fileName))//设置查询条件
                .build()//创建
                .unique();//查询唯一结果
        if (files != null) {
            userFilesDao.deleteByKey(files.getId());
        }
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * 获取所有文件信息
     * @return List
     */
    public List<UserFiles> getFile() {
        List<UserFiles> filesList = new ArrayList<>();
        if (daoSession != null) {
            UserFilesDao userFilesDao = daoSession.getUserFilesDao();
            // Id is AUTOINCREMENT, so descending id lists the most recently inserted file first.
            filesList = userFilesDao.queryBuilder().orderDesc(UserFilesDao.Properties.Id).list();
        }
        Logger.log("filesList.size = " + filesList.size());
        return filesList;
    }

    /**
     * 获取已经登录的用户
     * @return LeUser
     */
    public LeUser getLoginUser() {
        LeUser leUser = null;
        if (daoSession != null) {
            LeUserDao leUserDao = daoSession.getLeUserDao();
            // Expects at most one user with login set; unique() throws if more than one row
            // matches.
            leUser = leUserDao.queryBuilder().where(LeUserDao.Properties.Login.eq(true)).build().unique();
        }
        return leUser;
    }

    /**
     * 根据账号获取用户信息
     * @param userAccount
     * @return LeUser
     */
    public LeUser getUser(String userAccount) {
        LeUser leUser = null;
        if (daoSession != null) {
            LeUserDao leUserDao = daoSession.getLeUserDao();
            leUser = leUserDao.queryBuilder().where(LeUserDao.Properties.UserAccount.eq(userAccount)).build().unique();
        }
        return leUser;
    }

    /**
     * 根据账号查询其保存的文件信息
     * @param userAccount
     * @return List
     */
    public List<UserFiles> getUserFile(String userAccount) {
        List<UserFiles> filesList = new ArrayList<>();
        if (daoSession != null) {
            UserFilesDao userFilesDao = daoSession.getUserFilesDao();
            filesList = userFilesDao.queryBuilder().where(UserFilesDao.Properties.UserAccount.eq(userAccount)).orderDesc(UserFilesDao.Properties.Id).list();
        }
        Logger.log("userAccount = " + userAccount + ",filesList.size = " + filesList.size());
        return filesList;
    }

    /**
     * 保存用户信息
     * @param user
     */
    public void insertOrUpdateUser(LeUser user) {
        if (daoSession != null) {
            LeUserDao leUserDao = daoSession.getLeUserDao();
            LeUser leUser = leUserDao.queryBuilder().where(LeUserDao.Properties.UserAccount.eq(user.getUserAccount())).build().unique();
            if (leUser != null){
                Logger.log("User存在，update user = " +user.toString());
                // Copying the stored id into the caller's object makes update write to that
                // existing row; the passed object is changed in place.
                user.setId(leUser.getId());
                leUserDao.update(user);
            } else {
                Logger.log("User不存在，insert user = " +user.toString());
                // A null Id is left unbound on insert, so the database assigns a new id and the
                // DAO writes it back into user.
                leUserDao.insert(user);
            }
        }
    }

    /**
     * 保存文件信息
     * @param userFile
     */
    public void insertUserFile(UserFiles userFile) {
        if (daoSession != null) {
            UserFilesDao userFilesDao = daoSession.getUserFilesDao();
            UserFiles files = userFilesDao.queryBuilder().where(UserFilesDao.Properties.FileName.eq(userFile.getFileName())).build().unique();
            if (files != null){
                Logger.log("file存在，update file = " + userFile.toString());
                // Same upsert as for users, keyed on file name: a second save of a name replaces
                // the stored path, size and time rather than adding a row.
                userFile.setId(files.getId());
                userFilesDao.update(userFile);
            } else {
                Logger.log("file不存在，insert file = " + userFile.toString());
                userFilesDao.insert(userFile);
            }
        }
    }

    public boolean isFileExist(String fileName) {
        boolean isExist = true;
        // Needs setupDatabase to have run, since daoSession is used here without a null check.
        UserFiles filesList = daoSession.getUserFilesDao().queryBuilder().where(UserFilesDao.Properties.FileName.eq(fileName)).build().unique();
        if (filesList == null) {
            isExist = false;
        }
        return isExist;
    }

    /**
     * 数据库配置
     * @param context
     */
    public void setupDatabase(Context context) {
        //创建DBHelper
        // Not the DevOpenHelper, which drops every table on a schema upgrade: stored users and
        // files are kept.
        DaoMaster.OpenHelper mHelper = new DaoMaster.OpenHelper(context, "leTravelerData-db", null) {};
        // Opening writable creates the database file on first use; calling setupDatabase again
        // replaces the shared session with a new one.
        SQLiteDatabase mDatabase = mHelper.getWritableDatabase();
        //创建数据库操作类
        daoSession = new DaoMaster(mDatabase).newSession();
    }
}
