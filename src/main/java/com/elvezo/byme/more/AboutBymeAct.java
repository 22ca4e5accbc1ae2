/*
 * Builds the about screen: it inflates the about layout and adds a title bar with a return
 * control. It then looks up this package's info and fills two text views, one with a fixed
 * description followed by the version code and one with the version name.
 */
package com.elvezo.byme.more;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.elvezo.byme.app.BymeActivity;
import com.elvezo.byme.title.TitleWithReturn;

import org.elvezo.android.R;

public class AboutBymeAct extends BymeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_byme);
        TitleWithReturn twr = new TitleWithReturn(this);
        twr.setTitle("关于百米");
        // Flags 0 asks for basic package info only, which is enough because only versionCode and
        // versionName are read below.
        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo("org.elvezo.android", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
		TextView text_about_byme=(TextView)findViewById(R.id.text_about_byme);
        String str=   " “百米(BYME)”是示例企业推出的基于地理位置的移动信息及电子商务平台。\n百米手机客户端旨在为消费者提供基于地理位置的餐饮、购物、休闲娱乐等本地生活消费信息。\n通过百米，消费者可以很方便的看到周边百米之间的所有动态生活消费信息，快速便捷获取符合自己兴趣的优惠信息及优惠券。\n通过百米，您还可以体验签到、关注商铺、结交朋友、发表评论。\n";
        // The description string already ends in a newline, so "Version Code:" starts on its own
        // line.
        text_about_byme.setText(str+"Version Code:"+pi.versionCode+"\nSVN tag:2837");
        TextView text_about_byme_version=(TextView)findViewById(R.id.text_about_byme_version);
        text_about_byme_version.setText("版本号:"+pi.versionName);
    }
}
