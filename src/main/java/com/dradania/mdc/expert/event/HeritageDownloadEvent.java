package com.dradania.mdc.expert.event;

/**
 * 文化遗产数据下载进度
 */
public class HeritageDownloadEvent {

  /**
   * 返回的记录数，
   */
  public int count;

  /**
   * count is stored as given, with no range check.
   */
  public HeritageDownloadEvent(int count){
    this.count = count;
  }
}
