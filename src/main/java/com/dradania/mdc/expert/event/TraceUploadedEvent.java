/*
 * Reports whether a trace upload succeeded, as the flag passed to the constructor.
 */
package com.dradania.mdc.expert.event;

/**
 * 上传执行结果
 */
public class TraceUploadedEvent {

  /**
   * 上传是否成功
   */
  public boolean uploaded = false;

  public TraceUploadedEvent(boolean uploaded) {
    this.uploaded = uploaded;
  }
}
