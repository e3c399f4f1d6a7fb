package com.android.foundation.ui.model;

import com.android.foundation.FNApplicationHelper;

import java.util.ArrayList;

/**
 * Model class that has been included for when we have a menu instead of a single menu item
 */
public class FNMenu extends FNMenuBase
{
	
	public ArrayList<FNMenuItem> menuItemArray;
	public ArrayList<String> menuItemIdArray;
	
	/**
	 * Collects the active menu items for the ids in {@link #menuItemIdArray}
	 */
	@Override
	public void init()
	{
		// Rebuilt on every call, so menu items whose state changed drop in or out; menuItemIdArray
		// must be non-null here.
		menuItemArray = new ArrayList<>();
		
		for(String itemId : menuItemIdArray)
		{
			// Ids with no registered menu item, or whose item is inactive, are skipped without
			// error.
			FNMenuItem item = FNApplicationHelper.application().menuForId(itemId);
			if(item != null && item.isActive())
			{
				menuItemArray.add(item);
			}
		}
	}
	
	/**
	 * A {@link FNMenu} is considered active when it itself is active, and has at least one menu item inside it, that is active
	 *
	 * @return boolean value that indicates whether this menu is active
	 */
	@Override
	public boolean isActive()
	{
		// False until init has filled menuItemArray with at least one active item.
		return super.isActive() && !isEmpty(menuItemArray);
	}
}
