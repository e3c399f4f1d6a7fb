package com.android.foundation.ui.listener;

import android.text.InputFilter;
import android.view.View;

import com.android.foundation.ui.component.FNCellNumberField;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNUtil;

public class FocusChangeForPhoneField implements View.OnFocusChangeListener
{
	
	/**
	 * Called when the focus state of a view has changed.
	 *
	 * @param view     The view whose state has changed.
	 * @param hasFocus The new focus state of view.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		// Throws ClassCastException if attached to any view other than FNCellNumberField.
		FNCellNumberField phoneField = (FNCellNumberField) view;
		
		// Leaving the field widens the limit to 30 so the formatted number with separators fits;
		// formatting is skipped for an empty field.
		if(!hasFocus) //lost focus
		{
			//apply constraints
			phoneField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
			
			//Check if a value exists in the phone field
			if(!FNObjectUtil.isEmptyView(phoneField))
			{
				//format user entered value
				String phoneNumber = FNUtil.formatPhoneNumber(FNObjectUtil.getTextFromView(phoneField), phoneField.phoneFormat);
				//set formatted value into view
				phoneField.setText(phoneNumber);
			}
		}
		else //got focus
		{
			//apply constraints for unmasked value
			phoneField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(phoneField.maxLength)});
			
			//extract unmasked value into EditText for editing
			phoneField.setText(FNUtil.stripSeparators(FNObjectUtil.getTextFromView(phoneField)));
		}
	}
}
