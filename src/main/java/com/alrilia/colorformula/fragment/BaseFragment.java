/*
 * Common base for fragments hosted in MainActivity. In onCreate it writes the stored account name
 * into the header and builds a gesture detector whose left and right swipes hide or show the main
 * menu. It also registers a touch listener with the activity under key 1 so touches reach the
 * detector. onResume registers that listener again and onDestroyView unregisters key 1. Outside
 * MainActivity none of this runs and the listener stays null. The fragment also keeps one reusable
 * ProgressDialog for subclasses.
 */
package com.alrilia.colorformula.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.api.datamodel.Account;
import com.alrilia.colorformula.gesture.BuileGestureExt;
import com.alrilia.colorformula.utils.LocalDataBuffer;
import com.alrilia.colorformula.utils.MsgLogger;

public class BaseFragment extends Fragment implements View.OnClickListener{
	
    private static final String TAG = BaseFragment.class.getName();
    private GestureDetector gestureDetector;
	private MainActivity.MyOntouchListener listener;
	private MainActivity mActivity;
	private ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(this.getActivity() instanceof MainActivity){
			MsgLogger.e(TAG, "onCreate -- ");
			mActivity = (MainActivity) this.getActivity();
			initAccount();
			if(mActivity != null){
				gestureDetector = new BuileGestureExt(mActivity, new BuileGestureExt.OnGestureResult() {
					
					@Override
					public void onGestureResult(int direction) {
						gestureshow(direction);
					}
				}).Buile();
				
				listener = new MainActivity.MyOntouchListener(){

					@Override
					public void onTouchEvent(MotionEvent event) {
						gestureDetector.onTouchEvent(event);
					}
					
				};
				mActivity.registerListener(1, listener);
			}
		}
	}
	
	/**
	 * Writes to the static header view, so that view must already exist when a subclass is
	 * created; with no stored account the header is left as is.
	 */
	private void initAccount(){
		Account account = LocalDataBuffer.getInstance().getAccount();
		if(account != null){
			HeaderFragment.account.setText(account.getAccount());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shown again from the back stack, a fragment is not created again: register once more.
		if (listener != null) {
			mActivity.registerListener(1, listener);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Key 1 matches the key used for registering in onCreate and onResume.
		if(this.getActivity() instanceof MainActivity){
			MsgLogger.e(TAG, "onDestroyView -- ");
			mActivity = (MainActivity) this.getActivity();
			mActivity.unRegisterListener(1);
		}
	}
	
	private void gestureshow(int direction){
		switch (direction) {
			// A left swipe hides the static main menu and a right swipe shows it; other directions
			// are ignored.
			case BuileGestureExt.GESTURE_LEFT : 
				MainActivity.mMenuView.hideMenu();				
				break;
			case BuileGestureExt.GESTURE_RIGHT : 
				MainActivity.mMenuView.showMenu();	
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * One dialog per fragment, created on first use with the host activity and then reused with
	 * only its message changed.
	 */
	protected void showProcessDialog(String mesage){
		if(dialog == null){
			dialog = new ProgressDialog(this.getActivity());
		}
		dialog.setMessage(mesage);
		dialog.show();
	}
	
	protected void dissProcessDialog(){
		if(dialog != null){
			dialog.dismiss();
		}
	}
}
