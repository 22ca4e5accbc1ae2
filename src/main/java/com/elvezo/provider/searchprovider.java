/*
 * Registers a recent-suggestions provider under its authority, in the mode that records the
 * queries users have searched.
 */
package com.elvezo.provider;

import android.content.SearchRecentSuggestionsProvider;

public class searchprovider extends SearchRecentSuggestionsProvider {
	public final static String AUTHORITY = "com.elvezo.provider.searchprovider";
	public final static int MODE = DATABASE_MODE_QUERIES;

	public searchprovider() {
		setupSuggestions(AUTHORITY, MODE);
	}

}
