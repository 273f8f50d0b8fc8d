package com.dradania.mdc.expert.event;

/**
 * 用于获得用户的信息变换通知
 */
public class UserEvent {

  public final String userId;
  /**
   * 事件类型
   */
  public final int type;

  public String realName;
  public String email;
  public int address;
  public int score;
  public int status;
  public String phone;
  public String avatarUrl;
  public int userType;
  public String province;
  public String heritage;
  /**
   * status不为1时：1 连不上服务器，2 服务器拒绝（原因在message）
   */
  public int errorCode;
  public String message;

  /**
   * Only userId and type are final; the profile fields are filled in afterwards.
   */
  public UserEvent(String userId, int type){
    this.userId = userId;
    this.type = type;
  }

}
