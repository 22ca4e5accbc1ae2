/*
 * Builds the rows of the more tab and routes taps on them. onCreate inflates one row per entry
 * from three index-matched arrays (icon, label, type constant) and tags each clickable row with
 * its type. onClick switches on that tag to open a screen, show the recommend dialog or start an
 * update check. checkForUpdates reads the installed version code into the pm, pi and Code fields,
 * then compares it with the server on a worker thread.
 */
package com.elvezo.byme.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.agreement.HelpInterFace;
import com.elvezo.autoupdate.BymeConfig;
import com.elvezo.autoupdate.BymeUpdate;
import com.elvezo.byme.account.AccountManagement;
import com.elvezo.byme.account.ThirdPartyLogin;
import com.elvezo.byme.app.BaseDialog;
import com.elvezo.byme.app.BymeState;
import com.elvezo.byme.app.TwoButtonDialog;
import com.elvezo.customview.MySpinner;

import org.elvezo.android.R;

public class MoreTab extends BymeState implements View.OnClickListener {

    /**
     * Row type constants 1 to 9, in the same order as mTypes; each is stored as a row's tag and
     * read back in onClick.
     */
    public static final int SYNCHRO = 1;
    public static final int SERVICE_CONFIGURATION = 2;
    public static final int LOCATE_SETTING = 3;
    public static final int CHECK_FOR_UPDATES = 4;
    public static final int SWITCHING_ACCOUNTS = 5;
    public static final int VIEW_HELP = 6;
    public static final int FEEDBACK = 7;
    public static final int RECOMMEND_FRIEND = 8;
    public static final int ABOUT_BYME = 9;

    /**
     * Field initializers run after super(...) returns, so this relies on context being available
     * once BymeState's constructor has finished.
     */
    PackageManager pm = context.getPackageManager();
    PackageInfo pi = null;
    /**
     * Installed version code, 0 until checkForUpdates reads it; the server check and the update
     * intent both receive this value.
     */
    int Code = 0;

    /**
     * These three arrays are matched by index and must stay the same length, because onCreate
     * walks mNames.length.
     */
    int[] mImgResources = {
            R.drawable.more_synchro,
            R.drawable.more_service_configuration,
            R.drawable.more_locate_setting,
            R.drawable.more_check_for_updates,
            R.drawable.more_switching_accounts,
            R.drawable.more_view_help,
            R.drawable.more_feedback,
            R.drawable.more_recommend_friend,
            R.drawable.more_about_byme
    };
    String[] mNames = {"同步设置", "服务配置", "定位设置", "检查更新", "第三方登录", "使用帮助", "意见反馈", "推荐给好友", "关于百米"};
    int[] mTypes = {SYNCHRO,
            SERVICE_CONFIGURATION, LOCATE_SETTING,
            CHECK_FOR_UPDATES, SWITCHING_ACCOUNTS,
            VIEW_HELP, FEEDBACK, RECOMMEND_FRIEND,
            ABOUT_BYME};


    public MoreTab(Context context, View layout, ViewGroup container) {
        super(context, layout, container);
        System.gc();
    }

    @Override
    public boolean isTopLevel() {
        return true;
    }

    @Override
    public void onCreate() {
        TAG = "moreTab";
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Rows are appended to a LinearLayout found in the host activity, so context must be an
        // Activity whose content holds R.id.parent.
        LinearLayout parent = (LinearLayout) ((Activity) context).findViewById(R.id.parent);
        for (int i = 0; i < mNames.length; i++) {
            View convertView = inflater.inflate(R.layout.item_more_tab, null);
            ImageView img = (ImageView) convertView.findViewById(R.id.imageview);
            TextView name = (TextView) convertView.findViewById(R.id.text);
            View type = convertView.findViewById(R.id.type);
            type.setBackgroundResource(R.drawable.small_list_selector);
            name.setText(mNames[i]);
            img.setBackgroundResource(mImgResources[i]);
            // The tag is a boxed Integer that onClick casts back, so every view that gets this
            // listener needs a tag set here.
            type.setTag(mTypes[i]);
            type.setOnClickListener(this);
            parent.addView(convertView);
        }
    }

    /**
     * 确认退出当前账户并切换到其他账户的对话框
     */
    private void confirmSwitchDialog() {
        TwoButtonDialog dialog = new TwoButtonDialog(context);
        dialog.setTitle("切换账户");
        dialog.setContent("您确认退出该账户，切换到其他账户？");
        dialog.setOneButton("确认");
        dialog.setTwoButton("取消");
        // Only the confirm button gets a callback; the cancel button just has a label.
        dialog.setOneButtonListener(new BaseDialog.CallBack() {

            @Override
            public void call() {
                context.startActivity(new Intent(context, AccountManagement.class)
                        .putExtra("ChangeAccount", true));
            }

        });
        dialog.show();
    }

