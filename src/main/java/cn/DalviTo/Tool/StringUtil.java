/*
 * Converts text to plain lower-case pinyin one character at a time, using one pinyin4j output
 * format that is set up once in a static block and shared by every call.
 */
package cn.DalviTo.Tool;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * String helpers. The pinyin comes from pinyin4j (com.belerweb:pinyin4j).
 */
public class StringUtil {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 绿 becomes lv.
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * Spells Chinese characters in pinyin, lower case and without tones, taking the first reading
	 * of a character with several ("张学友" gives "zhangxueyou"). ASCII characters stay as they are; any
	 * other character becomes '#'. The result is as long as the input or longer, so an empty
	 * string gives an empty string.
	 */
	public static String cn2py(String str) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Characters below 128 are copied without asking pinyin4j, so digits, Latin letters
			// and spaces pass through unchanged.
			if (c < 128) {
				sb.append(c);
				continue;
			}
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// The format above is a valid combination, so this is not thrown.
				e.printStackTrace();
			}
			// pinyin4j gives null for a character that is not a Chinese character, such as
			// full-width punctuation, which then becomes '#'.
			if (pinyin != null && pinyin.length > 0) {
				sb.append(pinyin[0]);
			} else {
				sb.append('#');
			}
		}
		return sb.toString();
	}
}
