package com.dradania.mdc.expert.database;

import android.content.Context;

import com.dradania.mdc.expert.MDCApplication;

/**
 * 另一数据库的帮助类，提供其单例实例
 */
public class ExtraDatabaseHelper extends DatabaseHelper {

  public ExtraDatabaseHelper(Context context, String path) {
    super(context, path);
  }

  /**
   * Kept apart from DatabaseHelper.instance so that the two getInstance methods return different
   * databases.
   */
  private static DatabaseHelper extraInstance;
  public static DatabaseHelper getInstance() {
    return ExtraSingletonHolder.get();
  }
    
  private static class ExtraSingletonHolder {
    public static DatabaseHelper get() {
      // Lazily created on the path in MDCApplication.scopeDbPath.
      // A new path (a fresh application, as in tests) gets a new handle; the old one is closed.
      if (extraInstance != null && !extraInstance.path.equals(MDCApplication.scopeDbPath)) {
        extraInstance.close();
        extraInstance = null;
      }
      if (extraInstance == null) 
        extraInstance = new ExtraDatabaseHelper(MDCApplication.getAppContext(), MDCApplication.scopeDbPath);
      return extraInstance;
    }
  }
}
