/*
 * Scores one indicator rule against a static map filled by loadValues, which must run before
 * evaluate because the rules read that map. evaluate picks a family by prefix: EQUAL matches one
 * value against Y/N or an option list, BoolEXP tests a condition and returns one of two numbers,
 * and FORM scores the ratio of two values against thresholds. Helpers return 1 for true and 0 for
 * false, and -1 when a value is missing or a form is not recognized; -1 passes up unchanged.
 */
package com.dradania.mdc.expert.rules;

import android.util.Log;

import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.mdc.expert.model.PreEvalData;

import java.util.Map;

/**
 * 指标规则计算器，实现根据结果产生计算结果
 */
public class RuleEvaluator {

  /**
   * Shared by every call and replaced whole by loadValues; keys are the codes named inside rule
   * expressions.
   */
  private static Map<String, String> values;

  public static void loadValues(String mJcItemCode) {
    values = PreEvalData.getBaseValues(mJcItemCode);
  }

  private static int evaluateEqual(String expression, String pattern, String option) {
    // Form EQUAL:code. For OPTION, option "A,B,A" with value "A" gives 2; under Y/N any text other
    // than 是, 有, 否 or 无 gives -1.
    String[] tmp = expression.split(":");
    String value = values.get(tmp[1]);
    if (value == null) return -1;
    if (pattern.equals("Y/N")) {
      if (value.equals("是") || value.equals("有")) return 1;
      else if (value.equals("否") || value.equals("无")) return 0;
    } else if (pattern.equals("OPTION")) {
      // 取最后一个匹配选项的索引
      String[] arr = option.split(",");
      int index = -1;
      for (int i = 0;i < arr.length;i++) {
        if (value.equals(arr[i])) {
          index = i;
        }
      }
      return index;
    }
    return -1;
  }

  private static int evaluateCompare(String s) {
    // A leading ! wins over any < or > after it, and < is checked before >.
    if (s.startsWith("!")) return evaluateNegation(s);
    if (s.contains("<")) return evaluateLess(s);
    if (s.contains(">")) return evaluateGreater(s);
    return -1;
  }

  private static int evaluateBoolExp(String expression) {
    int fp = 0, tp = 0;
    expression = expression.replace("BoolEXP:", "");
    // Form BoolEXP:cond?t:f; example: BoolEXP:a>3?5:0 with a = "4" makes a>3 give 1 and returns 5,
    // while a = "2" returns 0.
    String[] tmp = expression.split("\\?");
    int b = -1;
    // && is tried first, then ||, ==, > and <, so a condition holding several operators is handled
    // by the first family found; one with none leaves b at -1.
    if (tmp[0].contains("&&")) b = evaluateAnd(tmp[0]);
    else if (tmp[0].contains("||")) b = evaluateOr(tmp[0]);
    else if (tmp[0].contains("==")) b = evaluateNullCheck(tmp[0]);
    else if (tmp[0].contains(">")) b = evaluateGreater(tmp[0]);
    else if (tmp[0].contains("<")) b = evaluateLess(tmp[0]);
    if (b == -1) return -1;
    String[] arr = tmp[1].split(":");
    // A branch value that is not a number counts as 0.
    tp = parseIntOrZero(arr[0]);
    fp = parseIntOrZero(arr[1]);
    return b == 1 ? tp : fp;
  }

