package com.dradania.mdc.expert.util;

public class PinyinUtil {
    public static String toPinyinInitials(String characters) {
        StringBuilder sb = new StringBuilder();
        char[] srcChars = characters.toCharArray();
        e.a.a.a.b_2 format = new e.a.a.a.b_2();
        format.a(e.a.a.a.a_2.b);
        format.a(e.a.a.a.c_2.b);
        for (char ch : srcChars) {
            // 非ASCII字符取拼音首字母
            if (ch > 128) {
                try {
                    String[] pinyin = e.a.a.d_2.a(ch, format);
                    if (pinyin != null && pinyin.length > 0) {
                        if (pinyin[0] != null && pinyin[0].length() > 0) {
                            sb.append(pinyin[0].charAt(0));
                        }
                    }
                } catch (e.a.a.a.a.a_2 ex) {
                    ex.printStackTrace();
                }
            } else {
                sb.append(ch);
            }
        }
        return sb.toString().replaceAll("\\W", "").trim();
    }
}
