/*
 * Copies element references between raw lists. saveList clears the target and then appends every
 * source element, while addList appends without clearing. Passing one list as both arguments to
 * saveList leaves it empty.
 */
package com.elvezo.byme.util;

import java.util.List;

public class UtilList {
	
	private static void copy(List listFrom,List listTo){  
		listTo.clear();
			
		add(listFrom,listTo);
	}
	
	private static void add(List listFrom,List listTo){  
		for(Object map:listFrom){
			
		    listTo.add(map);
		}   
	}
	
	//清空listTo后，将listFrom的元素复制进去
	public static void saveList(List listFrom,List listTo){
		copy(listFrom,listTo);
	}
	
	//将listFrom的元素追加到listTo
	public static void addList(List listFrom,List listTo){
		add(listFrom,listTo);
	}
}