  private static int parseIntOrZero(String value) {
    try {
      return Integer.parseInt(value);
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  private static int evaluateNullCheck(String expression) {
    String[] tmp = expression.split("==");
    // Only a literal null right side is tested, giving 1 when the value is missing or empty; any
    // other right side gives 1 with no lookup.
    if (tmp[1].equals("null")) {
      String value = values.get(tmp[0]);
      return StringUtils.isEmpty(value) ? 1 : 0;
    }
    return 1;
  }

  /**
   * 按两个指标值之比所在的区间取得分
   */
  private static int evaluateForm(String rule) {
    // Form FORM:a/b?t1|s1:t2|s2, with thresholds tried in written order and the first one at or
    // below a/b winning. Example: thresholds 0.8|10:0.5|5 with a = 3 and b = 4 give 0.75 and
    // return 5. With b = 0, a positive a gives Infinity and matches the first threshold, while 0/0
    // gives NaN, matches nothing and returns -1.
    rule = rule.replace("FORM:", "");
    String[] tmp = rule.split("\\?");
    String[] codes = tmp[0].split("/");
    String[] arr = tmp[1].split(":");
    float[] ranges = new float[arr.length];
    int[] ss = new int[arr.length];
    for (int i = 0;i < arr.length;i++) {
      String[] xx = arr[i].split("\\|");
      float sx = Float.parseFloat(xx[0]);
      int score = parseIntOrZero(xx[1]);
      ranges[i] = sx;
      ss[i] = score;
    }
    String v1 = values.get(codes[0]);
    String v2 = values.get(codes[1]);
    if (v1 == null || v2 == null) return -1;
    try {
      float a = Float.parseFloat(v1) / Float.parseFloat(v2);
      for (int i = 0;i < ranges.length;i++)
        if (a >= ranges[i]) return ss[i];
    } catch (NumberFormatException e) {
      return -1;
    }
    return -1;
  }

  private static int evaluateGreater(String rule) {
    String[] tmp = rule.split(">");
    int a = resolveValue(tmp[0]);
    // The left side may be a sum such as a+b; the right side may be a literal integer or a code.
    int b = resolveOperand(tmp[1]);
    if (a == -1 || b == -1) return -1;
    return a > b ? 1 : 0;
  }

  private static int evaluateLess(String rule) {
    String[] tmp = rule.split("<");
    int a = resolveValue(tmp[0]);
    int b = resolveOperand(tmp[1]);
    if (a == -1 || b == -1) return -1;
    return a < b ? 1 : 0;
  }

  private static int evaluateNegation(String rule) {
    String key = rule.substring(1);
    String value = values.get(key);
    if (value == null) return -1;
    // Only 是 gives 0; any other present text, including 否, gives 1.
    return value.equals("是") ? 0 : 1;
  }

  private static int evaluateAnd(String rule) {
    String[] tmp = rule.split("&&");
    // Starts at 1 and ANDs each part's 0 or 1; one part giving -1 makes the whole -1, even after a
    // 0.
    int x = 1;
    for (int i = 0;i < tmp.length;i++) {
      // Parts go through evaluateCompare, so only !, < and > parts work; an == part gives -1.
      int xx = evaluateCompare(tmp[i]);
      if (xx == -1) return -1;
      x &= xx;
    }
    return x;
  }

  private static int evaluateOr(String rule) {
    String[] tmp = rule.split("\\|\\|");
    // Starts at 0 and ORs each part; as with AND, one -1 part gives -1.
    int x = 0;
    for (int i = 0;i < tmp.length;i++) {
      int xx = evaluateCompare(tmp[i]);
      if (xx == -1) return -1;
      x |= xx;
    }
    return x;
  }

  private static int resolveValue(String code) {
    int a;
    // Example: a+b with a = "2" and b = "3" gives 5, and any missing term gives -1. A single code
    // is not checked, so a missing or non-numeric value reads as 0.
    if (code.contains("+")) {
      String[] t = code.split("\\+");
      a = 0;
      for (int i = 0;i < t.length;i++) {
        String vv = values.get(t[i]);
        if (vv == null) return -1;
        a += parseIntOrZero(vv);
      }
    } else {
      a = parseIntOrZero(values.get(code));
    }
    return a;
  }

  private static int resolveOperand(String code) {
    // Text that StringUtils.isInteger accepts is used as the number itself; otherwise it is a
    // code, giving -1 when absent and 0 when not numeric.
    if (StringUtils.isInteger(code)) return Integer.parseInt(code);
    String value = values.get(code);
    if (value == null) return -1;
    return parseIntOrZero(value);
  }

  /**
   * 依规则来进行指标结果评估，返回匹配REMARK的索引
   */
  public static int evaluate(String expression, String type, String option) {
    // Text that StringUtils.isEmpty accepts gives -1, as does an unknown prefix, which is also
    // logged.
    if (StringUtils.isEmpty(expression)) return -1;
    int ret;
    if (expression.startsWith("EQUAL")) ret = evaluateEqual(expression, type, option);
    else if (expression.startsWith("BoolEXP")) ret = evaluateBoolExp(expression);
    else if (expression.startsWith("FORM")) ret = evaluateForm(expression);
    else {
      ret = -1;
      Log.e("===", expression + "," + type);
    }
    return ret;
  }
}
