/*
 * Maps a category id, given as a decimal string, to a drawable resource for a store's default
 * icon. Ids that have a matching case get their own store_default_N drawable. Any other parsed id
 * falls back to the generic store_default drawable. The class holds no state and is used only
 * through its static method.
 */
package com.elvezo.viewshop;

import org.elvezo.android.R;

public class storeDefaultIcon {
	public storeDefaultIcon(){
		
	}
	
	// 根据分类id返回默认的店铺图标，未知分类返回通用图标
	public static int getDefaultIcon(String classId){
		// This initial value matches the default branch, so both places must be changed together
		// if the fallback icon changes.
		int resourceId = R.drawable.store_default;
		// Integer.valueOf parses the string and unboxes it for the switch. A null, blank, padded
		// or non-numeric id, such as " 12" or "12a", throws NumberFormatException rather than
		// reaching the default. A leading sign is accepted, so "+12" still selects
		// store_default_12.
		switch (Integer.valueOf(classId)) {
		case 12:
			resourceId = R.drawable.store_default_12;
			break;
		case 13:
			resourceId = R.drawable.store_default_13;
			break;
		case 14:
			resourceId = R.drawable.store_default_14;
			break;
		case 15:
			resourceId = R.drawable.store_default_15;
			break;
		case 16:
			resourceId = R.drawable.store_default_16;
			break;
		case 17:
			resourceId = R.drawable.store_default_17;
			break;
		case 18:
			resourceId = R.drawable.store_default_18;
			break;
		case 19:
			resourceId = R.drawable.store_default_19;
			break;
		case 20:
			resourceId = R.drawable.store_default_20;
			break;
		case 23:
			resourceId = R.drawable.store_default_23;
			break;
		case 24:
			resourceId = R.drawable.store_default_24;
			break;
		case 25:
			resourceId = R.drawable.store_default_25;
			break;
		case 26:
			resourceId = R.drawable.store_default_26;
			break;
		case 27:
			resourceId = R.drawable.store_default_27;
			break;
		case 28:
			resourceId = R.drawable.store_default_28;
			break;
		case 29:
			resourceId = R.drawable.store_default_29;
			break;
		case 32:
			resourceId = R.drawable.store_default_32;
			break;
		case 33:
			resourceId = R.drawable.store_default_33;
			break;
		case 34:
			resourceId = R.drawable.store_default_34;
			break;
		case 35:
			resourceId = R.drawable.store_default_35;
			break;
		case 36:
			resourceId = R.drawable.store_default_36;
			break;
		case 37:
			resourceId = R.drawable.store_default_37;
			break;
		case 38:
			resourceId = R.drawable.store_default_38;
			break;
		case 39:
			resourceId = R.drawable.store_default_39;
			break;
		case 40:
			resourceId = R.drawable.store_default_40;
			break;
		case 41:
			resourceId = R.drawable.store_default_41;
			break;
		case 42:
			resourceId = R.drawable.store_default_42;
			break;
		case 43:
			resourceId = R.drawable.store_default_43;
			break;
		case 45:
			resourceId = R.drawable.store_default_45;
			break;
		case 46:
			resourceId = R.drawable.store_default_46;
			break;
		case 47:
			resourceId = R.drawable.store_default_47;
			break;
		case 48:
			resourceId = R.drawable.store_default_48;
			break;
		case 49:
			resourceId = R.drawable.store_default_49;
			break;
		case 51:
			resourceId = R.drawable.store_default_51;
			break;
		case 52:
			resourceId = R.drawable.store_default_52;
			break;
		case 53:
			resourceId = R.drawable.store_default_53;
			break;
		case 54:
			resourceId = R.drawable.store_default_54;
			break;
		case 55:
			resourceId = R.drawable.store_default_55;
			break;
		case 56:
			resourceId = R.drawable.store_default_56;
			break;
		case 57:
			resourceId = R.drawable.store_default_57;
			break;
		case 58:
			resourceId = R.drawable.store_default_58;
			break;
		case 59:
			resourceId = R.drawable.store_default_59;
			break;
		// Numbers in the gaps between cases also land here. For example, "21" and "44" both return
		// store_default, while "20" returns store_default_20.
		default:
			resourceId = R.drawable.store_default;
			break;
		}
		return resourceId;
	}
}
