/*
 * Base for authentication screens hosted by ERSLoginActivity. Every lifecycle hook is a no-op and
 * the layout id is 0; subclasses supply resetViews, a bottom text resource and the id of the page
 * to go back to.
 */
package com.ralrotix.foundation.ui.fragment;

import android.view.View;

import com.ralrotix.foundation.ui.activity.ERSLoginActivity;
import com.ralrotix.foundation.ui.base.ERSFragment;

public abstract class ERSAuthFragment extends ERSFragment {
	private boolean enableSupportLogin;

	public boolean isEnableSupportLogin() {
		return enableSupportLogin;
	}

	public void setEnableSupportLogin(boolean enableSupportLogin) {
		this.enableSupportLogin = enableSupportLogin;
	}

	public int bottomText() {
		return 0;
	}

	public boolean isOpenAppUrlSelectionDialog() {
		return false;
	}


	@Override
	protected int fragmentLayout() {
		return 0;
	}

	@Override
	protected void loadView() {

	}

	@Override
	protected void setClickListeners() {

	}

	@Override
	protected void dataToView() {

	}

	@Override
	protected void setAccessibility() {

	}

	protected abstract void resetViews();

	public void reset() {
		// Does nothing until the fragment's view exists, so resetViews can assume its views are
		// loaded.
		if (view == null) return;
		resetViews();
	}

	public ERSLoginActivity getLoginAcitivty() {
		// The cast fails if the host activity is not an ERSLoginActivity.
		return (ERSLoginActivity) getHostActivity();
	}

	@Override
	public void execute(View view) {

	}

	public String previousPageId() {
		return null;
	}

}
