/*
 * Turns a string into a compact search key. Each non-ASCII character is replaced by the first
 * letter of its first lowercase, toneless pinyin reading, ASCII characters are kept, then every
 * non-word character is removed. The input must not be null.
 */
package com.dradania.mdc.expert.util;

public class PinyinUtil {
    public static String toPinyinInitials(String characters) {
        StringBuilder sb = new StringBuilder();
        char[] srcChars = characters.toCharArray();
        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        for (char ch : srcChars) {
            // 非ASCII字符取拼音首字母
            if (ch > 128) {
                try {
                    String[] pinyin = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(ch, format);
                    // Characters pinyin4j cannot read, such as most non-Han symbols, yield null
                    // and are dropped.
                    if (pinyin != null && pinyin.length > 0) {
                        if (pinyin[0] != null && pinyin[0].length() > 0) {
                            sb.append(pinyin[0].charAt(0));
                        }
                    }
                } catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination ex) {
                    ex.printStackTrace();
                }
            } else {
                sb.append(ch);
            }
        }
        // \W drops spaces and punctuation, e.g. "张三 A-1" becomes "zsA1".
        return sb.toString().replaceAll("\\W", "").trim();
    }
}
