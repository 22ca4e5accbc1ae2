/*
 * Satisfies TitleBack with methods that do nothing, so title, state and back-button calls made on
 * it have no effect.
 */
package com.elvezo.byme.title;

import android.app.Activity;

import com.elvezo.byme.app.BymeState;

public class EmptyTitle extends Title implements TitleBack {

	public EmptyTitle(Activity activity) {
		super(activity);
	}
	
	@Override
	public void setTitle(String title) {
	}

	@Override
	public void setCurrentState(BymeState state) {
		
	}

	@Override
	public void HiddenButtonOfBack() {
	}
}
