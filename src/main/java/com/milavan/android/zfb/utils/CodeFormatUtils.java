/*
 * Groups tracking numbers into space-separated blocks of four for display, and can mask long
 * numbers down to their last twelve characters. Every entry point first strips spaces, so
 * re-formatting already formatted text gives the same result.
 */
package com.milavan.android.zfb.utils;

import com.milavan.middleware.common.utils.StringUtils;

public class CodeFormatUtils {
	
	private static final int BLOCK_LENGTH = 4;
	
	private static final int MAX_RETAIN_LENTH = 12;
	
	private static final String SEPARATOR = " ";
	
	/**
	 * 
	 * 描述:单号字符串转换为符合规则的字符串
	 * @param str
	 * @return
	 */
	public static String formatString(String str){
		// Blank input is returned unchanged, as are strings of four characters or fewer. Example:
		// "123456789" gives "1234 5678 9"; "12345678" gives "1234 5678" after the trailing space
		// is removed.
		String nstr =  cleanString(str);
		if(StringUtils.isBlank(nstr)||nstr.length()<=BLOCK_LENGTH){
			return nstr;
		}
		
		StringBuilder format = new StringBuilder();
		int rmdr = nstr.length() / BLOCK_LENGTH;
		int i = 0;
		for(; i<rmdr;i++){
			format.append(nstr.substring(i*BLOCK_LENGTH,i*BLOCK_LENGTH + BLOCK_LENGTH));
			format.append(SEPARATOR);
		}
		int cnt = i*BLOCK_LENGTH;
		if(cnt < nstr.length()){
			format.append(nstr.substring(cnt));
		}else{
			format.deleteCharAt(format.length()-1);
		}
		return format.toString();
		
	}
	
	/**
	 * 
	 * 描述:是否需要转换
	 * @param numberStr
	 * @return
	 */
	public static boolean isNeedFormat(String numberStr){
		if(StringUtils.isBlank(numberStr)||numberStr.length() <= BLOCK_LENGTH){
			return false;
		}
		// Checks the character after each full 4-character block, at indices 4, 9 and so on. "1234
		// 5678" has a space at 4 and needs no format; "12345678" does.
		int cnt = numberStr.length() / (BLOCK_LENGTH + 1);
		boolean needFormat = false;
		for(int i =0;i<cnt;i++){
			String s = String.valueOf(numberStr.charAt(i*(BLOCK_LENGTH + 1) + BLOCK_LENGTH));
			if(!SEPARATOR.equals(s)){
				needFormat = true;
				break;
			}
		}
		return needFormat;
	}
	
	/**
	 * 
	 * 描述:从字符串中清除不需要的数据
	 * @param str
	 * @return
	 */
	public static String cleanString(String str){
		
		// Null and blank input come back unchanged, so callers that go on to read the length must
		// handle null themselves.
		if(StringUtils.isBlank(str)){
			return str;
		}
		return str.replace(" ", "");
	}
	
	/**
	 * 
	 * 描述: 远程查询单号格式转换
	 * @param str
	 * @return
	 */
	public static String exFormatString(String str){
		// Expects non-null input. A 15-character number such as "123456789012345" keeps its last
		// 12 characters behind "****" and formats to "**** 4567 8901 2345".
		String nstr =  cleanString(str);
		if(nstr.length() > MAX_RETAIN_LENTH){
			nstr = "****" + nstr.substring(nstr.length() - MAX_RETAIN_LENTH);
		}
		return formatString(nstr);
	}
	
}
