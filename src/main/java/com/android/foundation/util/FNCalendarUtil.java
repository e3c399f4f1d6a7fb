package com.android.foundation.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import com.android.foundation.FNApplicationHelper;

import java.util.ArrayList;

/**
 * Class that provides access to the different Calendar functionalities that the system might offer to an app
 */
public class FNCalendarUtil
{
	/**
	 * <p>
	 * A helper method to check if an event is actually available on the calendar table
	 * </p>
	 * @param am - the context used to access the content resolver
	 * @param eventId - the id of the event to be check for existence
	 * @return indicates if the event exists
	 */
	public static boolean isEventOnCalTable(Context am, long eventId)
	{
		Uri givenUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
		String[] projection = new String[]{CalendarContract.Events._ID};
		// Rows flagged as deleted but not yet removed by the sync adapter count as missing.
		String selection = CalendarContract.Events._ID + " = ? AND " + CalendarContract.Events.DELETED + " != 1";
		String[] selectionArgs = new String[]{String.valueOf(eventId)};

		ContentResolver cr = am.getContentResolver();
		Cursor cursor = cr.query(givenUri, projection, selection, selectionArgs, null);
		
		// The cursor is closed on both paths before returning.
		if(cursor != null && cursor.moveToFirst())
		{
			//since we found an event that satisfies the previous conditions, we close and return true
			cursor.close();
			return true;
		}
		
		if(cursor != null)
		{
			cursor.close();
		}
		
		//event was not found: invalid as per our conditions
		return false;
	}
	
	/**
	 * <p>
	 * Helper method to add an event to the android calendar
	 * </p>
	 * @param calendarId - the id of the calendar that should be associated to the event
	 * @return a Uri reference to the created event or null if unsuccessful
	 */
	public static Uri addEventToCal(Context am, String title, long beginMillis, long endMillis, String timeZone, long eventId, long calendarId)
	{
		ContentResolver resolver = am.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(CalendarContract.Events.TITLE, title);
		values.put(CalendarContract.Events.DTSTART, beginMillis);
		values.put(CalendarContract.Events.DTEND, endMillis);
		values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
		// The row id is set by the caller instead of being assigned by the provider; insert
		// returns null on failure.
		values.put(CalendarContract.Events._ID, eventId);
		values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone);
		
		return resolver.insert(CalendarContract.Events.CONTENT_URI, values);
	}
	
	/**
	 * <p>
	 * Helper method that launches the default calendar viewer associated to the device at the passed time
	 * </p>
	 *
	 * @param id - the time value appended to the calendar "time" uri
	 */
	public static void viewEvent(long id)
	{
		Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
		builder.appendPath("time");
		// The id is appended as a time in milliseconds after "time", so the viewer opens at that
		// moment rather than at an event.
		ContentUris.appendId(builder, id);
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
		
		//now launch the calendar
		FNApplicationHelper.application().startActivity(intent, false, false);
	}
	
	/**
	 * <p>
	 * Helper method that deletes the event associated with the passed id from the Calendar table
	 * </p>
	 *
	 * @param eventId - the id of the event to be deleted from the calendar table
	 * @return the number of rows deleted
	 */
	public static int deleteEvent(Context am, long eventId)
	{
		ContentResolver resolver = am.getContentResolver();
		Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
		
		// Returns 0 when no event has this id.
		return resolver.delete(deleteUri, null, null);
	}
	
	/**
	 * Gets the calendar ids and their corresponding display names from this device; only primary calendars whose account type is not
	 * "LOCAL" are retrieved
	 *
	 * @param am - the context used to access the content resolver
	 * @return array with {@link CalendarID} data objects
	 */
	public static ArrayList<FNCalendarUtil.CalendarID> getCalendarIds(Context am)
	{
		ContentResolver resolver = am.getContentResolver();
		Uri uri = CalendarContract.Calendars.CONTENT_URI;
		// The column indexes read below (0, 2, 4, 6) depend on this exact order.
		String[] projection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
				new String[]{CalendarContract.Calendars._ID,
						CalendarContract.Calendars.ACCOUNT_NAME,
						CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
						CalendarContract.Calendars.OWNER_ACCOUNT,
						CalendarContract.Calendars.IS_PRIMARY,
						CalendarContract.Calendars.VISIBLE,
						CalendarContract.Calendars.ACCOUNT_TYPE}
				: new String[]{};//empty projection below API level 17
		Cursor cursor = resolver.query(uri, projection, null, null, null);
		
		//let's retrieve the result, if available
		ArrayList<FNCalendarUtil.CalendarID> calendars = new ArrayList<>();
		if(cursor != null && cursor.moveToFirst())
		{
			do
			{
				long calID = cursor.getLong(0);
				String displayName = cursor.getString(2);
				String isPrimary = cursor.getString(4); //primary calendar attribute
				String accountType = cursor.getString(6);

				// Only calendars whose primary flag is "1" and whose account type is not "LOCAL"
				// are listed; a null account type would throw here.
				if(!FNObjectUtil.isEmpty(isPrimary) && isPrimary.equals("1") && !accountType.equals("LOCAL"))//accountType check
				{
					calendars.add(new CalendarID(displayName, calID));
				}
			} while(cursor.moveToNext());//there are further calendar entries and the cursor a next pos
			// Both branches close a non-null cursor; a null cursor gives an empty list.
			cursor.close();
		}
		else if(cursor != null)
		{
			cursor.close();
		}
		
		return calendars;
	}
	
	/**
	 * Class that represent a simple calendar id with a name that can used for other calendar operations, such as displaying it to the user in a listing
	 */
	public static class CalendarID
	{
		
		public String calendarName;
		public long calendarID;
		
		public CalendarID(String calendarName, long calendarID)
		{
			this.calendarName = calendarName;
			this.calendarID = calendarID;
		}
		
	}
	
}
