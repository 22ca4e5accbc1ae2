package com.elvezo.byme.util;

import android.text.Html;
import android.text.Spanned;

/**
 * Used to do some strings' color operation, couldn't perfect now.
 * just for test client user info color! 
 * 
 *
 */

public class ColorOperation {
	
	public static Spanned changeColorWhite(String left,String info,String right){
		
		return changeColor(left, info, right, "#ffffff");
		
	}
	
	public static Spanned changeColorBlack(String left,String info,String right){
		
		return changeColor(left, info, right, "#000000");
	}
	
	/**
	 * Builds left<font color='color'>info</font>right and parses it as HTML, so only info is
	 * coloured and markup inside any argument is parsed as well.
	 */
	public static Spanned changeColor(String left,String info,String right,String color) {
		
		//info user profile info showed by different color 
		String s= left+"<font color='"+color+"'>" + info + "</font>"+right;
		
		return Html.fromHtml(s);
	}

}
