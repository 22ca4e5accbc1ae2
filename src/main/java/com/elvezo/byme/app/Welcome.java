/*
 * Splash screen that sets app-wide switches, schedules two repeating broadcast alarms, shows the
 * installed version name and then races a background server version check against a 1250 ms
 * main-thread timer. Both racers go through the synchronized once-only gate, so exactly one of
 * them decides the next screen: the update screen (started for a result) or the account screen.
 * When the update screen returns a result with data, the account screen is started and the splash
 * finishes.
 */
package com.elvezo.byme.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.NetworkQueue.NetworkBroadcastRecevier;
import com.elvezo.agreement.HelpInterFace;
import com.elvezo.autoupdate.BymeConfig;
import com.elvezo.autoupdate.BymeUpdate;
import com.elvezo.bmlocation.BmLocationBroadRecv;
import com.elvezo.byme.account.AccountManagement;
import com.elvezo.byme.util.DensityUtil;
import com.elvezo.byme.util.ImageOperator;
import com.elvezo.byme.util.PvLog;
import com.elvezo.tabview.QuitManager;
import com.elvezo.thrift.thriftRPCClient;

import org.elvezo.android.R;

public class Welcome extends Activity {
	PackageInfo pi;
	/**
	 * Installed versionCode, sent to the server check and passed to the update screen as "code".
	 */
	int Code;
	/**
	 * Cleared by the first call to onlyOnceMethod, so a later caller finds it false and does
	 * nothing.
	 */
	private boolean isFirst=true;

	/**
	 * Set true once the location alarm has been scheduled.
	 */
	public static boolean startLocation=false;
	// Only the first caller (update check or splash timeout) gets to run.
	private synchronized void onlyOnceMethod(int what){
		// The check thread and the main-thread handler both call here, and synchronized makes the
		// test-and-clear atomic. If the check returns false it never calls in, so the 1250 ms
		// timer wins and opens login.
		if(isFirst){
			isFirst=false;
			switch(what){
			case NORMALEXECUTION:
				normalExecutionMethod();
				break;
			case BYMEUPDATE:
				bymeUpdateMethod();
				break;
			}
		}
	}
	private void normalExecutionMethod(){
		enterLoginActivity();
	}
	/**
	 * Finishing the splash here keeps Back from returning to it.
	 */
	private void enterLoginActivity(){
		Intent mainIntent=new Intent(Welcome.this,AccountManagement.class);
		Welcome.this.startActivity(mainIntent);
		Welcome.this.finish();
		
	}
	
	private void displayHelpDialog(){
		String title=getString(R.string.helpDialogTitle);
		String message=getString(R.string.helpDialogMessage);
		String positiveButtonMessage=getString(R.string.enterInto);
		String negativeButtonMessage=getString(R.string.skip);
		// The positive button opens help with "Source" set to "splashScreen", and the negative
		// button goes straight to the account screen.
		Dialog dialog=new AlertDialog.Builder(Welcome.this).setTitle(title).setMessage(message).setPositiveButton(positiveButtonMessage, new DialogInterface.OnClickListener() {
        	 
             @Override
             public void onClick(DialogInterface dialog, int which) {
            	 Intent help=new Intent(Welcome.this,HelpInterFace.class).putExtra("Source", "splashScreen");
            	 startActivity(help);
             }
         }).setNegativeButton(negativeButtonMessage, new DialogInterface.OnClickListener() {
        	 
             @Override
             public void onClick(DialogInterface dialog, int whichButton) {
            	 enterLoginActivity();
             }
         }).create();
		// Dismissal also follows either button press, so the splash finishes on every path out of
		// the dialog.
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				Welcome.this.finish();
				
			}
		});
		dialog.show();
	}
	private void bymeUpdateMethod(){
		Log.d("new Version found",BymeUpdate.getVersion()+BymeUpdate.getCode());
    	Intent updateIntent=new Intent(Welcome.this,BymeUpdate.class);
    	
    	Bundle bundle=new Bundle();
    	// Request code 1 is the value onActivityResult matches to go on to the account screen.
    	bundle.putInt("code", Code);
    	bundle.putString("version", pi.versionName);
    	updateIntent.putExtras(bundle);
    	startActivityForResult(updateIntent, 1);

	}
	/**
	 * Selectors for the switch in onlyOnceMethod.
	 */
	private final int NORMALEXECUTION=0;
	private final int BYMEUPDATE=1;
	private final String TAG="welcome";
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        DensityUtil.setDensity(this);
        QuitManager.add(this);
        PvLog.addPvStart(this, TAG);
        
        SharedPreferences sharedPreferences=getSharedPreferences("BymeConfig", Activity.MODE_PRIVATE);
        // Image loading defaults to enabled when the preference was never saved.
        boolean image=sharedPreferences.getBoolean("image", true);
        
        thriftRPCClient.setEnable(false);
        ImageOperator.setImageEnable(image);
        
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        setContentView(R.layout.splashscreen);
       
        PackageManager pm=this.getPackageManager();
        startLocationService();
        
        startNetworkQueueService();
        
        try {
			pi=pm.getPackageInfo("org.elvezo.android", 0);
			Code=pi.versionCode;
				
		} catch (NameNotFoundException e) {
			e.printStackTrace();
				
		}
		TextView versionNumber=(TextView)findViewById(R.id.versionNumber);
		versionNumber.setText(pi.versionName);
		BymeConfig.initSystemInfo(this);
		// The server version query runs off the main thread, and the gate is entered only when it
		// reports true.
		Thread checkForNewVer=new Thread(){
        	@Override
        	public void run(){
				if(BymeUpdate.getServerVerCode(Code))
				onlyOnceMethod(BYMEUPDATE);
				Log.d("Version",pi.versionName+pi.versionCode);
        			
        	}
        };
        // With no network the check never starts, so the timer always leads to login.
        if(!BymeConfig.getNetworkState(this)){
        	Toast.makeText(this, "网络连接异常，请检查配置", Toast.LENGTH_SHORT).show();
        }
        else
        	checkForNewVer.start();
        // The Handler is created on the main thread, so the timer's navigation runs there.
        new Handler().postDelayed(
        		new Runnable(){
        			public void run()
        			{
						onlyOnceMethod(NORMALEXECUTION);
        			}
        		}, 1250); 
        		
    }
    private void startLocationService(){
    	Intent intent=new Intent(Welcome.this,BmLocationBroadRecv.class);
    	// Request code 0 keeps this PendingIntent separate from the network queue's, which uses 1.
    	PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, 
    			intent, 0);
    	AlarmManager alarmManager=(AlarmManager)getSystemService(Activity.ALARM_SERVICE);
    	// The first broadcast comes after 500 ms, then one every 300000 ms (5 minutes), and RTC
    	// does not wake a sleeping device.
    	alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis()+500, 300000, pIntent);
    	startLocation=true;
    }
    private void startNetworkQueueService(){
    	Intent intent = new Intent(this,NetworkBroadcastRecevier.class);
    	PendingIntent pIntent = PendingIntent.getBroadcast(this, 1, intent, 0);
    	AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
    	// RTC_WAKEUP wakes the device for each broadcast, with the first one 3000 ms after
    	// scheduling and then every 5 minutes.
    	alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+3000, 300000, pIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data leaves the splash open, and only request code 1 (the update
		// screen) leads on to the account screen.
		if(data!=null){
			switch(requestCode){
			case 1:
				Intent mainIntent=new Intent(Welcome.this,AccountManagement.class);
				Welcome.this.startActivity(mainIntent);
				Welcome.this.finish();
			}
		}	
}
    
}
