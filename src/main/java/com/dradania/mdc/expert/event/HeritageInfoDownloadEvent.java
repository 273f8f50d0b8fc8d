/*
 * Carries the result of a heritage info download: the heritage code, and whether it succeeded,
 * which is true unless stated otherwise.
 */
package com.dradania.mdc.expert.event;

public class HeritageInfoDownloadEvent {

  public String heritageCode;

  public boolean success = true;

  /**
   * The one-argument form always reports success.
   */
  public HeritageInfoDownloadEvent(String heritageCode){
    this.heritageCode = heritageCode;
    this.success = true;
  }

  public HeritageInfoDownloadEvent(String code, boolean success){
    this.heritageCode = code;
    this.success = success;
  }
}
