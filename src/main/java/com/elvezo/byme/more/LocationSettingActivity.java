/*
 * Lets the user choose between two location sources with a pair of radio buttons. The choice is
 * stored under "locate" in the private "BymeConfig" preferences, 0 for baiduRadioButton and 1 for
 * googleRadioButton, and is passed on to Maps and BmLocationService. Each registered
 * LocationUpdater is then told to update. A tap on a row checks its radio button, and the
 * checked-change callback does the saving.
 */
package com.elvezo.byme.more;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.elvezo.bmlocation.BmLocationService;
import com.elvezo.byme.app.BymeActivity;
import com.elvezo.byme.title.TitleWithReturn;
import com.elvezo.maps.Maps;

import java.util.ArrayList;

import org.elvezo.android.R;

public class LocationSettingActivity extends BymeActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * 当定位选项发生变化后的Listener
	 */
	static ArrayList<BmLocationService.LocationUpdater> LocationCommanderList = new ArrayList<BmLocationService.LocationUpdater>();

	public static void RegisterLocationUpdater(BmLocationService.LocationUpdater _updater) {
		LocationCommanderList.add(_updater);
	}

	public static void unRegisterLocationUpdater(BmLocationService.LocationUpdater _updater) {
		LocationCommanderList.remove(_updater);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_setting);
		TitleWithReturn twr = new TitleWithReturn(this);
		twr.setTitle("定位设置");

		View baiduParent = findViewById(R.id.baidu);
		View googleParent = findViewById(R.id.google);
		RadioButton baidu = (RadioButton) findViewById(R.id.baiduRadioButton);
		RadioButton google = (RadioButton) findViewById(R.id.googleRadioButton);
		baidu.setOnCheckedChangeListener(this);
		google.setOnCheckedChangeListener(this);
		baiduParent.setTag(baidu);
		googleParent.setTag(google);
		baiduParent.setOnClickListener(this);
		googleParent.setOnClickListener(this);

		// Any stored type other than 0 checks the second button. Checking a button fires
		// onCheckedChanged, so if it was unchecked, opening the screen saves the choice again and
		// notifies the updaters.
		int defaultMap = Maps.getMapType(this);
		if (defaultMap == 0) {
			baidu.setChecked(true);
		} else {
			google.setChecked(true);
		}
	}

	private void selectMap(int id) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"BymeConfig", MODE_PRIVATE);
		switch (id) {
		case R.id.baiduRadioButton:
			// commit writes synchronously, so the new value is stored before Maps.updateMapType
			// runs.
			sharedPreferences.edit().putInt("locate", 0)
					.commit();
			Maps.updateMapType(this);
			BmLocationService.set_location_from_baidu(true);
			break;
		case R.id.googleRadioButton:
			sharedPreferences.edit().putInt("locate", 1)
					.commit();
			Maps.updateMapType(this);
			BmLocationService.set_location_from_baidu(false);
			break;
		default:
			break;
		}
		if (LocationCommanderList.size() != 0) {

			for (BmLocationService.LocationUpdater item : LocationCommanderList) {
				item.update();
			}
		}
	}

	@Override
	public void onClick(View v) {
		((RadioButton) v.getTag()).setChecked(true);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Calls with isChecked false are ignored, so unchecking a button never saves anything.
		if (isChecked) {
			selectMap(buttonView.getId());
		}
	}

}
