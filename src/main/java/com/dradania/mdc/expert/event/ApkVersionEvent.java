package com.dradania.mdc.expert.event;

public class ApkVersionEvent {

  public int versionCode = 0;

  public String message = "";

  public String apkPath;

  /**
   * Which screen asked for the version (SettingActivity shows only its own answers).
   */
  public String tag;

  /**
   * The server's version; -1 when the request failed. Installed versions below minVersion are offered the update.
   */
  public float version;
  public float minVersion;

  /**
   * Only the version code and path are set here; message starts empty.
   */
  public ApkVersionEvent(int versionCode, String path){
    this.versionCode = versionCode;
    this.apkPath = path;
    this.version = versionCode;
    this.minVersion = versionCode;
  }
}
