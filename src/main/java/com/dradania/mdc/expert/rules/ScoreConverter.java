/*
 * Maps a selection index to a score read from a |-separated list; the pattern decides how the
 * index is read, and -100 means no score, including for unknown patterns.
 */
package com.dradania.mdc.expert.rules;

/**
 * 将状态转换为分数
 */
public abstract class ScoreConverter {

  public static float convertScore(String pattern, String score, int select) {
    float s;
    switch (pattern) {
      case "Y/N":
        s = pickPairValue(score, select);
        break;
      case "CRY":
      case "SMILE":
        s = pickScaleValue(score, select);
        break;
      case "OPTION":
        s = pickOptionValue(score, select);
        break;
      default:
        s = -100.0f;
        break;
    }
    return s;
  }

  private static float pickOptionValue(String score, int select) {
    String[] tmp = score.split("\\|");
    float[] arr = new float[tmp.length];
    for(int i = 0; i < tmp.length; i++)
      arr[i] = Float.valueOf(tmp[i]);
    // An index of -1 or -100 gives -100; any other index must lie inside the list, so "0|5|10"
    // with select 2 gives 10.
    return select == -1 || select == -100 ? -100.0f : arr[select];
  }

  private static float pickPairValue(String score, int select) {
    float[] arr = new float[2];
    String[] tmp = score.split("\\|");
    arr[0] = Float.valueOf(tmp[0]);
    arr[1] = Float.valueOf(tmp[1]);
    // Index 0 picks the first value and 1 the second, matching RuleEvaluator's 0 for 否 or 无 and 1
    // for 是 or 有.
    return select == -1 || select == -100 ? -100.0f : arr[select];
  }

  private static float pickScaleValue(String score, int select) {
    // CRY and SMILE count from 1 to 5, so select 3 reads the third of at most five values.
    if (select < 1 || select > 5) return -100.0f;
    int i = 0;
    String[] tmp = score.split("\\|");
    float[] arr = new float[5];
    for(String s : tmp) {
      arr[i] = Float.valueOf(s);
      i++;
    }
    return arr[select - 1];
  }
}
