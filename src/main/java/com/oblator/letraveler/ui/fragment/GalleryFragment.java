/*
 * Pairs a Fragment with an int type code so a caller can keep both together; the three constants
 * are the codes declared here, though the constructor and setter accept any int.
 */
package com.oblator.letraveler.ui.fragment;

import androidx.fragment.app.Fragment;

public class GalleryFragment {

	public static final int FRAGMENT_TYPE_VIDEO = 701;
	public static final int FRAGMENT_TYPE_EVENT = 702;
	public static final int FRAGMENT_TYPE_PHOTO = 703;

	private Fragment dataFragment;
	private int dataType;

	public GalleryFragment(Fragment fragment, int type){
		setDataFragment(fragment);
		setDataType(type);
	}

	public Fragment getDataFragment() {
		return dataFragment;
	}

	public void setDataFragment(Fragment dataFragment) {
		this.dataFragment = dataFragment;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
}
