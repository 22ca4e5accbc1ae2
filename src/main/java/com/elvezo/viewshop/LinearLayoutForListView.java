/*
 * Renders an adapter's item views as direct children of this LinearLayout, so the items can sit
 * inside a scrolling container instead of a list view. Each setAdapter call stores the adapter and
 * immediately runs fillLinearLayout. That method builds each item with getView, passing no
 * recycled view, and attaches a MyOnClick that remembers the item's position. A click is forwarded
 * to whatever OnItemClickListener is set at click time, so the listener may be set before or after
 * the adapter.
 */
package com.elvezo.viewshop;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 这个类的作用主要是，处理原生ListView中ScrollView冲失效的问题
 * 将这个类（LinearLayoutForListView加入到ScrollView中显示
 */
public class LinearLayoutForListView extends LinearLayout{
    static final String LOG_TAG = "LinearLayoutForListView";
    private BaseAdapter adapter;


    /**
     * num为0时显示全部条目；否则最多显示num条，
     * 条目数被限制为num时在末尾追加view
     */
    public void fillLinearLayout(int num,View view){
        // The adapter must already be set. Existing children are not removed, so a later fill
        // inserts new views at index 0 onward, ahead of the old ones. Example: with 10 items and
        // num 3, items 0–2 are added and the extra view goes at index 3; with num 0 or num ≥ 10,
        // all 10 items are added and no extra view.
        int count = adapter.getCount();
        if(num != 0 && num < count)
            count = num;

        for(int i=0;i<count;i++){
            View v = adapter.getView(i, null, null);
            v.setOnClickListener(new MyOnClick(i));
            this.addView(v, i);
        }
        // This compares against the full adapter count, so the extra view is appended only when
        // the list was actually cut short.
        if(num != 0 && num < adapter.getCount()){
            this.addView(view,count);
        }
        Log.v("countTAG",""+count);
    }

    public LinearLayoutForListView(Context context) {
        super(context);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAdapter getAdpater() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adpater) {
        this.adapter = adpater;
        this.fillLinearLayout(0,null);
    }
    public void setAdapter(BaseAdapter adpater,int num,View view) {
        this.adapter = adpater;
        this.fillLinearLayout(num,view);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;

    }
    private OnItemClickListener onItemClickListener = null;
    private class MyOnClick implements View.OnClickListener{

        /**
         * The position is fixed when the item is built and does not follow later changes to the
         * adapter.
         */
        private int position=-1;
        MyOnClick(int position) {
           this.position = position;
        }

        @Override
        public void onClick(View v) {
            if(onItemClickListener!=null){
                onItemClickListener.onItemClick(v,position);
            }

        }
    }
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
