/*
 * Base for list adapters that fill a ListData page by page from an XML-RPC service. loadFromNet
 * raises mIsLoading, runs the initLoadFromNet hook, then calls getDataXMLRPC. That method takes
 * the page size, method, URL and parameters from the subclass and starts an XMLRPCThread. The
 * thread's hooks hand the raw reply to handleData, pass the list to processResult, report errors
 * to processException and clear mIsLoading in onFinish.
 */
package com.elvezo.adapter;

import android.widget.AbsListView;

import com.elvezo.Entity.BymeEntity;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.util.BymeSerialization;

import java.util.ArrayList;
import java.util.HashMap;

import org.caltetec.android.XMLRPCThread;

public abstract class ListDataAdapter<T> extends ListData<T> {
	public ListDataAdapter() {
		super();
	}

	public ListDataAdapter(ViewListData<T> view) {
		super(view);
	}

	public ListDataAdapter(ViewListData<T> view, AbsListView l) {
		super(view, l);
	}

	/**
	 * perpage is refreshed before getParams runs, since subclasses compute the page number from
	 * it; null parameters mean no request is sent.
	 */
	protected void getDataXMLRPC() {
		perpage = getPerpage();
		Object[] params = getParams();

		if (params != null) {
			XMLRPCThread getStores = new XMLRPCThread(mView.getActivity(),
					getMethod(), getURL()) {
				public void onResult(Object result) {
					ArrayList<T> list = (ArrayList<T>) result;
					processResult(list);
				}

				public Object preProcessing(Object results) {
					return handleData(results);
				}

				public void onException(int exceptionNumber) {
					processException(exceptionNumber);
				}

				@Override
				protected void onFinish() {
					mIsLoading = false;
				}

			};
			getStores.call(params);
		}
	}

	@Override
	public final void loadFromNet() {
		mIsLoading = true;
		initLoadFromNet();
		getDataXMLRPC();
	}

	protected void initLoadFromNet() {

	}

	/**
	 * Turns an Object[] of HashMaps into entities of classOfT; elements that are not HashMaps are
	 * skipped, and a reply that is not an array throws ClassCastException.
	 */
	protected <T extends BymeEntity> ArrayList<T> _handleData(
			Class<T> classOfT, Object results) {
		ArrayList<T> array = new ArrayList<T>();

		Object[] listInfo = (Object[]) results;
		for (Object info : listInfo) {
			if (info instanceof HashMap) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> temp = (HashMap<String, Object>) info;
				T bymeObject = BymeSerialization.getBymeObject(classOfT);

				bymeObject.setParameter(temp);

				array.add(bymeObject);
			}
		}

		return array;
	}

	protected abstract String getMethod();

	protected abstract Object[] getParams();

	protected abstract ArrayList<T> handleData(Object results);

	protected abstract String getURL();

	protected abstract int getPerpage();

}
