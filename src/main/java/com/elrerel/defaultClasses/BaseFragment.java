package com.elrerel.defaultClasses;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Base class for fragments. The hosting activity must be a BaseActivity that implements
 * FragmentListener.
 */
public class BaseFragment extends Fragment {

	/**
	 * De activity als FragmentListener
	 */
	protected FragmentListener fragmentListener;

	protected BaseActivity activity;

	/**
	 * OnAttach is de eerste fragment methode die uitgevoerd wordt. Hier stellen we de activity en de FragmentListener in, zodat de childs
	 * er direct toegang toe hebben.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// De activity is ook direct op te halen
		this.activity = (BaseActivity) activity;
		try {
			fragmentListener = (FragmentListener) this.activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement FragmentListener");
		}
		
	}

	@Override
	public void onDestroy() {
		// References are dropped so the destroyed fragment does not keep the activity alive.
		activity = null;
		fragmentListener = null;
		super.onDestroy();
	}
}
