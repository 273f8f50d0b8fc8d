/*
 * Carries the three selected indicator codes, one per level, to subscribers when the selection
 * changes.
 */
package com.dradania.mdc.expert.event;

/**
 * 评估指标切换：选中的一、二、三级指标编码
 */
public class IndexChangeEvent {

  public String level1Code;
  public String level2Code;
  public String level3Code;

  public IndexChangeEvent(String level1Code, String level2Code, String level3Code) {
    this.level1Code = level1Code;
    this.level2Code = level2Code;
    this.level3Code = level3Code;
  }
}
