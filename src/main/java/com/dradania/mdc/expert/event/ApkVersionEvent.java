package com.dradania.mdc.expert.event;

public class ApkVersionEvent {

  public int versionCode = 0;

  public String message = "";

  public String apkPath;

  /**
   * Only the version code and path are set here; message starts empty.
   */
  public ApkVersionEvent(int versionCode, String path){
    this.versionCode = versionCode;
    this.apkPath = path;
  }
}
