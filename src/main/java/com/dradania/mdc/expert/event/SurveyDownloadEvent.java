package com.dradania.mdc.expert.event;

/**
 * 下载调查任务结果事件
 */
public class SurveyDownloadEvent {

  public boolean success = false;

  public String heritageCode = null;

  /**
   * heritageCode may be null, and it is also null by default.
   */
  public SurveyDownloadEvent(boolean result, String heritageCode){
    this.success = result;
    this.heritageCode = heritageCode;
  }
}
