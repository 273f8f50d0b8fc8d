package com.dradania.mdc.expert.event;

/**
 * Holds the code of the heritage whose elements were downloaded; null is stored unchanged.
 */
public class ElementDownloadEvent {

  public String heritageCode;

  public ElementDownloadEvent(String heritageCode) {
    this.heritageCode = heritageCode;
  }
}
