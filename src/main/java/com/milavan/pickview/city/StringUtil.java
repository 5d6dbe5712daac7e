package com.milavan.pickview.city;

import java.util.Collection;

public class StringUtil {
	
	public static final String THREE_ARRAW = "^^^";

	/**
	 * Prints abc, abcd, abcd... and abcd...
	 */
	public static void main(String[] args) {
		System.out.println(appendDot("abc", 5));
		System.out.println(appendDot("abcd", 5));
		System.out.println(appendDot("abcde", 5));
		System.out.println(appendDot("abcdef", 5));
	}
	
	/**
	 * 字符串长度不小于 max 时，截取前 max-1 个字符并追加 "..."
	 * @param str
	 * @param max
	 * @return
	 */
	public static String appendDot(String str, int max) {
		// For example, with max 5, "abcd" is returned unchanged while "abcde" becomes "abcd..." (7
		// chars), so the result can be longer than the input. max must be at least 1 whenever str
		// is not shorter than max, or substring throws.
		if (str == null || str.length() < max) {
			return str;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(str.substring(0, max - 1));
		sb.append("...");
		return sb.toString();
	}

	/**
	 * 字符串为 null 或 "" 时返回 true，否则返回 false。
	 * @param value
	 * @return
	 */
	public static boolean isEmpty(String value) {
		return (value == null) || ("".equals(value));
	}
	
	public static void replaceWithStar(String orign, int start, int count) {
		if (isEmpty(orign)) {
			return;
		}
		
	}
	
	 public static boolean isNotBlank(String str) {
	        return !isBlank(str);
	 }
	
	/**
     * 字符串为 null、空串或只含空白字符时返回 true
     *
     * <pre>
     * StringUtil.isBlank(null)      = true
     * StringUtil.isBlank("")        = true
     * StringUtil.isBlank(" ")       = true
     * StringUtil.isBlank("bob")     = false
     * StringUtil.isBlank("  bob  ") = false
     * </pre>
     *
     * @param str
     * @return <code>true</code> if the String is null, empty or whitespace
     */
	public static boolean isBlank(String str) {
		int strLen;
		if (str == null || (strLen = str.length()) == 0) {
			return true;
		}
		for (int i = 0; i < strLen; i++) {
			if ((Character.isWhitespace(str.charAt(i)) == false)) {
				return false;
			}
		}
		return true;
	}
	
    /**
     * <pre>
     * StringUtil.contains(null, *)     = false
     * StringUtil.contains(*, null)     = false
     * StringUtil.contains("", "")      = true
     * StringUtil.contains("abc", "")   = true
     * StringUtil.contains("abc", "a")  = true
     * StringUtil.contains("abc", "z")  = false
     * </pre>
     * 
     * @param str
     * @param searchStr
     * 
     * @return <code>true</code> if the String contains the search
     *         String, false if not, handles null
     */
    public static boolean contains(String str, String searchStr) {
        if ((str == null) || (searchStr == null)) {
            return false;
        }
        // An empty searchStr always matches, including within "".
        return str.indexOf(searchStr) >= 0;
    }

    /**
     * <pre>
     * StringUtil.contains({a,b},a)   = true
     * StringUtil.contains({a,b},A)   = false
     * StringUtil.contains({a,b},null)   = false
     * StringUtil.contains(null,null)   = false
     * </pre>
     * 
     * @param nowStrs
     * @param Targetstr
     * 
     * @return <code>true</code> if the array contains the target
     *         String, false if not, handles null
     */
    public static boolean contains(String[] nowStrs, String Targetstr) {
    	if ((nowStrs == null) || (Targetstr == null)) {
    		return false;
    	}
    	for(String nowStr : nowStrs){
    		// Calling equals on the target means null elements never match.
    		if (Targetstr.equals(nowStr)) {
        		return true;
        	}
    	}
        return false;
    }
    
    /**
     * 用 delimiter 连接集合中各元素的 toString()
     * 
     * <pre>
     * StringUtil.join(["a","b","c"],",") = "a,b,c"
     * </pre>
     * 
     * @param collection
     * @param delimiter
     * 
     * @return 
     */
    public static String join(Collection collection, String delimiter) {
    	// The collection and every element must be non-null. An empty collection gives "".
    	StringBuffer retuBufs = new StringBuffer();
    	boolean  isFirstresult = true;
    	for(Object jointObj : collection){
    		if (!isFirstresult) {
    			retuBufs.append(delimiter);
			}
    		isFirstresult=false;
    		retuBufs.append(jointObj.toString());
    	}
    	return retuBufs.toString();
    }
    
    /**
	 * 去掉地址中的 "^^^"，字符串为 null 或 "" 时原样返回
	 * @param value
	 */
	public static String replaceStationAddress(String value) {
		// Removes every "^^^" anywhere in the text, not only at the ends.
		return isEmpty(value) ? value : value.replace(THREE_ARRAW, "");
	}
	
	// 按 "." 分段逐段比较数字，current 高于 target 时返回 true
	public static boolean versionBiggerThan(String current,String target){
		if(StringUtil.isBlank(current)){
			return false;
		}else if(StringUtil.isBlank(target)){
			return true;
		}else{
			String[] targetVerionItems = target.split("\\.");
			String[] currentVerionItems = current.split("\\.");
			int min = Math.min(currentVerionItems.length, targetVerionItems.length);
			for(int i = 0; i < min; i++){
				int currentTemp = Integer.parseInt(currentVerionItems[i]);
				int targetTemp = Integer.parseInt(targetVerionItems[i]);
				if(currentTemp > targetTemp){
					return true;
				}else if(currentTemp < targetTemp){
					return false;
				}
			}
			return currentVerionItems.length > targetVerionItems.length;
		}
	}

	/**
	 * Maps null to "" and returns any other value as it is.
	 */
	public static String safeSetString(String value){
		if(value == null){
			return "";
		}else{
			return value;
		}
	}
}
