package com.android.foundation.ui.model;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNObject;
import com.android.foundation.R;
import com.android.foundation.resource.FNResources;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;

import java.util.Map;

/**
 * Model class that represent a FW Icon based Menu Item that should/can be displayed in a navigational UI Component
 */
public class FNMenuBase extends FNObject
{
	public boolean isActive = true;
	public String iconName;
	/**
	 * Role-based title entries, parsed with the "~" and "-" separators into user keys and values. The value for the first user key that is set
	 * is used, resolved as a string resource name when such a resource exists.
	 */
	public String roleBasedTitle;
	public String title;
	
	/**
	 * Role-based icon entries, parsed with the "~" and "-" separators into user keys and icon names. The icon name for the first user key that
	 * is set is used.
	 */
	public String roleBasedIcon;
	//icon name used for FontAwesome
	private String fwIconName;
	/**
	 * Header title parts separated by "~"; each part is resolved as a string resource name when such a resource exists, and the parts are
	 * joined with spaces.
	 */
	private String headerTitle;
	/**
	 * Role-based subtitle entries, parsed with the "~" and "-" separators into user keys and values. The value for the first user key that is
	 * set is used, resolved as a string resource name when such a resource exists.
	 */
	public String roleBasedSubTitle;
	public String subTitle;
	public String badgeCountValueKey;
	public boolean showStatusIndicator;
	private String statusIndicatorOnlineKey;
	public String hideUserKey;// this value is the key that should be used against user attributes, in order to determine when a menu item should be hidden or not
	
	private String resolvedId;
	private String id;
	
	public boolean isPrimary;
	public double displayOrder;
	
	public boolean badgeCountIconVisible = false;
	public transient FNTextView badgeCountView;
	
	public FNMenuBase()
	{
		super();
	}
	
	/**
	 * <p>
	 * Method to check if a given User role/attribute-Value pair string, represented by roleBasedTitle, is available to the current User,
	 * and if so, gets the String that belongs to it; otherwise, returns null
	 * </p>
	 *
	 * @return string representing a title value associated to the first available User's role/attribute, or null
	 */
	protected String roleBasedTitle()
	{
		if(isEmptyStr(roleBasedTitle))
		{
			return null;
		}
		
		// Entries look like "key-value~key-value"; the first key whose user flag is true wins,
		// following the map's iteration order.
		Map<String, Object> titleMap = FNObjectUtil.stringToMap(roleBasedTitle, "~", "-");
		
		for(String userAttribute : titleMap.keySet())
		{
			if(FNApplicationHelper.application().boolValueForKey(userAttribute))
			{
				int resourceId = FNStringUtil.getIdForName((String) titleMap.get(userAttribute));
				
				// The value is treated as a string resource name when one exists, otherwise used
				// as literal text.
				return resourceId > 0 ? FNStringUtil.getStringForID(resourceId) : (String) titleMap.get(userAttribute);
			}
		}
		
		return null;
	}
	
	/**
	 * <p>
	 * Accessor method for title
	 * </p>
	 *
	 * @return string value
	 */
	public String getTitle()
	{
		String roleBasedTitle = roleBasedTitle();
		if(isNonEmptyStr(roleBasedTitle))
		{
			return roleBasedTitle;
		}
		
		// a string resource named after the id takes precedence over the plain title
		int resourceId = FNStringUtil.getIdForName(getId());
		
		// A string resource named after the id takes precedence over the plain title field.
		return resourceId > 0 ? FNStringUtil.getStringForID(resourceId) : title;
	}
	
	/**
	 * <p>
	 * Method to check if a given User role/attribute-Value pair string, represented by roleBasedIcon, is available to the current User;
	 * and if so, gets the String that belongs to it; otherwise, returns null
	 * </p>
	 *
	 * @return string representing an icon name value associated to the first available User's role/attribute, or null
	 */
	protected String roleBasedIcon()
	{
		if(isEmptyStr(roleBasedIcon))
		{
			return null;
		}
		
		Map<String, Object> iconMap = FNObjectUtil.stringToMap(roleBasedIcon, "~", "-");
		
		for(String userAttribute : iconMap.keySet())
		{
			if(FNApplicationHelper.application().boolValueForKey(userAttribute))
			{
				// Unlike titles, the icon value is returned as-is with no resource lookup.
				return (String) iconMap.get(userAttribute);
			}
		}
		
		return null;
	}
	
	/**
	 * @return String representing an icon name
	 * @see #iconName
	 */
	public String getIcon()
	{
		String roleBasedIcon = roleBasedIcon();
		if(isNonEmptyStr(roleBasedIcon))
		{
			return roleBasedIcon;
		}
		
		return iconName;
	}
	
