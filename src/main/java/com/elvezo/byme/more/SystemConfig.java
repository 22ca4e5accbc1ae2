/*
 * Lets the logged-in user set notification options and the interval of a background check, then
 * saves them and schedules or cancels that check. onCreate builds the spinner adapter, opens
 * settingsDB and reads accountID before calling loadUserSetting, because loading needs all three.
 * loadUserSetting fills the spinner and four checkboxes from WordPressDB and the "BymeConfig"
 * preferences. A click on the save button runs saveSettings, which writes the values back, pushes
 * the image choice to ImageOperator, and then sets or cancels a repeating alarm that targets
 * broadcastReceiver before closing the screen.
 */
package com.elvezo.byme.more;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.title.TitleWithReturn;
import com.elvezo.byme.util.ImageOperator;
import com.elvezo.service.CommentService;

import java.util.HashMap;
import java.util.Vector;

import org.elvezo.android.R;
import org.wordpress.android.WordPressDB;
import org.wordpress.android.broadcastReceiver;

public class SystemConfig extends Activity {
	private WordPressDB settingsDB;
	/**
	 * Account rows from getAccount; only the "runService" value of the first row is read.
	 */
	private Vector<HashMap<String, Object>> usersSettings;
	private CheckBox phoneVibratorCB, LEDFlickerCB, downloadListImageCB, playPromoteToneCB;
	private Button saveBtn;

	private Spinner heartBeatTime;
	private ArrayAdapter<Object> sIntervalArrayAdapter;
	
