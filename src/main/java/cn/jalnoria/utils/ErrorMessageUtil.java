/*
 * Returns the text of the string resource named by the error code, or an empty string when
 * getIdentifier finds none.
 */
package cn.jalnoria.utils;

import cn.jalnoria.JalnoriaApplication;

public class ErrorMessageUtil {
	/***
	 * 获得错误描述
	 */
	public static String getErrorDesc(String errorCode) {
		int id = JalnoriaApplication.getContext().getResources()
				.getIdentifier(errorCode, "string", "cn.jalnoria");
		if(id!=0){
			return JalnoriaApplication.getContext().getString(id);
		}else{
			return "";
		}
	}
}
