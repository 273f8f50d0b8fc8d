package com.dradania.mdc.expert.event;

public class HeritageDownloadEvent2 {

  public String heritageCode;

  public boolean success = true;

  /**
   * The one-argument form always reports success.
   */
  public HeritageDownloadEvent2(String heritageCode){
    this.heritageCode = heritageCode;
    this.success = true;
  }

  public HeritageDownloadEvent2(String code, boolean success){
    this.heritageCode = code;
    this.success = success;
  }
}
