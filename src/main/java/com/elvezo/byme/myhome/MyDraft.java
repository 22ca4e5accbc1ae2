/*
 * Lists the logged-in user's locally saved drafts and opens a chosen one in CheckingActivity.
 * onCreate finds the list and empty-state views, adds a divider footer and calls initialization().
 * Each onRestart starts a MyThread that reads the drafts from WordPressDB and reformats their
 * time; the thread passes the list to the handler. The handler calls end() and then
 * loadListfromdb, which binds a DraftAdapter and a click listener. The click listener turns the
 * row's map back into a Bundle for CheckingActivity.
 */
package com.elvezo.byme.myhome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elvezo.adapter.DraftAdapter;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.nearby.CheckingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.elvezo.android.R;
import org.wordpress.android.WordPressDB;

public class MyDraft extends MyHomeTab
{
  public static final String TAG = "ValidCoupon";
  
  private ListView listView;
  private DraftAdapter adapter;
  private View mNoDataLayout;
  
  private ArrayList<HashMap<String,Object>> list_result = null;
  private WordPressDB db;  
  
  public MyDraft(Context context, View layout, ViewGroup container) {
    super(context, layout, container);
  }

  @Override
  public void onCreate() {
    listView = (ListView)((Activity)context).findViewById(android.R.id.list);
    mNoDataLayout = ((Activity)context).findViewById(R.id.noData);
    ImageView iv = new ImageView(context);
    iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_divider));
    listView.addFooterView(iv);
    listView.setVerticalFadingEdgeEnabled(false);
    listView.setVerticalScrollBarEnabled(true);
    initialization();
  }

  @Override
  public void onRestart() {
    super.onRestart();
    // The switchingAccounts flag is cleared after one reinitialization, so a later restart only
    // reloads the list.
    if (switchingAccounts) {
      initialization();
      switchingAccounts = false;
    }
    //to reload the listView even when switching tabs
    MyThread thread = new MyThread();
    thread.start();  
  }

  class MyThread extends Thread {
    @Override
    public void run() {      
      db = new WordPressDB(context);
        ArrayList<HashMap<String, Object>> loadList=new ArrayList<HashMap<String, Object>>();
	        
        // Drafts are filtered by the current LoginUser id, so another account's drafts never
        // appear here.
        Vector<?> localDrafts = db.loadPosts(context, LoginUser.getInstance().getId());
        HashMap<String, Object> temp = new HashMap<String, Object>();
        if(localDrafts!=null){
	          for (int i = 0; i < localDrafts.size(); i++) {
	            // Each element is expected to be a HashMap; its "time" entry is overwritten in
	            // that same map, not in a copy.
	            temp=(HashMap<String, Object>)localDrafts.get(i);
	            String time=temp.get("time").toString();
	            // The first ten characters are kept, the eleventh becomes a space, and every dash
	            // after it becomes a colon, giving a readable date and time.
	            time=time.substring(0,10)+" "+time.substring(11).replace("-", ":");
	            temp.put("time",time);	            
	            loadList.add(temp);
	          } 	  	    	
		    }

      // The list goes through the handler because the adapter must be set on the thread that owns
      // the views, not on this worker thread.
      Message message=new Message();
      message.obj=loadList;
      handler.sendMessage(message);
    }
  }
  
  /**
   * A Handler built without a Looper binds to the thread that constructs this tab, and
   * handleMessage runs on that thread.
   */
  private Handler handler = new Handler()
  {
    public void handleMessage(Message msg) {
      ArrayList<HashMap<String, Object>> list=(ArrayList<HashMap<String, Object>>)msg.obj;
      if(list!=null)
      {
        end();
        loadListfromdb(list);
      }
      super.handleMessage(msg);
    }
  };
  
  void loadListfromdb(final ArrayList<HashMap<String, Object>> loadList) 
  {
    // An empty result shows the no-data view. INVISIBLE hides it but keeps its layout space.
    if(loadList.size()!=0&&loadList!=null)      
      mNoDataLayout.setVisibility(View.INVISIBLE);
		else
		  mNoDataLayout.setVisibility(View.VISIBLE);   
    adapter=new DraftAdapter(context, loadList);
    listView.setAdapter(adapter);
    
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
       {
       @Override
       public void onItemClick(AdapterView<?> arg0, View row, int position,long id) 
       {
         // Open the selected draft in CheckingActivity
         list_result = loadList;       
         // The footer divider added in onCreate sits at position size(), so a click on it has no
         // draft and is ignored.
         if (position >= list_result.size()) {
           return;
         }
         HashMap<String,Object> contentHash= (HashMap<String,Object>) list_result.get(position);
         Bundle bundle = new Bundle();
         bundle.putInt("id", (Integer) contentHash.get("id"));
         bundle.putString("userID", contentHash.get("userID").toString());
         bundle.putBoolean("uploaded", Boolean.parseBoolean(contentHash.get("uploaded").toString()));
         bundle.putString("title", contentHash.get("title").toString());                 
         bundle.putString("content", contentHash.get("content").toString());
         bundle.putString("picturePaths", contentHash.get("picturePaths").toString());         
         String temp = contentHash.get("time").toString();
         // This reverses the display format: the space at index 10 becomes a dash and colons
         // become dashes again, so CheckingActivity gets the time as stored.
         String time = temp.substring(0, 10) + '-' + (temp.substring(11)).replace(":", "-");
         bundle.putString("time", time);    
         bundle.putString("storeID", contentHash.get("storeId").toString());  
         bundle.putString("storeName", contentHash.get("storename").toString());
         bundle.putString("address", contentHash.get("address").toString());         
         bundle.putDouble("latitude", (Double)contentHash.get("latitude"));
         bundle.putDouble("longitude", (Double)contentHash.get("longitude"));    
         // fromDraft tells CheckingActivity the data comes from a saved draft; the result uses
         // request code 1.
         bundle.putBoolean("fromDraft", true);
         Intent viewDraftIntent = new Intent(context, CheckingActivity.class);
         viewDraftIntent.putExtras(bundle);
         ((Activity)context).startActivityForResult(viewDraftIntent, 1);                
       }
     });    
    
  }

  @Override
  public String getTitleName() {
    return "我的草稿箱";
  }
 
}
