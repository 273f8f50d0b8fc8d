/*
 * Wraps one SQLite file that the constructor opens directly at a path, and shares it through a
 * lazily built static instance that follows MDCApplication.dataDbPath. SQLiteOpenHelper is given
 * the same path at version 3. Every query and statement here goes through the directly opened
 * handle, not the helper's own getWritableDatabase. The two execute methods serialize on lock, and
 * reopen and close swap or release that handle.
 */
package com.dradania.mdc.expert.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradania.inspectorframework.util.LogUtil;
import com.dradania.mdc.expert.MDCApplication;

import java.util.List;
import java.util.Locale;

/**
 * SQLite帮助类，提供针对SQLite的各种封装操作
 */
public class DatabaseHelper extends SQLiteOpenHelper {

  protected String path;
  protected SQLiteDatabase database;

  /**
   * Only the two execute methods take this lock; query, tableExists, executeAll and hasTableSql
   * run without it.
   */
  protected final Object lock = new Object();
  private static DatabaseHelper instance;

  public DatabaseHelper(Context context, String path) {
    // Version 3 is what SQLiteOpenHelper compares against, but onCreate and onUpgrade run only
    // through the helper's own getWritableDatabase or getReadableDatabase, not for the handle
    // opened below.
    super(context, path, null, 3);
    this.path = path;
    database = SQLiteDatabase.openOrCreateDatabase(path, null);
  }

  /**
   * 获取当前对象的单例实例
   */
  public static DatabaseHelper getInstance() {
    return SingletonHolder.get();
  }
    
  /**
   * Holds only the lookup logic; the cached value lives in the outer static field instance, which
   * is separate from ExtraDatabaseHelper's extraInstance.
   */
  private static class SingletonHolder {
    public static DatabaseHelper get() {
      // A new data path (a fresh application, as in tests) gets a new handle; the old one is closed.
      if (instance != null && !instance.path.equals(MDCApplication.dataDbPath)) {
        instance.close();
        instance = null;
      }
      if (instance == null) 
        instance = new DatabaseHelper(MDCApplication.getAppContext(), MDCApplication.dataDbPath);
      return instance;
    }
  }

  /**
   * 重新打开当前数据库
   */
  public void reopen() {
    // The isOpen guard avoids a double close, and the new handle uses the same path, so reopen
    // also revives a helper after close.
    if(database.isOpen()) database.close();
    database = SQLiteDatabase.openOrCreateDatabase(path, null);
  }

  @Override
  public void close() {
    // Releases only the handle from the constructor or reopen; super.close() is not called.
    if (database != null && database.isOpen()) database.close();
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.setLocale(Locale.CHINA);
    db.getPath();
  }

  @Override
  public void onUpgrade(SQLiteDatabase db,
                        int oldVersion, int newVersion) {
    LogUtil.d("dataabse", newVersion + "_" + oldVersion);
  }

  /**
   * 执行一条SQL查询命令，返回结果
   */
  public Cursor query(String sql) {
    // No arguments are bound, so sql must be complete, and the caller must close the returned
    // Cursor.
    return database.rawQuery(sql, null);
  }

  /**
   * 执行一条SQL命令
   */
  public void execute(String sql) {
    synchronized (lock) {
      database.execSQL(sql);
    }
  }

  /**
   * 执行一条带参数的SQL命令
   */
  public void execute(String sql, Object[] args) {
    synchronized (lock) {
      // Each entry of args binds to the next ? placeholder in sql, in order.
      database.execSQL(sql, args);
    }
  }

  /**
   * 判断指定表格在当前数据库中是否存在
   */
  public boolean tableExists(String tablename) {
    if (tablename == null) return false;

    boolean retb = false;
    try {
      String sqlString = "select count(*) as c from Sqlite_master where Type ='table'" +
          " and name = ?";

      // The name is trimmed and bound as a parameter, so " users " is looked up as users and
      // quotes inside it are not parsed as SQL.
      Cursor cursor = database.rawQuery(sqlString, new String[]{tablename.trim()});
      if (cursor.moveToNext()) {
        retb = cursor.getInt(0) > 0;
      }
      cursor.close();
    } catch (Exception e) {
      //查询失败时视为不存在
    }

    return retb;
  }

  /**
   * 批量执行所有SQL语句
   */
  public void executeAll(List<String> statements) {
    // Statements run in list order with no transaction; an exception stops the loop and leaves the
    // earlier statements applied.
    for(String sql : statements)
      database.execSQL(sql);
  }

  /**
   * 判断指定的查询字符串是否在指定对象的建表SQL中存在
   * @param tname 对象名称
   * @param sql 要查找的字符串
   */
  public boolean hasTableSql(String tname, String sql) {
    boolean has = false;
    Cursor c = null;
    try {
      // Wrapping sql in % makes this a substring match, and a % or _ inside sql also acts as a
      // wildcard; the name filter matches any schema object, not only tables.
      c = database.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{tname, "%"+sql+"%"});
      if (null != c && c.moveToFirst()) {
        has = true;
      }
    } catch (Exception e) {
    } finally {
      if (c != null && !c.isClosed()) c.close();
    }
    return has;
  }
}
