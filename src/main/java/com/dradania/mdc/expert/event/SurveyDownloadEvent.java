package com.dradania.mdc.expert.event;

/**
 * 下载调查任务结果事件
 */
public class SurveyDownloadEvent {

  public boolean success = false;

  public String message = null;

  /**
   * message may be null, and it is also null by default.
   */
  public SurveyDownloadEvent(boolean result, String message){
    this.success = result;
    this.message = message;
  }
}
