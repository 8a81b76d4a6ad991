/*
 * String helpers used across the app: emptiness checks for raw strings, EditText and TextView,
 * placeholder substitution, joining and splitting with a separator, SQL filter fallback, hex
 * colour parsing, decimal trimming and padding, host-name resolution, percentage and random-id
 * formatting, and seconds-to-clock conversion. All methods are static and keep no state. The view
 * overloads of isEmpty and isNotEmpty return early on null views and otherwise pass their text to
 * the string versions, so every emptiness check uses the same trim-based rule.
 */
package com.bratefen.electrotherapy.util;

import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 字符串处理工具类
 */

public class StringUtil {
	
	/**
	 * 字符串存在并且不为空
	 */
	public static boolean isNotEmpty(String str) {
        // Trimming means whitespace-only strings count as empty, for example "  " returns false
        // here.
        return str != null && !"".equals(str.trim());
    }
    
	/**
	 * 字符串不存在或者字符串为空
	 */
    public static boolean isEmpty(String str) {
        return str == null || "".equals(str.trim());
    }
    
    
    /**
     * 编辑框存在并且输入值不为空
     */
    public static boolean isNotEmpty(EditText editText){
    	if(editText == null)
    		return false;
    	Editable ed = editText.getText();
    	if(ed == null)
    		return false;
    	return isNotEmpty(ed.toString());
    }
    
    /**
     * 编辑框不存在或者输入值为空
     */
    public static boolean isEmpty(EditText editText){
    	if(editText == null)
    		return true;
    	Editable ed = editText.getText();
    	if(ed == null)
    		return true;
    	return isEmpty(ed.toString());	
    }
    
    /**
     * 文本框存在并且值不为空
     */
    public static boolean isNotEmpty(TextView txt){
    	if(txt == null)
    		return false;
    	return isNotEmpty(txt.getText().toString());
    }
    
    /**
     * 文本框不存在或者值为空
     */
    public static boolean isEmpty(TextView txt){
    	if(txt == null)
    		return true;
    	return isEmpty(txt.getText().toString());
    }
    
    /**
     * 在字符串中参数化显示数据，使用{0}、{1}来表示位置
     */
    public static String format(String str, Object... params) {
    	int index = 0;
    	for (Object o : params) {
    		// Every occurrence of each placeholder is replaced, one parameter at a time:
    		// format("{0}/{1}", 3, "a") gives "3/a". A null parameter throws on toString, and a
    		// value that itself contains "{1}" is rewritten by the next pass.
    		str = str.replace("{" + index + "}", o.toString());
    		index++;
    	}
    	return str;
    } 
    
    /** 
     * 如果有内容则在前面拼逗号 
     */  
    public static String format1(String str){
    	if (isNotEmpty(str)) {
    		return ","+str;
    	}else{
    		return "";
    	} 
    }  
    
    /** 
     * 如果内容为空则返回空字符串 
     */  
    public static String format2(String str){
    	if (isEmpty(str)) {
    		return "";
    	}else{
    		// Text that is not blank is returned as given, without trimming.
    		return str;
    	} 
    }
    
