package com.android.foundation.ui.model;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.util.FNObjectUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * Model class that represent a FW Icon based Menu Item that should/can be displayed in a navigational UI Component
 */
public class FNMenuItem extends FNMenuBase
{
	/**
	 * Determines if Site Filter should be visible for this menuItem; defaults to true
	 */
	public boolean isSiteFilterVisible = true;
	/**
	 * Action identifier used when this menuItem has no active components
	 */
	public String actionId;
	/**
	 * The components of {@link #componentArray} that are active
	 */
	public ArrayList<FNMenuComp> activeComponentArray = new ArrayList<>();
	public ArrayList<FNMenuComp> componentArray = new ArrayList<>();
	public String headerCompName;
	private String siteFilterVisibleKey;
	/**
	 * Role-based default index entries, parsed with the "~" and "-" separators into user keys and indexes. The index for the first user key
	 * that is set is used.
	 */
	public String roleBasedDefaultIndex;
	private int defaultIndex;
	
	public FNMenuItem()
	{
		super();
	}
	
	/**
	 * <p>
	 * Collects the active components and resolves the site filter visibility. This method should be called before
	 * this class is fully functional
	 * </p>
	 */
	@Override
	public void init()
	{
		activeComponentArray = new ArrayList<>(); //initialize empty array
		//Iterate over all components and check if they are active
		for(FNMenuComp component : componentArray)
		{
			// Only components active at init time are kept; call init again to pick up later
			// changes.
			if(component.isActive()) //component satisfies activation condition
			{
				activeComponentArray.add(component);
			}
		}
		
		if(isNonEmptyStr(siteFilterVisibleKey))
		{
			// When the key is set, the user flag overrides the default of true.
			isSiteFilterVisible = FNApplicationHelper.application().boolValueForKey(siteFilterVisibleKey);
		}
	}
	
	/**
	 * <p>A helper method for determining whether we need to segue to a different controller rather than iterating through components.</p>
	 *
	 *
	 * @return boolean
	 */
	public boolean isDirectAction()
	{
		// A direct action has no active components but has an actionId to navigate to.
		return activeComponentArray.size() == 0 && isNonEmptyStr(actionId);
	}
	
	@Override
	public boolean isActive()
	{
		// An item needs either components or a direct action, and must also be active and not
		// hidden by the base rules.
		return (isDirectAction() || activeComponentArray.size() > 0) && super.isActive();
	}
	
	/**
	 * <p>
	 * Method that returns a role-based defaultIndex value
	 * </p>
	 */
	public int getRoleBasedDefaultIndex()
	{
		Map<String, Object> defaultIndexMap = FNObjectUtil.stringToMap(roleBasedDefaultIndex, "~", "-");
		
		for(String userAttribute : defaultIndexMap.keySet())
		{
			if(FNApplicationHelper.application().boolValueForKey(userAttribute))
			{
				// Throws NumberFormatException if the matched value is not an integer.
				return Integer.parseInt(defaultIndexMap.get(userAttribute).toString());
			}
		}
		
		// No user key matched, so the plain default index is used.
		return defaultIndex;
	}
	
	/**
	 * @return int default index, role-based when {@link #roleBasedDefaultIndex} is set
	 */
	public int getDefaultIndex()
	{
		if(isNonEmptyStr(roleBasedDefaultIndex))
		{
			return getRoleBasedDefaultIndex();
		}
		
		return defaultIndex;
	}
	
	public void setDefaultIndex(int defaultIndex)
	{
		this.defaultIndex = defaultIndex;
	}
	
	public FNFragment headerFragmentInstance()
	{
		if(isEmpty(headerCompName))
		{
			return null;
		}
		
		// The class name is instantiated by reflection and must name an FNFragment subclass.
		return FNObjectUtil.objectForClass(headerCompName, FNFragment.class);
	}
}
