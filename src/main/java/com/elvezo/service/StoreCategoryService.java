/*
 * Keeps a locally stored store-category list in step with the server, doing all the work
 * synchronously inside the constructor. The server's category version is fetched over Thrift when
 * thriftRPCClient.isEnable() is true, or over XML-RPC otherwise. It is compared with the version
 * read through WordPressDB. On a mismatch the categories are downloaded over the same transport
 * and saved with that version written into every entry. Network failures are printed and end as a
 * null version or an empty list.
 */
package com.elvezo.service;

import android.content.Context;

import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.thrift.StoreCategory;
import com.elvezo.thrift.thriftClient;
import com.elvezo.thrift.thriftRPCClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransportException;
import org.wordpress.android.WordPressDB;
import org.caltetec.android.XMLRPCClient;
import org.caltetec.android.XMLRPCException;

public class StoreCategoryService {
   
	/**
	 * A null version means the lookup failed, and then the database is neither read nor updated.
	 */
	public StoreCategoryService(Context c){
		String version = this.getStoreCategoryVersion();		
		if ( version != null )
		{
			String databaseVersion = this.getVersionFromDatabase(c);
			
			// With no stored version the database side is "-1", so the first run downloads unless
			// the server itself reports "-1".
			if ( !this.compareVersion(version, databaseVersion)){
				this.saveData(c,version);
			}
		}
	}
	
	private XMLRPCClient getXMLRPCClient(){		
		String url = AllInfoInterface.URL_STORE;
		return new XMLRPCClient(url);
	}
	
	/**
	 * The Thrift client is closed in a finally block, so the connection is released even when the
	 * call throws.
	 */
	private String getStoreCategoryVersion(){
		String result = null;
		if ( thriftRPCClient.isEnable())
		{		
			thriftClient tclient;
			try {
				tclient = new thriftClient();
				tclient.open();
				try {
					result = tclient.getThriftClient().getStoreCategoryVersion();
				} finally {
					tclient.close();
				}
			} catch (TTransportException e) {
				e.printStackTrace();
			} catch (TException e) {
				e.printStackTrace();
			}
		}
		else
		{
			try {
				result = this.getXMLRPCClient().call("getStoreCategoryVersion").toString();
			} catch (XMLRPCException e) {
				e.printStackTrace();
				e.getMessage();
			}		
		
		}
		return result;
		
	}
	
	private boolean compareVersion(String versionFromNetwork,String versionFromDatabase){
		
		return versionFromNetwork.equals(versionFromDatabase);
	}
	
	private String getVersionFromDatabase(Context c){
		Vector<HashMap<String,String>> versionData = new Vector<HashMap<String,String>>();
		
		versionData = this.getWordPressDB(c).loadCategoryVersion(c);
		
		// Only the first row's "version" value is used, even when several rows are returned.
		if ( versionData.size() != 0 ){
			 
			String version = versionData.get(0).get("version");
			
			return version;
			
		}
		else{
			
			return "-1";
		}
		
	}
	
	private ArrayList<HashMap<String,Object>> getStoreCategories(String version){
		
		ArrayList<HashMap<String,Object>> hashmap_list = new ArrayList<HashMap<String,Object>>();
		
		try {
			// The current user's name and password go as the two call arguments, and each returned
			// item is expected to be a map.
			Object[]  result =  ( Object[] )this.getXMLRPCClient().call("getStoreCategories",new String[]{LoginUser.getInstance().getUser(),LoginUser.getInstance().getPwd()});
			
			
			for( Object item : result ){	
				HashMap<String,Object> map = ( HashMap<String,Object>)item; 
				map.put("version", version);
				// Copying "id" into "category_id" gives XML-RPC entries the same key that the
				// Thrift path writes.
				map.put("category_id", map.get("id"));
				hashmap_list.add(map);
			}		
			
			return hashmap_list;
		}
		catch (XMLRPCException e) {
			e.printStackTrace();
			return hashmap_list;
		}
		

	}
	
	private ArrayList<HashMap<String,Object>> getStoreCategoryThrift(String version){
		ArrayList<HashMap<String,Object>> hashmap_list = new ArrayList<HashMap<String,Object>>();
		
		thriftClient tclient;
		try {
			tclient = new thriftClient();
			tclient.open();
			List<StoreCategory> result;
			try {
				// The client is closed before iterating, which works because the call has already
				// returned the whole list.
				result =  tclient.getThriftClient().getStoreCategories();
			} finally {
				tclient.close();
			}
			
			for ( StoreCategory iter : result ){
				HashMap<String,Object> map = new HashMap<String,Object>();
				map.put("category_id", iter.category_id);
				map.put("parent_id", iter.parent_id);
				map.put("name", iter.name);
				map.put("desc",iter.desc);
				map.put("version", version);
				
				hashmap_list.add(map);				
			}
			
		} catch (TTransportException e) {
			e.printStackTrace();
		} catch (TException e) {
			e.printStackTrace();
		}

		
		return hashmap_list;
	}
	
	private WordPressDB getWordPressDB(Context c){
		return new WordPressDB(c);
	}
	
	private void saveData(Context c, String version){
		
		
		
		if (!thriftRPCClient.isEnable()){
			ArrayList<HashMap<String,Object>> data = this.getStoreCategories(version);
			if (data == null ) return;			
			
			// Both branches store under the same name "perimeter", so the transport chosen does
			// not change where the data lands.
			this.getWordPressDB(c).saveCategoryVersion(c, "perimeter",data);	
		}
		else{
			ArrayList<HashMap<String,Object>> data = this.getStoreCategoryThrift(version);
			if (data == null) return ;
			this.getWordPressDB(c).saveCategoryVersion(c,"perimeter", data);
		}
		

		
	}
		
	
}
