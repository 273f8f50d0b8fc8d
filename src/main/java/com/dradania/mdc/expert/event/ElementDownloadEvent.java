package com.dradania.mdc.expert.event;

/**
 * Holds the element value as given; null is stored unchanged.
 */
public class ElementDownloadEvent {

  public String element;

  public ElementDownloadEvent(String element) {
    this.element = element;
  }
}
