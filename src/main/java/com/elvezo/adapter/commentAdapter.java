/*
 * Shows a list of comments, each a HashMap with "sender", "comment", "date_recored" and an
 * optional "activity" entry. getView inflates the row once per view and caches its children in a
 * ViewHolder. bindView then fills the title, content, relative time and avatar, and adds a source
 * line quoting the activity when one is attached.
 */
package com.elvezo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.util.TimeOperator;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;

public abstract class commentAdapter extends ListBaseAdapter<HashMap<String, Object>> {

	protected static final String TAG = "commentAdapter";
	/**
	 * Logged-in user's portrait, loaded once and shown for senders whose id is "me"; may be null.
	 */
	Bitmap bmAvatar;
	
	public commentAdapter(Context context, ArrayList<HashMap<String, Object>> data){
		
		super(context, data);
		LoginUser loginUser = LoginUser.getInstance();
		bmAvatar = loginUser.getPortrait(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.comment_list_item, parent, false);
			viewHolder = new ViewHolder();
			
			viewHolder.title = (TextView) convertView.findViewById(R.id.text_comment_list_item_title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.text_comment_list_item_time);
			viewHolder.content = (TextView) convertView.findViewById(R.id.text_comment_list_item_content);
			viewHolder.source = (TextView) convertView.findViewById(R.id.text_comment_list_item_source);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.img_comment_list_item);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		bindView(viewHolder, position);
		
		return convertView;
	}
	
	@SuppressWarnings("unchecked")
	private void bindView(ViewHolder viewHolder,int position){
		
		// Hiding the source line first keeps a recycled row from showing the reply line of an
		// earlier comment.
		if(mData.get(position)!=null){	
			viewHolder.source.setVisibility(View.GONE);

			HashMap<String, Object> sender = (HashMap<String, Object>) mData.get(position).get("sender");
			
			String commenter ="";
			String portrait ="";
			if(sender.get("id").equals("me")){
				LoginUser loginUser = LoginUser.getInstance();
				commenter = loginUser.getNickname();
				portrait = "me";
			}
			else{
				// Other senders must carry non-null "nickname" and "thumb_image" entries, since
				// toString is called on both.
				commenter = sender.get("nickname").toString();
				portrait = sender.get("thumb_image").toString();
			}
			
			String content = mData.get(position).get("comment").toString();
			String date_recored = mData.get(position).get("date_recored").toString();
			
			Object activity = mData.get(position).get("activity");
			
			// Owner name and description are HTML-escaped before being wrapped in markup, so their
			// text shows literally: "a<b" becomes "a&lt;b". The owner is drawn struck through in
			// orange.
			if(activity instanceof HashMap){
				HashMap<String,Object> theCommented = (HashMap<String,Object>) activity;
				String txt = theCommented.get("description").toString();
				String commentOwner = theCommented.get("username").toString();
				viewHolder.source.setText(Html.fromHtml("回复"+changeStrickOut(TextUtils.htmlEncode(commentOwner))+"的评论：“"+TextUtils.htmlEncode(txt)+"”"));
				viewHolder.source.setVisibility(View.VISIBLE);
			}
			
			setViewTextRemoveEnter(viewHolder.title, commenter+"评论说:");
			setViewTextRemoveEnter(viewHolder.content, content);
			
			date_recored = TimeOperator.TimeZoneOperate(date_recored,true);
			setViewTextRemoveEnter(viewHolder.time, TimeOperator.getTime(TimeOperator.getCurrentTime(),date_recored));
			
			if(StringUtils.isNotEmpty(portrait)){
				setViewImageIcPor(viewHolder.image, portrait);		
			}else{
				viewHolder.image.setImageResource(R.drawable.activity_default_avatar);
			}
		}						
	}	
	
	/**
	 * Expects already-escaped text, because the result is parsed as HTML by Html.fromHtml.
	 */
	private String changeStrickOut(String str){

		str = "<s><font color='#fe800e' >"+str+"</font></s>";	
		return str;
	}
	
	/**
	 * A null or empty value leaves the image as it is; "me" uses the cached bitmap or the default
	 * avatar, and any other value goes to setViewImage.
	 */
	private void setViewImageIcPor(ImageView v,String value){
		
		if(value==null || value.length()<1){
			return;
		}		
		if(value.equals("me")){
			if(bmAvatar != null)
				v.setImageBitmap(bmAvatar);
			else
				v.setImageResource(R.drawable.activity_default_avatar);
		}
		else{
			setViewImage(v, value);
		}
		
	}

	class ViewHolder{
		
		public TextView title = null;
		public TextView time = null;
		public TextView content = null;
		public TextView source = null;
		public ImageView image = null;	
		
	}

}
