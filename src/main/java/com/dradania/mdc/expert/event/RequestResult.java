/*
 * Request outcome: success comes from the constructor, while message starts empty and heritageCode
 * starts null until a caller sets them.
 */
package com.dradania.mdc.expert.event;

/**
 * 请求的返回结果
 */
public class RequestResult {

  /**
   * 返回的消息，可以用做显示
   */
  public String message = "";
  /**
   * 是否成功
   */
  public boolean success = true;
  /**
   * 请求所针对的遗产编码，没有时为null
   */
  public String heritageCode;

  public RequestResult(boolean success) {
    this.success = success;
  }
}
