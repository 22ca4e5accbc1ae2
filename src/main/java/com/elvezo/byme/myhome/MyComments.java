/*
 * Comments tab with two buttons: the first builds a MySponsorComments and the second a
 * MyReplyComments, each a new State inflated from my_comments_list in the shared container.
 */
package com.elvezo.byme.myhome;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvezo.tabview.State;

import org.elvezo.android.R;

public class MyComments extends MyhomeTwoButtonTab {

    public MyComments(Context context, View layout, ViewGroup container) {
        super(context, layout, container);
    }

    @Override
    public void onResult(Object object) {
        // Only the string NearbyTab is passed up through setResult before this tab finishes; any
        // other result is ignored.
        if ("NearbyTab".equals(object)) {
            setResult(object);
            finish();
        }
    }

    @Override
    public String getFirstText() {
        return "我发起的";
    }

    @Override
    public String getSecondText() {
        return "跟帖";
    }

    @Override
    public State getFirstActivity() {
        return new MySponsorComments(mActivity, mInflater.inflate(R.layout.my_comments_list, null), mContainer );
    }

    @Override
    public State getSecondActivity() {
        return new MyReplyComments(mActivity, mInflater.inflate(R.layout.my_comments_list, null), mContainer);
    }

    @Override
    public String getTitleName() {
        return "我的评论";
    }
}
