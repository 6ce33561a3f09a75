package com.alrilia.colorformula.activity;

import android.os.Bundle;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.fragment.LoginFragment;

/**
 * Hosts LoginFragment (and RegisterFragment, pushed by it) in R.id.fragment_content. A login sets
 * result 97 and finishes; Back without a login gives RESULT_CANCELED.
 */
public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// After a re-creation the fragment manager restores the fragments itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_content, new LoginFragment()).commit();
		}
	}
}
