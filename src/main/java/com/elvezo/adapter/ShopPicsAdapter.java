/*
 * Shows a list of shop pictures, one per row. getView inflates a row or reuses one whose tag holds
 * its ImageView, and bindView loads the item's image_url into that view with center-crop scaling.
 */
package com.elvezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvezo.Entity.ShopPics;

import java.util.ArrayList;

import org.elvezo.android.R;

public class ShopPicsAdapter extends ListBaseAdapter<ShopPics> {

	public ShopPicsAdapter(Context context, ArrayList<ShopPics> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		
		final ImageView image;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_view_store_pics, parent, false);
			image = (ImageView) convertView.findViewById(R.id.ItemImageViewStroePic);
			convertView.setTag(image);
		} else {
			image = (ImageView) convertView.getTag();
			// A reused row still holds the previous item's picture, so it is reset to the loading
			// drawable before the new image is set.
			image.setImageResource(R.drawable.load_pictrue);
		}
		bindView(image , position);
		return convertView;
	}

	protected void bindView(ImageView image, int position) {
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Any failure while loading the image is printed and swallowed, so a bad item leaves the
		// placeholder showing.
		try {
			if (mData.get(position) != null)
				setViewImage(image, mData.get(position).getImage_url());
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

}
