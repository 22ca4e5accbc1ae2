/*
 * Shows saved drafts, each a map with "title", "time" and "content" entries, as rows of the
 * draft_row layout. getView inflates a row and its ViewHolder once and reuses them through the
 * row's tag. bindView then fills the title and the content, and shows the time as converted by
 * TimeOperator against the current time.
 */
package com.elvezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.byme.util.TimeOperator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;

public class DraftAdapter extends ListBaseAdapter<HashMap<String , Object>>{
	protected static final String TAG = "DraftAdapter";
	class ViewHolder {

	    public TextView title = null;
	    public TextView content = null;
	    public TextView time = null;
	    public ImageView type = null;
	    public View background;

		public ViewHolder(View v) {
		background = v.findViewById(R.id.background);
		title = (TextView) v.findViewById(R.id.title);
		time =(TextView) v.findViewById(R.id.time);
		content =(TextView) v.findViewById(R.id.content);
		type =(ImageView) v.findViewById(R.id.type);

		}
	}
	public DraftAdapter(Context context,ArrayList<HashMap<String , Object>> data) {
		super(context,data);
	}
	protected void bindView(ViewHolder viewHolder, int position) {
		Map dataSet = mData.get(position);
		// Each of the three keys must be present with a non-null value, because toString is called
		// on it.
		viewHolder.title.setText(dataSet.get("title").toString());
		// The stored time goes through TimeOperator.TimeZoneOperate. The result is then passed
		// with the current time to TimeOperator.getTime, and that method's text is shown.
		String time = TimeOperator.TimeZoneOperate(dataSet.get("time").toString(),true);
		viewHolder.time.setText(TimeOperator.getTime(
				TimeOperator.getCurrentTime(), time));
		String content = dataSet.get("content").toString();
		// Empty or null content hides the view. Both branches set visibility because a recycled
		// row may have hidden it before.
		if (StringUtils.isEmpty(content)) {
			viewHolder.content.setVisibility(View.GONE);
		}else{
			viewHolder.content.setVisibility(View.VISIBLE);
			viewHolder.content.setText(content);
		}
		
		// Every draft row gets the same icon, whatever the map holds.
		viewHolder.type.setImageResource(R.drawable.draft_address);
	
	}

	
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (v == null) {
			v = mInflater.inflate(R.layout.draft_row, null);
			viewHolder = new ViewHolder(v);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		bindView(viewHolder, position);
		return v;
	}

	
	
}