	/**
	 * Set from LoginUser in onCreate and used as the key for every settingsDB read and write on
	 * this screen.
	 */
	private String accountID = "";
	/**
	 * Set from runService when loading, then recomputed from the spinner position on save; only
	 * the saved value decides whether the alarm is set.
	 */
	private boolean commentServiceEnable;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.system_settings);
		new TitleWithReturn(this).setTitle("服务配置");
		
		heartBeatTime = (Spinner) findViewById(R.id.heart_beat_time);
		playPromoteToneCB = (CheckBox) findViewById(R.id.play_prompt_tone);
		phoneVibratorCB = (CheckBox) findViewById(R.id.phone_vibrator);
		LEDFlickerCB = (CheckBox) findViewById(R.id.LED_flicker);
		downloadListImageCB = (CheckBox) findViewById(R.id.download_list_image);
		saveBtn = (Button) findViewById(R.id.setting_save);
		// 为保存按钮注册一个单击事件  
		saveBtn.setOnClickListener(listener);

		// Position 0 means off in both loading and saving, and saveSettings matches these exact
		// strings, double spaces included. A label edited here but not there falls back to one
		// hour.
		sIntervalArrayAdapter = new ArrayAdapter<Object>(this,R.layout.spinner_textview ,
				new String[] { "无提示", "1 分钟", "5  分钟", "10  分钟", "15  分钟", "30  分钟", "1 小时", "3 小时", "6 小时", "12 小时", "每日" });

		sIntervalArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		heartBeatTime.setAdapter(sIntervalArrayAdapter);

		settingsDB = new WordPressDB(this);

		LoginUser loginUser = LoginUser.getInstance();
		accountID = loginUser.getId();
		loadUserSetting();
	}

	private void loadUserSetting() {
		// Every notification option starts checked when no options are stored for the account.
		boolean playPromoteTone = true, phoneVibrator = true, LEDFlicker = true;


		// get notification settings from the database
		HashMap<String, Object> notificationOptions = settingsDB.getNotificationOptions(
				this, accountID);

		// Any stored value other than "0" counts as on.
		if (notificationOptions != null) {
			playPromoteTone = notificationOptions.get("sound").toString()
					.equals("0") ? false : true;
			phoneVibrator = notificationOptions.get("vibrate").toString()
					.equals("0") ? false : true;
			LEDFlicker = notificationOptions.get("light").toString().equals(
					"0") ? false : true;
		}

		usersSettings = settingsDB.getAccount(this, accountID);

		// With no account row the spinner keeps position 0 and commentServiceEnable stays false.
		if (usersSettings != null && usersSettings.size() != 0) {
			int runService = Integer.valueOf(
					usersSettings.get(0).get("runService").toString())
					.intValue();
			if (runService == 1) {
				commentServiceEnable = true;
				// The interval is stored as label text, so getPosition maps it back to its index;
				// an empty string keeps the current selection.
				String interval = settingsDB.getInterval(this, accountID);
				if (!"".equals(interval))
					heartBeatTime.setSelection(sIntervalArrayAdapter
							.getPosition(interval));
			} else {
				commentServiceEnable = false;
				heartBeatTime.setSelection(0);
			}
		}
		
		// "image" defaults to true until saveSettings first writes it under the same key.
		SharedPreferences prefs = getSharedPreferences("BymeConfig", MODE_PRIVATE);
		boolean imageDownload = prefs.getBoolean("image", true);
		


		playPromoteToneCB.setChecked(playPromoteTone);
		phoneVibratorCB.setChecked(phoneVibrator);
		LEDFlickerCB.setChecked(LEDFlicker);
		downloadListImageCB.setChecked(imageDownload);
	}

	// 该OnClickListener将会处理按钮的中点击监听  
	View.OnClickListener listener = new View.OnClickListener() {  
		@Override
		public void onClick(View v) {  
			saveSettings();
		}  
	};	
		
	protected void saveSettings() {
		settingsDB.changeEULA(this, 1);
		// "无提示" turns the background check off, as loadUserSetting shows it for runService 0.
		commentServiceEnable = heartBeatTime.getSelectedItemPosition() != 0;
		if (commentServiceEnable) {
			settingsDB.updateNotificationFlag(
					this, accountID + "", true);
		} else {
			settingsDB.updateNotificationFlag(
					this, accountID + "", false);
		}
		
		boolean playPromoteTone = playPromoteToneCB.isChecked();
		boolean phoneVibrator = phoneVibratorCB.isChecked();
		boolean LEDFlicker = LEDFlickerCB.isChecked();
		boolean imageDownload = downloadListImageCB.isChecked();

		// The interval is stored as the label text itself, which is the form loadUserSetting looks
		// up again with getPosition.
		settingsDB.updateNotificationSettings(
				this, heartBeatTime.getSelectedItem().toString(), 
				        playPromoteTone,
				        phoneVibrator, 
				        LEDFlicker, 
				        true,
				        "", 
				        accountID);
		
		
		SharedPreferences prefs = getSharedPreferences("BymeConfig", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("image", imageDownload);
		editor.commit();
		
		// Applies the choice at once, in addition to saving it for the next load.
		ImageOperator.setImageEnable(imageDownload);


		if (commentServiceEnable) {// 启动service服务
			// One hour is the fallback for any label not listed below. For example,
			// "3 小时" gives 180 * 60 * 1000 = 10,800,000 ms, and
			// "每日" gives 86,400,000 ms, which still fits in an int.
			int UPDATE_INTERVAL = 60 * 60 * 1000;
			String updateInterval = heartBeatTime.getSelectedItem().toString();
			if (updateInterval.equals("1 分钟"))
				UPDATE_INTERVAL = 60 * 1000;
			else if (updateInterval.equals("5  分钟"))
				UPDATE_INTERVAL = 5 * 60 * 1000;
			else if (updateInterval.equals("10  分钟"))
				UPDATE_INTERVAL = 10 * 60 * 1000;
			else if (updateInterval.equals("15  分钟"))
				UPDATE_INTERVAL = 15 * 60 * 1000;
			else if (updateInterval.equals("30  分钟"))
				UPDATE_INTERVAL = 30 * 60 * 1000;
			else if (updateInterval.equals("1 小时"))
				UPDATE_INTERVAL = 60 * 60 * 1000;
			else if (updateInterval.equals("3 小时"))
				UPDATE_INTERVAL = 180 * 60 * 1000;
			else if (updateInterval.equals("6 小时"))
				UPDATE_INTERVAL = 360 * 60 * 1000;
			else if (updateInterval.equals("12 小时"))
				UPDATE_INTERVAL = 720 * 60 * 1000;
			else if (updateInterval.equals("每日"))
				UPDATE_INTERVAL = 24 * 60 * 60 * 1000;

			// A guest gets no alarm, even though the notification flag above is still stored as
			// enabled.
			if(!LoginUser.getInstance().isGuest()) {
				// The target class and request code 0 match the cancel branch, so both branches
				// resolve an equal PendingIntent. Setting it again replaces the earlier repeating
				// alarm, and cancel removes it.
				Intent intent = new Intent(this, broadcastReceiver.class);
				PendingIntent pIntent = PendingIntent
						.getBroadcast(this, 0, intent, 0);
	
				AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
	
				// The first broadcast comes 5 seconds after saving and then repeats every
				// UPDATE_INTERVAL ms; RTC_WAKEUP wakes the device for each one.
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
						5 * 1000 + System.currentTimeMillis(), UPDATE_INTERVAL,
						pIntent);
				
			}
		} else {// 取消service服务
			Intent intent = new Intent(this, broadcastReceiver.class);
			PendingIntent pIntent = PendingIntent
					.getBroadcast(this, 0, intent, 0);

			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

			alarmManager.cancel(pIntent);

			// Also stops CommentService so that no check keeps running after the alarm is gone.
			Intent serviceIntent = new Intent(this, CommentService.class);
			stopService(serviceIntent);
		}

		// 关闭当前界面
		finish();
	}
	
}