	/**
	 * 功能:将字符串集合转化为以'分隔符'隔开的字符串<br>
	 * '分隔符'表示其内的参数运算符，可以为","或"and"或"or" 
	 */
	public static String formatStringList(List<String> stringlist, String operateDol) {
		if (stringlist.isEmpty()) {
			return null;
		}
		int size = stringlist.size();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < size; i++) {
			String value = stringlist.get(i);
			// The separator is put before every element and the leading one is cut off below:
			// ["a", "b"] with "," builds ",a,b" and returns "a,b". An empty list returns null.
			sb.append(operateDol + value);
		}
		return sb.substring(operateDol.length()).toString();
	}
	
	/**
	 * 功能:将字符串数组转化为以'分隔符'隔开的字符串<br>
	 * '分隔符'表示其内的参数运算符，可以为","或"and"或"or" 
	 */
	public static String formatStringArray(String[] stringArry, String operateDol) {
		if (stringArry.length == 0) {
			return null;
		}
		int size = stringArry.length;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < size; i++) {
			String value = stringArry[i];
			sb.append(operateDol + value);
		}
		return sb.substring(operateDol.length()).toString();
	}
	
	/**
	 * 功能:拆分字符串，并转化为集合<br>
	 * 规则:形如"aa,bb,cc'分隔符'dd,ee"
	 */
	public static List<String> formatString2List(String str,String sp) {
		// split treats sp as a regular expression, so separators such as "." or "|" must be
		// escaped, and trailing empty pieces are dropped.
		String[] s = str.split(sp);
		List<String> listReturn = new ArrayList<String>(s.length);
		for (int i = 0; i < s.length; i++) {
			listReturn.add(s[i]);
		}
		return listReturn;
	}
	
	/**
	 * 功能: 检查returns是否为空<br>
	 * 规则: 为空 ==> " 1=1 "<br>
	 * 规则: 否则  ==> returns
	 */
	public static String getSqlString(String returns) {
		// " 1=1 " is a condition that always holds, so it can stand in a WHERE clause when no
		// filter is given.
		String str = " 1=1 ";
		if(isEmpty(returns)) {
			return str;
		}else {
			return returns;
		}
	}
	
	/**
	 * 十六进制颜色值转换成int值
	 * @param value
	 * @return
	 */
	public static int stringToHexInt(String value) {
		int result = -1;
		if(value.length() == 9) {
			// A nine-character value is taken as "#AARRGGBB" and the alpha is dropped: "#80336699"
			// parses "336699" to 0x336699.
			result = Integer.parseInt(value.substring(3), 16);
		} else {
			// Other lengths just lose the "#": "#336699" gives 0x336699. Text that is not hex
			// throws NumberFormatException.
			result = Integer.parseInt(value.replace("#", ""), 16);
		}
		return result;
	}
	
	/**
	 * 如果字符串是数字，则去掉小数点右边的0
	 */
	public static String subZeroAndDot(String s){
		if (isNotEmpty(s)) {
			if(s.indexOf(".") > 0){     
		        // Anchored at the end, this removes the whole run of trailing zeros: "12.500"
		        // becomes "12.5" and "3.00" becomes "3.", and the line below then drops the dot to
		        // give "3".
		        s = s.replaceAll("0+?$", "");//去掉多余的0
		        s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
		    }
		}
	    return s;
	}
	
	/**
	 * 将小数部分截取为最多dotNum位
	 */
	public static String subString(String str, int dotNum){
		if (isNotEmpty(str)){
			// The check is greater than 0, so a string that starts with a dot, such as ".5", is
			// returned unchanged.
			if(str.indexOf(".") > 0){
				String startStr = str.substring(0,str.indexOf("."));
				String endStr = str.substring(str.indexOf(".")+1);
				String endStr1 = "";
				// The fraction is truncated, not rounded: "3.149" with 2 gives "3.14". With 0 the
				// dot is kept, giving "3.".
				if(endStr.length() > dotNum){
					endStr1 = endStr.substring(0, dotNum);
				}else{
					endStr1 = endStr;
				}
				str = startStr + "." + endStr1;
			}
		}
		return str;
	}
	
	/**
	 * 刷新成dotNum位的字符串
	 */
	public static String subString2(String str, int dotNum){
		if (isNotEmpty(str)){
			// Unlike subString, a leading dot is handled here: ".5" with 2 gives ".50".
			if(str.indexOf(".") != -1){
				String startStr = str.substring(0, str.indexOf("."));
				String endStr = str.substring(str.indexOf(".")+1);
				if(endStr.length() > dotNum){
					endStr = endStr.substring(0, dotNum);
				}else{
					int diff = dotNum - endStr.length();
					for(int i = 0; i < diff; i++){
						endStr += "0";
					}
				}
				str = startStr + "." + endStr;
			} else{
				// A whole number is padded as one with an empty fraction: "5" with 2 gives "5.00".
				str = subString2(str + ".", dotNum);
			}
		}
		return str;
	}
	
	public static String getIPAddress(String address) {
		try {
			// Resolves a host name to its textual IP address; a name that cannot be resolved
			// yields an empty string.
			return InetAddress.getByName(address).getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	public static Float formatFloat(String str) {
		Float f = 0f;
		if(StringUtil.isNotEmpty(str)) {
			// Blank input gives 0; text that is not a number throws NumberFormatException.
			f = Float.valueOf(str);
		}
		return f;
	}
	
	/**
	 * 转换float为百分号
	 * @param f
	 * @return
	 */
	public static String formatDot(float f) {
		// The pattern multiplies by 100 and keeps two decimals with no required integer digit:
		// 0.1234f gives "12.34%" and 0.005f gives ".50%".
		DecimalFormat df = new DecimalFormat(".00%");
		return df.format(f); 
	}
	
	public static final String GenerateGUID(){
		// The random UUID without hyphens is 32 hex characters.
		return UUID.randomUUID().toString().replaceAll("-", "");
	}
	
	public static String getRandomString() {
		// Picks a value in [0, 100000), truncates it and left-pads to five digits: 42.7 becomes
		// "42" and then "00042".
		double random=Math.random()*Math.pow(10,5);
		String returnStr=String.valueOf(Double.valueOf(random).longValue());  
		if (returnStr.length()!=5) {
			StringBuilder stringBuilder=new StringBuilder();
			for(int i=0;i<5-returnStr.length();i++){
				stringBuilder.append("0");
			}
			returnStr=stringBuilder.toString()+returnStr;
		}
		return returnStr;
	}
	
	/**
	 * 以小时为单位换算
	 * 
	 * @param time	总秒数
	 * @return	字符串如：02:53:09
	 */
	public static String countConvertToString(int time) {
		
		int remain = time;
		
		// Hours are not capped, so 100 hours prints as "100:00:00". For 3725 seconds this gives 1,
		// then 125 seconds remain for 2 minutes and 5 seconds, so "01:02:05".
		int hour = remain / (60 * 60);
		
		String str = "";
		
		// Values 0 to 9 get a leading zero so that each field has at least two digits.
		if(hour > 9) {
			
			str += hour;
		} else {
			
			str += "0" + hour;
		}
		
		str += ":";
		
		remain = remain % (60 * 60);
		
		int minute = remain / 60;
		
		if(minute > 9) {
			
			str += minute;
		} else {
			
			str += "0" + minute;
		}
		
		str += ":";
		
		int second = remain % 60;
		
		if(second > 9) {
			
			str += second;
		} else {
			
			str += "0" + second;
		}
		
		return str;
	}
}
