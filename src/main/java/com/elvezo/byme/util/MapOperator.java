/*
 * Merges keys from a second raw map into the first map in place without overwriting existing
 * values, and reports which entries were added.
 */
package com.elvezo.byme.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MapOperator {

	/*
	 * 同质的两个Map合并在一个，如果有重复的，保留第一个Map的值，平时要合并两个Map，我们会用putAll，
	 * 但这样字段和值都是从后一个Map覆盖前一个，有时需要保留前一个的值
	 */
	public static Map MapMerge(Map mapSummand, Map mapAddend) {
 
	    // Returns null when there is nothing to add. When mapSummand is empty, everything is
	    // copied and mapAddend itself is returned; otherwise a new map of only the added keys is
	    // returned, and keys mapped to null count as absent. Example: {a=1} with {a=2, b=3} gives
	    // {a=1, b=3} and returns {b=3}.
	    if (mapAddend == null || mapAddend.size() == 0) {
			return null;
		}
		if (mapSummand.size() > 0) {
			Map map = new HashMap();
			Set<String> keys = mapAddend.keySet();
	
			Iterator<String> iter = keys.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				if (mapSummand.get(key) == null) {
					mapSummand.put(key, mapAddend.get(key));
					map.put(key, mapAddend.get(key));
				}
			}
			return map;
		} else {
			mapSummand.putAll(mapAddend);
			return mapAddend;
		}
	}
}
