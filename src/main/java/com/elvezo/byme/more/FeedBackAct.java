/*
 * Collects a free-text feedback message and posts it as a URL-encoded form to the feedback
 * endpoint. The submit listener checks the input first: an empty box brings up a prompt dialog,
 * and any other text goes to submitPost. submitPost sends two fields, the login user's name and
 * the message prefixed with OS release, installed version name and nickname. When the request
 * returns, a success dialog appears and its confirm button closes the activity.
 */
package com.elvezo.byme.more;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.ConfirmDialog;
import com.elvezo.byme.title.TitleWithReturn;
import com.elvezo.byme.util.AllInfoInterface;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.elvezo.android.R;

public class FeedBackAct extends Activity {

    TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back);
        TitleWithReturn twr = new TitleWithReturn(this);
        twr.setTitle("意见反馈");

        content = (TextView) findViewById(R.id.edit_feed_back_message);

        Button Submit = (Button) findViewById(R.id.btn_feed_back_send);

        View.OnClickListener listenerForSubmit = new View.OnClickListener() {
            public void onClick(View v) {
                // The button is disabled first so repeated taps cannot start a second submission;
                // only the empty-input branch turns it back on, so after submitPost runs it stays
                // disabled for this activity.
                v.setClickable(false);
                if (content.getText().toString().length() > 0) {
                    submitPost();
                } else {
                    ConfirmDialog dialog = new ConfirmDialog(
                            FeedBackAct.this);
                    dialog.setTitle(FeedBackAct.this
                            .getString(R.string.system_prompt));
                    dialog.setContent(FeedBackAct.this
                            .getString(R.string.required_content));
                    dialog.show();
                    v.setClickable(true);
                }
            }
        };

        Submit.setOnClickListener(listenerForSubmit);
    }

    /**
     * The request runs on whatever thread calls this, here the click listener's, and the response
     * body is never read; only execute returning without an exception leads to the success dialog.
     */
    private void submitPost() {
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();

        DefaultHttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(AllInfoInterface.URL_FEEDBACK);

        LoginUser loginUser = LoginUser.getInstance();

        BasicNameValuePair usernamePair = new BasicNameValuePair("username", loginUser.getUser());
        pairs.add(usernamePair);

        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo("org.elvezo.android", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Example: release 4.0.4, version name 2.1, nickname nick and message hi produce "Android
        // 4.0.4, Byme 2.1, nick: hi".
        String contents = "Android " + Build.VERSION.RELEASE;
        contents += ", Byme " + pi.versionName;
        contents += ", " + loginUser.getNickname();
        contents += ": " + content.getText().toString();
        BasicNameValuePair contentPair = new BasicNameValuePair("content", contents);
        pairs.add(contentPair);

        try {
            // UTF-8 keeps non-ASCII characters in the message and nickname intact in the form
            // body.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "utf-8");
            httpPost.setEntity(entity);
            client.execute(httpPost);

            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitle(getString(R.string.system_prompt));
            dialog.setContent(getString(R.string.feedback_success));
            dialog.show();
            // Finishing only on confirm keeps the screen open until the user has seen the result.
            dialog.setConfirmButtonOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
