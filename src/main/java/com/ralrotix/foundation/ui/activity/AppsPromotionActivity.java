/*
 * Hosts one fragment in the main container, choosing it from the current user's state and passing
 * a bundle that flags it as opened from the promotion activity.
 */
package com.ralrotix.foundation.ui.activity;

import android.os.Bundle;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.ui.fragment.AppsPromotionFragment;
import com.ralrotix.foundation.ui.fragment.InviteCoworkersFragment;

public class AppsPromotionActivity extends ERSActivity {
	
	@Override
	protected int layoutResID() {
		return R.layout.activity_fn_main;
	}
	
	@Override
	protected void getArgs() {
	}
	
	@Override
	protected void setMainLayout() {
		mainView = findViewById(R.id.mainContainer);
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		Bundle bundle = new Bundle();
		bundle.putBoolean("IS_PROMO_ACTIVITY", true);
		// InviteCoworkersFragment is chosen when there is a current user whose promotionData is
		// empty; with no user, or with promotion data, AppsPromotionFragment is shown.
		updateFragment(!isEmpty(currentUser()) && !isNonEmpty(currentUser().promotionData)
				? new InviteCoworkersFragment() : new AppsPromotionFragment(), bundle, false);
		
	}
}
