/*
 * Lists the user's friends as a MyHomeTabList through a MyFriendsAdapter, using the noData view
 * when there are none. onCreate shows the search button, which opens SearchFriends, hides
 * change_my_info and wires the inline search field. A non-empty trimmed keyword opens
 * SearchFriendsDetail with that keyword as the key extra.
 */
package com.elvezo.byme.myhome;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.Entity.Friends;
import com.elvezo.adapter.ListData;
import com.elvezo.adapter.MyFriendsAdapter;
import com.elvezo.byme.app.ViewListData;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;

public class MyBuddy extends MyHomeTabList<Friends> {

    public MyBuddy(Context context, View layout, ViewGroup container) {
        super(context, layout, container);
    }

    @Override
    public String getTitleName() {
        return "我的好友";
    }

    @Override
    public ListData<Friends> getCurrentAdapter(ViewListData<Friends> vd) {
        return new MyFriendsAdapter(vd);
    }

    @Override
    public View getNoDataView() {
        return mActivity.findViewById(R.id.noData);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final View search = mActivity.findViewById(R.id.search);
        search.setVisibility(View.VISIBLE);
        this.mActivity.findViewById(R.id.change_my_info).setVisibility(View.INVISIBLE);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, SearchFriends.class));
            }
        });
        search();
    }


    /**
     * The keyword is read when the button is clicked, so the latest text is used.
     * StringUtils.isEmpty treats an empty string as empty, so a blank or all-space entry only
     * shows a toast.
     */
    void search() {
        final TextView searchInfo = (TextView) mActivity.findViewById(R.id.search_info);
        View search_friend = mActivity.findViewById(R.id.search_friend);
        search_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = searchInfo.getText().toString().trim();
                if (StringUtils.isEmpty(key)) {
                    Toast.makeText(mActivity, "请填上关键字", Toast.LENGTH_SHORT).show();
                } else {
                    mActivity.startActivity(new Intent(mActivity, SearchFriendsDetail.class).putExtra("key", key));
                }
            }
        });
    }
}
