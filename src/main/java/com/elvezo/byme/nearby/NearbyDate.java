/*
 * Keeps category and nearby-list data in static fields behind a lazily created singleton, so all
 * callers share one set of arrays, maps and one list. getId loads a category's children from
 * WordPressDB, fills the id, parent and name arrays, and rebuilds the child-to-parent map. getName
 * then returns the names from the last getId. setIdToname builds a separate id-to-name map of
 * parent categories, and the list methods replace, append to or clear one shared list of row maps.
 */
package com.elvezo.byme.nearby;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.wordpress.android.WordPressDB;

public class NearbyDate {
	private static NearbyDate rd = null;	
	private static HashMap<String, String> idToParentId = new HashMap<String, String>();
	private static ArrayList<HashMap<String, Object>> _list = new ArrayList<HashMap<String, Object>>();
	/**
	 * Columns requested from the database for each row.
	 */
	private String[] fileName = { "category_id", "parent_id", "name" };
	private static String[] categoryId;
	private static String[] name;
	private static String[] parentId;
	private HashMap<String, String> idToName = null;
	
	

	private NearbyDate() {

	}

	public static NearbyDate getInstance() {
		if (rd == null)
			rd = new NearbyDate();
		return rd;
	}


	/**
	 * 记录parentId和Id的对应关系
	 * @param id：一级或者二级分类的id
	 * @param parentId：id对应的父id
	 */
	public void setIdToParentId(String[] id, String[] parentId) {
		
		// The mapping is rebuilt from scratch; id and parentId are read at the same index, so
		// parentId must be at least as long as id.
		idToParentId.clear();
		for (int i = 0; i < id.length; i++) {
			idToParentId.put(id[i], parentId[i]);
		}

	}
	
	/**
	 * 通过二级分类的id找到一级分类的id
	 * @param id：二级分类的id
	 * @return:对应父id
	 */
	public String idToParentId(String id) {
		String parentId = null;
		if (idToParentId != null) {
			try{
				parentId = idToParentId.get(id);
 			}catch(Exception e){
 				parentId = categoryId[0];
 			}
		}

		return parentId;
	}
	
	/**
	 * 获取一级分类的id集合
	 * @param parentId：父id的集合
	 * @return:一级分类的id集合
	 */
	private HashMap<String, String> changeParentId(String[] parentId) {
		// Each parent id is both key and value, so duplicates collapse into one entry.
		HashMap<String, String> map = new HashMap<String, String>();
		for (String parentId_ : parentId) {
			map.put(parentId_, parentId_);
		}
		return map;
	}

	public void setIdToname(String[] id, String[] parentId,String[] name) {
	
		HashMap<String, String> map = changeParentId(parentId);
		String[] temp =  new String[map.size()];
		Iterator<String> it = map.keySet().iterator();
		int ctr =0;
		while(it.hasNext())
		{
			temp[ctr]=it.next();
			ctr++;
		}
		
		// A parent id whose own id is absent from id keeps itself as its name. Example: ids {11,
		// 12}, parents {0, 11}, names {Food, Noodles} give {0: the all label, 11: Food}.
		map.put("0","全部");
		for(int i = 0 ; i < parentId.length ; i ++ )
		{
			for(String temp_ : temp)
			{
				if(id[i].equals(temp_))
					map.put(temp_, name[i]);
			}
			
		}
		
		idToName  = map;

	}
	
	public HashMap<String,String> getIdToName(){		
		return idToName;	
	}
	
	/**
	 * 获得分类的id和名字
	 */
	public String[] getId(Context context,String key) {
		WordPressDB db = new WordPressDB(context);
		ArrayList<HashMap<String, Object>> list = db.loadData(context,
				"perimeter", "parent_id", key, fileName);
		if (list != null) {
			// A first row with parent "0" marks a top-level list. Slot 0 then holds key with the
			// all label, rows with category id "1" are skipped, and a final "1" entry with parent
			// "0" is appended.
			if (list.get(0).get("parent_id").toString().equals("0")) {

				categoryId = new String[list.size() + 1];
				name = new String[list.size() + 1];
				parentId = new String[list.size() + 1];
				categoryId[0] = key;
				name[0] = "全部";
				parentId[0] = key;
				int ctr = 1;
				for (int i = 0; i < list.size(); i++) {
					if(list.get(i).get("category_id").toString().equals("1")){
						continue;
					}else{
						categoryId[ctr] = list.get(i).get("category_id").toString();
						parentId[ctr] = list.get(i).get("parent_id").toString();
						name[ctr] = list.get(i).get("name").toString();
						ctr++;
					}
					
				}
				// With no row skipped, ctr reaches list.size()+1, one past the end, so the arrays
				// grow. Example: three rows, none with id "1", leave ctr at 4 in arrays of length
				// 4; they grow to 5 so slot 4 can hold the final entry.
				if (ctr > list.size()) {
					categoryId = Arrays.copyOf(categoryId, ctr + 1);
					parentId = Arrays.copyOf(parentId, ctr + 1);
					name = Arrays.copyOf(name, ctr + 1);
				}
				categoryId[ctr]="1";
				parentId[ctr]="0";
				name[ctr]="其它";
				
			} else {
				categoryId = new String[list.size()];
				name = new String[list.size()];
				parentId = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					categoryId[i] = list.get(i).get("category_id").toString();
					parentId[i] = list.get(i).get("parent_id").toString();
					name[i] = list.get(i).get("name").toString();
				}
			}
			setIdToParentId(categoryId, parentId);
		} else {
			// name and parentId keep their previous values when nothing is loaded.
			categoryId = null;
		}
		return categoryId;
	}

	public String[] getName() {
		return name;
	}

	
	/**
	 * 拷贝list并保存
	 * @param list
	 */
	public void saveList(ArrayList<HashMap<String, Object>> list) {

		copy(list);
	}

	public void addList(ArrayList<HashMap<String, Object>> list) {

		add(list, _list);
	}
	
	public ArrayList<HashMap<String, Object>> getList() {

		return _list;
	}
	
	private void copy(ArrayList<HashMap<String, Object>> list) {
		
		_list.clear();
		// Only references are added, so later changes to a caller's maps show in the shared list;
		// getList returns that same list, not a copy.
		add(list, _list);
	}

	private void add(ArrayList<HashMap<String, Object>> listFrom,
			ArrayList<HashMap<String, Object>> listTo) {

		for (HashMap<String, Object> map : listFrom) {
			listTo.add(map);
		}

	}
	
	public void clear() {

		_list.clear();
	}

}
