package com.dradania.mdc.expert.event;

/**
 * 文化遗产数据下载进度
 */
public class HeritageDownloadEvent {

  /**
   * 下载的遗产类型：1 世界遗产，2 预备名录
   */
  public int type;

  /**
   * type is stored as given, with no range check.
   */
  public HeritageDownloadEvent(int type){
    this.type = type;
  }
}
