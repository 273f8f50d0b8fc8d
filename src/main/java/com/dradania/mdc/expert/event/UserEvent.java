package com.dradania.mdc.expert.event;

/**
 * 用于获得用户的信息变换通知
 */
public class UserEvent {

  public final String id;
  /**
   * 事件类型
   */
  public final int type;

  public String name;
  public String email;
  public int address;
  public int score;
  public String status;
  public String phone;
  public String avatar;

  /**
   * Only id and type are final; the profile fields are filled in afterwards.
   */
  public UserEvent(String id, int type){
    this.id = id;
    this.type = type;
  }

}