    private void recommendFriendsDialog(String[] array, final View btn) {
        MySpinner.showDialog(context, "推荐给好友", array, new MySpinner.DialogOnClickForIdea() {

            @Override
            public void call(String[] array, int position) {
                String smsContent = "我正在用百米手机客户端，觉得还不错，可以看到很多周边生活优惠信息，吃饭逛街挺管用的，你也试试：http://m.mobile.example";
                String mailContent = "Hi,\n我在用百米手机客户端，觉得还不错，可以看到很多周边生活优惠信息，吃饭逛街挺管用的，你可能会喜欢：http://m.mobile.example";
                // Positions follow the order of recommendOptions in onClick: 0 opens an SMS
                // composer with no recipient through smsto:, and 1 sends a plain-text mail through
                // a chooser.
                switch (position) {
                    case 0: // 通过短信
                        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                        smsIntent.putExtra("sms_body", smsContent);
                        context.startActivity(smsIntent);
                        break;
                    case 1: // 通过邮件
                        Intent mailIntent = new Intent(Intent.ACTION_SEND);
                        mailIntent.setType("plain/text");
                        mailIntent.putExtra(Intent.EXTRA_SUBJECT, "推荐");
                        mailIntent.putExtra(Intent.EXTRA_TEXT, mailContent);
                        context.startActivity(Intent.createChooser(mailIntent, "请选择邮件发送软件"));
                        break;
                    default:
                        break;
                }
            }
        });
        // The row is made clickable again as soon as the dialog is requested, not after a choice.
        btn.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        // The cast needs an Integer tag, which only rows built in onCreate carry.
        int key = (Integer) v.getTag();
        switch (key) {
            case SYNCHRO:
                context.startActivity(new Intent(context, SynSetting.class));
                break;
            case SERVICE_CONFIGURATION:
                context.startActivity(new Intent(context, SystemConfig.class));
                break;
            case LOCATE_SETTING:
                context.startActivity(new Intent(context, LocationSettingActivity.class));
                break;
            case CHECK_FOR_UPDATES:
                checkForUpdates(v);
                break;
            case SWITCHING_ACCOUNTS:
                context.startActivity(new Intent(context, ThirdPartyLogin.class));
                break;
            case VIEW_HELP:
                context.startActivity(new Intent(context, HelpInterFace.class));
                break;
            case FEEDBACK:
                // 用户意见反馈
                context.startActivity(new Intent(context, FeedBackAct.class));
                break;
            case RECOMMEND_FRIEND:
                // 推荐给好友
                String[] recommendOptions = {"通过短信", "通过邮箱"};
                recommendFriendsDialog(recommendOptions, v);
                break;
            case ABOUT_BYME:
                // 关于百米
                context.startActivity(new Intent(context, AboutBymeAct.class));
                break;
            default:
                break;
        }
    }

    void checkForUpdates(final View v) {
        // The row stays disabled until the offline branch or the worker thread turns it back on,
        // so a second check cannot start while one is running.
        v.setClickable(false);
        Toast.makeText(context, "正在检测版本信息", Toast.LENGTH_SHORT).show();
        try {
            // If the lookup throws, Code and pi keep their previous values (0 and null on the
            // first call).
            pi = pm.getPackageInfo("org.elvezo.android", 0);
            Code = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Thread checkForNewVer = new Thread() {

            @Override
            public void run() {
                boolean latest = false;
                // A true result starts the update screen; false means the installed version is
                // current and sets latest for the toast.
                if (BymeUpdate.getServerVerCode(Code)) {
                    update();
                } else {
                    // tip：当前的版本已经是最新版
                    latest = true;
                }
                // A Toast needs a Looper on the thread that creates it, so the worker prepares
                // one; loop then runs this thread's message queue and does not return until that
                // looper is quit.
                Looper.prepare();
                if (latest) {
                    Toast.makeText(context, "您的版本已是最新版", Toast.LENGTH_SHORT).show();
                }
                v.setClickable(true);
                Looper.loop();
            }

            private void update() {
                Intent updateIntent = new Intent(context, BymeUpdate.class);
                Bundle bundle = new Bundle();
                // The update screen receives the local version code and name under "code" and
                // "version". It is started for result with request code 1, so its result returns
                // to the host activity's onActivityResult.
                bundle.putInt("code", Code);
                bundle.putString("version", pi.versionName);
                updateIntent.putExtras(bundle);
                ((Activity) context).startActivityForResult(updateIntent, 1);
            }
        };

        // With no network the check ends here with a toast and a re-enabled row, and the worker
        // thread is never started.
        if (!BymeConfig.getNetworkState(context)) {
            Toast.makeText(context, "网络连接异常，请检查配置", Toast.LENGTH_SHORT).show();
            v.setClickable(true);
        } else {
            checkForNewVer.start();
        }
    }
}
