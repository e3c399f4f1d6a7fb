package com.android.foundation.ui.listener;

import android.view.View;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.R;
import com.android.foundation.exception.FNExceptionUtil;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;

/**
 * <p>
 * Base interface to be used as a substitute to {@link View.OnClickListener}
 * </p>
 */
public interface FNOnClickListener extends View.OnClickListener
{
	/**
	 * <p>
	 * To perform any action (like hiding keyboard) that must be executed before the actual method on the extending class executes on click
	 * </p>
	 */
	default void preClick(View view)
	{
		view.setClickable(false); //to prevent double click
		view.setEnabled(false);   //disable view
		
		//hide any softKeyboard, if already being displayed before opening this view
		FNUIUtil.hideSoftKeyboard(FNApplicationHelper.application().getActivity(), view);
		
		//keep a reference to the last action view
		FNApplicationHelper.application().setLastActionView(view);
	}
	
	/**
	 * <p>
	 * To run any post click events like, re-enabling the view
	 * </p>
	 */
	default void postClick(View view)
	{
		view.setEnabled(true);
		view.setClickable(true);
	}
	
	/**
	 * Override {@link View.OnClickListener}'s method to enable any customization/modification to the actual implementation
	 *
	 * @see #execute(View)
	 */
	@Override
	default void onClick(View view)
	{
		try
		{
			// The view stays disabled from here until postClick runs; with a confirmation alert
			// that happens only when the user confirms or cancels, so the view is locked while the
			// alert is open.
			preClick(view);
			
			if(isConfirmationAction(view)) //should trigger confirmation alert
			{
				//Create confirmation dialog
				FNAlertDialog confirmationDialog = new FNAlertDialog(true, false)
				{
					//Override alert confirmation delegates
					/*
					 *@see FNAlertDialog#onConfirmation()
					 */
					@Override
					public void onConfirmation()
					{
						// Runs only after the user confirms; execute and postClick happen inside
						// the dialog callback, not inside onClick.
						try
						{
							FNOnClickListener.this.execute(view);
						}
						finally
						{
							FNOnClickListener.this.postClick(view);//perform post click activities
						}
					}
					
					/*
					 * @see FNAlertDialog#onCancelConfirmation()
					 */
					@Override
					public void onCancelConfirmation()
					{
						// The dialog's own cancel handling runs first, then the listener's hook,
						// then the view is re-enabled.
						super.onCancelConfirmation();
						
						FNOnClickListener.this.onCancelConfirmation(view);
						FNOnClickListener.this.postClick(view);//perform post click activities
					}
				};
				// A null or empty text leaves the dialog's own button text in place.
				if(FNObjectUtil.isNonEmptyStr(getPositiveBtnTxt(view)))
					confirmationDialog.setPositiveBtnTxt(getPositiveBtnTxt(view));//optional setup
				if(FNObjectUtil.isNonEmptyStr(getNegativeBtnTxt(view)))
					confirmationDialog.setNegativeBtnTxt(getNegativeBtnTxt(view));
				confirmationDialog.show(confirmationMessage(view)); //show confirmation alert
			}
			else
			{
				//Execute onClick action
				execute(view);
				postClick(view);//perform post click activities
			}
		}catch(Exception e)
		{
			// Re-enables the view so a failed click does not leave it permanently disabled; the
			// exception is logged and not rethrown.
			postClick(view); //perform post click activities even on exception
			FNExceptionUtil.logException(e, true);
		}
	}
	
	/**
	 * <p>
	 * Programmatic execution of the click event
	 * </p>
	 */
	void execute(View view);

    /**
     * <p>
     * Override this method and return true to show confirmation alert on click
     * </p>
     *
     * @return boolean true/false value to determine if a confirmation alert should be shown before performing the click action
     */
	default boolean isConfirmationAction(View view)
	{
		return false;
	}
	
	/**
	 * <p>
	 * Override this method to customize the content of the alert message for confirmation alert
	 * </p>
	 *
	 * @return String alert message that should be displayed in confirmation alert
	 */
	default String confirmationMessage(View view)
	{
		// The default message asks about deletion, so any other confirmation action should
		// override this method.
		return FNStringUtil.getStringForID(R.string.sureToDelete);
	}
	
	/**
	 * <p>
	 * Override this method to set a customized positive btn text to alert
	 * </p>
	 *
	 * @return String positive btn text value
	 */
	default String getPositiveBtnTxt(View view)
	{
		return null;
	}
	
	/**
	 * <p>
	 * Override this method to set a customized negative btn text to alert
	 * </p>
	 *
	 * @return String negative btn text value
	 */
	default String getNegativeBtnTxt(View view)
	{
		return null;
	}
	
	/**
	 * <p>
	 * Override this method to perform any action when user clicks negative btn
	 * </p>
	 */
	default void onCancelConfirmation(View view)
	{
	
	}
}