	/**
	 * <p>
	 * Builds the header title from the header title parts; falls back to the title when no header title is set
	 * </p>
	 *
	 * @return String header title to display
	 */
	public String getHeaderTitle()
	{
		if(isEmptyStr(headerTitle))
		{
			return getTitle();
		}
		
		// Each "~" part is resolved separately and joined with spaces, e.g. "a~b" gives "A B" when
		// both name resources; trim drops the leading space.
		StringBuilder headerTitle = new StringBuilder();
		String[] titles = this.headerTitle.split("~");
		
		for(String title : titles)
		{
			int resourceId = FNStringUtil.getIdForName(title);
			headerTitle.append(" ").append(resourceId > 0 ? FNStringUtil.getStringForID(resourceId) : title);
		}
		
		return headerTitle.toString().trim();
	}
	
	/**
	 * <p>
	 * Method to check if a given User role/attribute-Value pair string, represented by roleBasedSubTitle, is available to the current User;
	 * and if so, gets the String that belongs to it; otherwise, returns null
	 * </p>
	 *
	 * @return string representing a subtitle value associated to the first available User's role/attribute, or null
	 */
	protected String roleBasedSubTitle()
	{
		if(isEmptyStr(roleBasedSubTitle))
		{
			return null;
		}
		
		Map<String, Object> titleMap = FNObjectUtil.stringToMap(roleBasedSubTitle, "~", "-");
		
		for(String userAttribute : titleMap.keySet())
		{
			if(FNApplicationHelper.application().boolValueForKey(userAttribute))
			{
				int resourceId = FNStringUtil.getIdForName((String) titleMap.get(userAttribute));
				
				return resourceId > 0 ? FNStringUtil.getStringForID(resourceId) : (String) titleMap.get(userAttribute);
			}
		}
		
		return null;
	}
	
	/**
	 * <p>
	 * Accessor method for subtitle
	 * </p>
	 *
	 * @return string value
	 */
	public String getSubTitle()
	{
		String roleBasedSubTitle = roleBasedSubTitle();
		if(isNonEmptyStr(roleBasedSubTitle))
		{
			return roleBasedSubTitle;
		}
		
		// the subtitle is only shown when it names an existing string resource
		int resourceId = isNonEmptyStr(subTitle) ? FNStringUtil.getIdForName(subTitle) : 0;
		
		return resourceId > 0 ? FNStringUtil.getStringForID(resourceId) : "";
	}
	
	/**
	 * <p>
	 * Determines if this menuItem has its isActive set to true, and also hidden to false
	 * </p>
	 * @return boolean value
	 */
	public boolean isActive()
	{
		return isActive && !isHidden();
	}
	
	/**
	 * <p>
	 * Compares two menu items for equality
	 * </p>
	 *
	 * @return boolean on whether two menu items are equal
	 */
	@Override
	public boolean equals(Object o)
	{
		// Compares ids ignoring case; casts without a type check, so a non-FNMenuBase argument
		// throws ClassCastException, and hashCode is not overridden to match.
		return getId().equalsIgnoreCase(((FNMenuBase) o).getId());
	}
	
	/**
	 * <p>
	 * Determines if this menuItem is hidden
	 * </p>
	 * @return boolean value
	 */
	public boolean isHidden()
	{
		return isNonEmptyStr(hideUserKey) && FNApplicationHelper.application().boolValueForKey(hideUserKey);
	}
	
	/**
	 * <p>Returns boolean that checks if it is a fontAwesome icon or not</p>
	 *
	 * @return boolean
	 */
	public boolean isFontAwesomeIcon()
	{
		return isNonEmptyStr(fwIconName);
	}
	
	/**
	 * <p>returns resourceID for the fontAwesomeIcon</p>
	 *
	 * @return int
	 */
	public int fwIconID()
	{
		if(isEmptyStr(fwIconName))
		{
			// Falls back to a fixed icon name and stores it, so isFontAwesomeIcon returns true
			// after this call.
			fwIconName = "icon_exclamation";
		}
		return FNResources.string.get(fwIconName);
	}
	
	public String getId()
	{
		// An id starting with "@" names a string resource; the lookup result is cached in
		// resolvedId and used instead of the raw id. id must be set before this is called.
		if(isEmptyStr(resolvedId) && id.startsWith("@"))
		{
			resolvedId = FNStringUtil.getStringForName(id.substring(1));
		}
		
		return isNonEmptyStr(resolvedId) ? resolvedId : id;
	}
	
	public void setId(String id)
	{
		this.id = id;
	}
	
	public int getStatusIndicatorColor()
	{
		if(isNonEmptyStr(statusIndicatorOnlineKey) && FNApplicationHelper.application().boolValueForKey(statusIndicatorOnlineKey))
		{
			return FNUIUtil.getColor(R.color.green1);
		}
		
		return FNUIUtil.getColor(R.color.lightBlack);
	}
	
	public void setBadgeCountView(FNTextView badgeCountView)
	{
		this.badgeCountView = badgeCountView;
	}
	
	public FNTextView getBadgeCountView()
	{
		return badgeCountView;
	}
}
