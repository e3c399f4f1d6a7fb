/*
 * Static helpers for an Android app: they validate input with regular expressions, encode and
 * decode Base64, convert dp to pixels, format phone numbers, currency and plain numbers, launch
 * system intents and the file picker, build sorted lists with alphabetic section headers, and
 * start or stop services. Many methods read shared settings through
 * FNApplicationHelper.application(), such as the country code, currency code and phone format, so
 * that object must be ready before they run. The currency helpers chain together: formatCurrency
 * scales and rounds a decimal string and formats it with currencyFormat, and
 * formatCurrencyWithoutSymbol then cuts the configured currency code off the front. Several
 * methods catch exceptions and fall back to null, the input, zero or an empty result instead of
 * throwing.
 */
package com.android.foundation.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNTimestamp;
import com.android.foundation.R;
import com.android.foundation.exception.FNExceptionUtil;
import com.android.foundation.factory.FNSplashScreenFactory;
import com.android.foundation.filepicker.FNFilePicker;
import com.android.foundation.filepicker.fragment.FNCameraFragment;
import com.android.foundation.ui.activities.FNLoginActivity;
import com.android.foundation.ui.activities.FNSplashScreen;
import com.android.foundation.ui.base.FNActivity;
import com.android.foundation.ui.component.FNEmpNameComparator;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.model.FNUIEntityHeader;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.nio.CharBuffer;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * Holds only static methods, and the class is final so it cannot be subclassed.
 */
public final class FNUtil {
    public static boolean isAlpha(String name) {
        // Null or empty input returns false before any matching; the whole string must be ASCII
        // letters, so "abc" passes while "ab1" and accented letters fail.
        return FNObjectUtil.isNonEmptyStr(name) && name.matches("[a-zA-Z]+");
    }

    public static boolean isNumeric(String name) {
        // The whole string must be one or more ASCII digits, so "0123" passes while "-1" and "1.5"
        // fail.
        return FNObjectUtil.isNonEmptyStr(name) && name.matches("^[\\d]+$");
    }

    public static boolean isValidEmail(String emailAddress) {
        // Null or empty input is rejected first, and then Android's built-in email pattern must
        // match the entire string.
        return FNObjectUtil.isNonEmptyStr(emailAddress) && Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches();
    }

    public static boolean isValidMobileNumber(String number) {
        // Allows an optional leading plus followed by any run of digits, hyphens, parentheses and
        // dots; spaces are rejected, so "+1(555)123-4567" passes while "+1 555" fails.
        return FNObjectUtil.isNonEmptyStr(number) && Pattern.compile("^\\+?(\\d+|-|\\(|\\)|\\.)+$").matcher(number).matches();
    }

    public static String encodeToBase64(Object rawData) {
        try {
            // Null gives null rather than the encoding of the text "null".
            if (rawData == null) {
                return null;
            } else if (rawData instanceof Bitmap) {
                return encodeImageToBase64((Bitmap) rawData);
            } else if (rawData instanceof File) {
                return encodeFileToBase64((File) rawData);
            }

            // Other objects are encoded from their toString text, using the platform default
            // charset, which is UTF-8 on Android.
            byte[] data = (rawData instanceof String ? (String) rawData : rawData.toString()).getBytes();
            // Base64.DEFAULT wraps the output every 76 characters and adds a trailing newline.
            return Base64.encodeToString(data, Base64.DEFAULT);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String encodeImageToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] encode = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(encode, Base64.DEFAULT);
    }

    private static String encodeFileToBase64(File file) throws IOException {
        // The whole file is read into memory before encoding, so its size is bounded by the
        // available heap.
        byte[] encode = FileUtils.readFileToByteArray(file);
        return Base64.encodeToString(encode, Base64.DEFAULT);
    }

    public static String decodeToUTF8(String base64Data) {
        try {
            // Malformed Base64 throws IllegalArgumentException, which is caught below; the input
            // then comes back unchanged, so callers cannot tell a decoded result from the original
            // text.
            byte[] data = Base64.decode(base64Data, Base64.DEFAULT);
            return new String(data, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            return base64Data;
        }
    }

    public static Bitmap decodeBase64(String input) {
        // There is no exception handling here: bad Base64 throws IllegalArgumentException, and
        // bytes that do not form an image make BitmapFactory return null.
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    public static String decodeStringFromBase64(String input) {
        try {
            byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
            // Uses the default charset, whereas decodeToUTF8 names UTF-8 explicitly; on Android
            // both paths decode as UTF-8.
            return new String(decodedBytes);
        } catch (Exception ex) {
            ex.printStackTrace();
            return input;
        }
    }

    /**
     * Treats the input as dp and returns pixels, truncated to an int.
     */
    public static int getPixelFromDip(Context context, int dip) {
        Resources resources = context.getResources();
        // applyDimension multiplies by the display density and the cast truncates, so 7 dp at
        // density 1.5 gives 10.5, returned as 10.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, resources.getDisplayMetrics());
        return (int) px;
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by densityDpi over 160 and returns the unrounded float, so 10 dp at 480 dpi gives
        // 30.0; the float cast avoids integer division, which would turn 240/160 into 1 instead of
        // 1.5.
        return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    // Keeps only digits and the plus sign.
    public static String stripSeparators(String stringToStrip) {
        StringBuilder clean = new StringBuilder();
        // Null or empty input gives an empty string, not null.
        if (FNObjectUtil.isEmptyStr(stringToStrip)) {
            return clean.toString();
        }

        for (Character character : stringToStrip.toCharArray()) {
            // A plus sign is kept wherever it appears, not only at the start; for example, "+1
            // (555) 123-4567" becomes "+15551234567".
            if (Character.isDigit(character) || character.toString().equals("+")) {
                clean.append(character);
            }
        }

        return clean.toString();
    }

    public static void resetDeviceData() {
        // Defaults to clearing session data and restarting with the splash-screen activity class
        // from the factory.
        resetDeviceData(true);
    }

    public static void resetDeviceData(boolean clearSessionData) {
        resetDeviceData(clearSessionData, FNSplashScreenFactory.factory().activityClass());
    }

    public static <T> void resetDeviceData(boolean clearSessionData, Class<T> activity) {
        // The current activity is captured before any clearing, so the screen checks below use the
        // screen that was showing when the call was made.
        FNActivity fnActivity = FNApplicationHelper.application().getActivity();
        boolean isLoginActivity = fnActivity instanceof FNLoginActivity;
        boolean isSplashScreen = fnActivity instanceof FNSplashScreen;
        // Session data and shared preferences are cleared only on request, while notifications and
        // the stored notification bundle are always cleared.
        if (clearSessionData) {
            FNApplicationHelper.application().resetSessionData();
            FNApplicationHelper.application().removeSharedPrefData();
        }

        FNApplicationHelper.application().cancelAllNotifications();
        FNApplicationHelper.application().storeNotificationBundle(null);

        // The splash screen receives its error callback with null and the login screen is left
        // alone; any other screen starts the given activity with isError set to true.
        if (isSplashScreen) {
            ((FNSplashScreen) fnActivity).onErrorOccured(null);
        } else if (!isLoginActivity) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isError", true);
            FNApplicationHelper.application().startActivity(activity, bundle, true);
        }
    }

    public static String appNameWithoutSpace(Context context) {
        // Removes only plain spaces, not tabs or other whitespace; the picker helpers below use
        // this result as their image directory name.
        return appName(context).replaceAll(" ", "");
    }

    public static String appName(Context context) {
        return context.getString(R.string.app_name);
    }

    public static void setTextFromResourceName(String resNameOrValue, TextView control) {
        // The same string acts both as the resource name and as the literal fallback text.
        setTextFromResourceName(resNameOrValue, control, resNameOrValue);
    }

    public static void setTextFromResourceName(String resName, TextView control, String option) {
        int resId = FNStringUtil.getIdForName(resName);
        // An id of zero means no string resource matched the name, so the fallback text is shown
        // instead.
        if (resId != 0) {
            control.setText(resId);
        } else {
            control.setText(option);
        }
    }

    public static String unicodeToString(String unicodeValue) {
        // Unescapes XML entities such as "&amp;" or numeric character references into the
        // characters they name.
        return StringEscapeUtils.unescapeXml(unicodeValue);
    }

    public static String formatPhoneNumber(String phoneNumberStr) {
        return formatPhoneNumber(phoneNumberStr, FNApplicationHelper.application().phoneFormat());
    }

    /**
     * Walks the format one character at a time: each letter consumes one character of the number,
     * and any other character is copied as is; with "(XXX) XXX-XXXX", "5551234567" becomes "(555)
     * 123-4567" and "55512" becomes "(555) 12".
     */
    public static String formatPhoneNumber(String phoneNumberStr, String format) {
        // A null or empty number is returned as it came in.
        if (FNObjectUtil.isEmptyStr(phoneNumberStr)) {
            return phoneNumberStr;
        }

        StringBuilder formatedPhone = new StringBuilder();
        int index = 0;
        for (Character ch : format.toCharArray()) {
            // The walk stops once the number runs out, so format characters after the last
            // consumed digit are dropped.
            if (index >= phoneNumberStr.length()) {
                break;
            } else if (Character.isLetter(ch)) {
                formatedPhone.append(phoneNumberStr.substring(index, ++index));
            } else {
                formatedPhone.append(phoneNumberStr.substring(index, index));
                formatedPhone.append(ch);
            }
        }

        // Characters beyond the format's letter count are appended unformatted, so format "(XXX)"
        // with "5551234567" gives "(555)1234567".
        if (phoneNumberStr.length() > index) {
            formatedPhone.append(phoneNumberStr.substring(index));
        }

        return formatedPhone.toString();
    }

    public static NumberFormat currencyFormat() {
        // The locale is English plus the app's country code; Currency.getInstance throws
        // IllegalArgumentException when that country has no supported currency.
        Locale locale = new Locale("en", FNApplicationHelper.application().countryCode());
        Currency currency = Currency.getInstance(locale);
        DecimalFormat format = (DecimalFormat) NumberFormat.getCurrencyInstance(locale);
        format.setCurrency(currency);
        String currencyCode = FNApplicationHelper.application().currencyCode();
        // A configured currency code replaces the locale's symbol text, so formatted amounts carry
        // that string; remCurrencyCode relies on this by cutting that many characters off the
        // front.
        if (FNObjectUtil.isNonEmptyStr(currencyCode)) {
            DecimalFormatSymbols decimalFormatSymbols = format.getDecimalFormatSymbols();
            decimalFormatSymbols.setCurrencySymbol(currencyCode);
            format.setDecimalFormatSymbols(decimalFormatSymbols);
        }
        // A new instance is built on every call, so callers can change it without affecting anyone
        // else.
        return format;
    }

    public static Number stringToCurrency(String number, boolean multipleBy100) {
        // DECIMAL64 allows 16 significant digits and rounds half-even.
        return stringToCurrency(number, multipleBy100, MathContext.DECIMAL64);
    }

    public static Number stringToCurrency(String number, boolean multipleBy100, MathContext mathContext) {
        // The string is converted with FNObjectUtil.doubleValue before scaling, so double
        // precision applies.
        return toCurrency(FNObjectUtil.doubleValue(number), multipleBy100, mathContext);
    }

    public static Number toCurrency(Number number, boolean multipleBy100) {
        return toCurrency(number, multipleBy100, MathContext.DECIMAL64);
    }

    public static Number toCurrency(Number number, boolean multipleBy100, MathContext mathContext) {
        // Scales the number's own decimal text, so a Float keeps float precision and a Double
        // double precision, and the product is cut to a long. For example, 12.34 becomes 1234.
        // When no scaling is asked for, the input Number is returned unchanged.
        return multipleBy100 ? new BigDecimal(number.toString()).multiply(BigDecimal.valueOf(100), mathContext).longValue() : number;
    }

    public static String formatCurrency(String value, boolean isCurrency, boolean ignoreZeroValue) {
        return formatCurrency(value, isCurrency, ignoreZeroValue, false);
    }

    public static String formatCurrency(String value, boolean isCurrency, boolean ignoreZeroValue, boolean ignoreCurrencyCode) {
        // The scale defaults to 2 and the rounding argument to 2.
        return formatCurrency(value, isCurrency, ignoreZeroValue, ignoreCurrencyCode, 2, 2);
    }

    /**
     * roundingMode goes to the int-based setScale and divide, so it must be one of BigDecimal's
     * legacy rounding constants; any other value throws, and the throw is caught below.
     */
    public static String formatCurrency(String value, boolean isCurrency, boolean ignoreZeroValue, boolean ignoreCurrencyCode, int roundingMode, int scale) {
        if (FNObjectUtil.isEmptyStr(value)) {
            // Empty input counts as zero.
            value = "0";
        }

        BigDecimal amount = new BigDecimal(0);
        try {
            amount = new BigDecimal(value);
            // If setScale throws, amount keeps the unscaled value parsed on the line above; if
            // parsing throws, it stays zero.
            amount = amount.setScale(scale, roundingMode);
            if (isCurrency) {
                // convert cents to dollars
                amount = amount.divide(new BigDecimal(100), roundingMode);
            }
        } catch (Exception e) {
            FNExceptionUtil.logException(e);
        }

        // Without ignoreZeroValue or ignoreCurrencyCode, amounts that are zero or negative both
        // come back as an empty string.
        return ignoreZeroValue || amount.floatValue() > 0 || ignoreCurrencyCode ? currencyFormat().format(amount) : "";
    }

    public static Number currencyToNumber(String currency) {
        try {
            // On success, parse returns a Long for whole values and a Double otherwise; the text
            // must begin the way currencyFormat writes it.
            return currencyFormat().parse(currency);
        } catch (ParseException ex) {
            try {
                // After a ParseException, empty text falls back to "0" and the text is parsed as a
                // plain float; if that also fails, the result is the integer 0.
                if (!FNObjectUtil.isNonEmptyStr(currency)) {
                    currency = "0";
                }
                return Float.parseFloat(currency);
            } catch (Exception e) {
                return 0;
            }
        }
    }

    public static String remCurrencyCode(String amountStr) {
        // Cuts off as many leading characters as the configured code is long, judged by length
        // alone, so with code "$" the text "$12.34" becomes "12.34".
        return !FNObjectUtil.isEmptyStr(amountStr) ? amountStr.substring(FNApplicationHelper.application().currencyCode().length()) : amountStr;
    }

    public static String formatCurrency(String amountString, boolean isCents) {
        // isCents is passed on as isCurrency, so the value is read as cents, and amounts that are
        // not positive give "".
        return formatCurrency(amountString, isCents, false);
    }

    public static String formatCurrencyWithoutSymbol(String amountString, boolean isCents) {
        return formatCurrencyWithoutSymbol(amountString, isCents, false);
    }

    public static String formatCurrencyWithoutSymbol(String amountString, boolean isCents, boolean ignoreZeroValue) {
        // An empty result from a non-positive amount passes through remCurrencyCode unchanged,
        // because of its empty check.
        return remCurrencyCode(formatCurrency(amountString, isCents, ignoreZeroValue));
    }

    public static void addCalendarEvent(Activity context, FNTimestamp startDate, FNTimestamp endDate, String title) {
        // Both times become epoch milliseconds for the calendar extras.
        long startMillis = new FNTimestamp(startDate.getTime()).getTime();
        long endMillis = new FNTimestamp(endDate.getTime()).getTime();
        // ACTION_INSERT on the events URI opens the calendar app's editor with these fields filled
        // in, so the user still confirms the event.
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis)
                .putExtra(CalendarContract.Events.TITLE, title);
        FNApplicationHelper.application().startActivity(intent, false, false);
    }

    public static void doCall(Context context, long phoneNumber) {
        // Passing the number as a long drops any leading zeros and any plus sign before it becomes
        // text.
        doCall(context, String.valueOf(phoneNumber));
    }

    public static void doCall(Context context, String phoneNumber) {
        // A null or empty number does nothing.
        if (FNObjectUtil.isNonEmptyStr(phoneNumber)) {
            // ACTION_CALL dials right away and needs the CALL_PHONE permission at runtime.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            FNApplicationHelper.application().startActivity(callIntent, false, false);
        }
    }

    public static void sendSMSMessage(Context context, String phoneNumber) {
        // With a null context, nothing is started.
        if (context == null) return;

        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        // The sms: URI opens a messaging app addressed to the number without sending anything.
        smsIntent.setData(Uri.parse("sms:" + phoneNumber));
        smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FNApplicationHelper.application().startActivity(smsIntent, false, false);
    }

    public static void sendEmail(Context context, String recepient) {
        if (context == null) return;

        // ACTION_SENDTO with a mailto: URI limits the chooser to email apps and opens a draft to
        // the recipient.
        Intent emailIndent = new Intent(Intent.ACTION_SENDTO);
        emailIndent.setData(Uri.parse("mailto:" + recepient));
        FNApplicationHelper.application().startActivity(emailIndent, false, false);
    }

    public static String capitalize(String inputValue) {
        // Null or empty input gives ""; otherwise only the first character changes, so "hello
        // world" becomes "Hello world".
        if (FNObjectUtil.isEmptyStr(inputValue)) return "";
        if (Character.isUpperCase(inputValue.charAt(0))) return inputValue;
        return Character.toUpperCase(inputValue.charAt(0)) + inputValue.substring(1);
    }

    @Deprecated
    public static String stringForLengthAndChar(int length, char c) {
        StringBuilder text = new StringBuilder();
        // A zero or negative length never enters the loop, so the result is "".
        for (int i = 0; i < length; i++) {
            text.append(c);
        }
        return text.toString();
    }

    public static String charToNthString(char toString, int count) {
        // The negative check matters because CharBuffer.allocate throws on a negative capacity.
        if (count < 0) return "";
        // A freshly allocated buffer holds NUL characters, and each one is replaced with the
        // requested character, so ('0', 3) gives "000" and a count of 0 gives "".
        return CharBuffer.allocate(count).toString().replace('\0', toString);
    }

    private static String expandString(String value, char character, int totalLength, boolean predicate) {
        // Null or empty values are returned unpadded.
        if (FNObjectUtil.isEmptyStr(value)) return value;
        int lengthDiff = totalLength - value.length();
        // A value already at or over totalLength is returned as is, never cut short.
        if (lengthDiff <= 0) return value;
        String extraDigits = charToNthString(character, lengthDiff);
        // With predicate true the padding goes in front, so ("42", '0', 5) gives "00042"; with
        // false it goes after, giving "42000".
        return predicate ? String.format("%1$s%2$s", extraDigits, value) : String.format("%1$s%2$s", value, extraDigits);
    }

    public static String preExpandString(String value, char character, int totalLength) {
        return expandString(value, character, totalLength, true);
    }

    public static String postExpandString(String value, char character, int totalLength) {
        return expandString(value, character, totalLength, false);
    }

    /**
     * The returned watcher re-checks the whole text after every edit and updates the indicator
     * icon, colour and visibility to match.
     */
    public static TextWatcher validEmailChecker(FNFontViewField validEmailIndicator) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With a null indicator, the watcher does nothing.
                if (validEmailIndicator == null) return;

                // Non-empty text shows a green check or a red delete icon; empty text hides the
                // indicator with GONE, which also frees its layout space.
                if (FNObjectUtil.isNonEmptyStr(s.toString())) {
                    boolean isValid = FNUtil.isValidEmail(s.toString());
                    validEmailIndicator.setText(isValid ? R.string.icon_check_cricle : R.string.icon_delete_circle);
                    validEmailIndicator.setTextColor(FNUIUtil.getColor(isValid ? R.color.green1 : R.color.darkRed));
                    validEmailIndicator.setVisibility(View.VISIBLE);
                } else {
                    validEmailIndicator.setVisibility(View.GONE);
                }
            }
        };
    }

    public static void startCamera(@NonNull Activity activity) {
        // A single camera-only capture that returns after the first item; every picker in this
        // class passes the same value 510 to start, and names its image directory after the app
        // name without spaces.
        FNFilePicker.options(activity)
                .addMedia(1)
                .returnAfterFirst(true)
                .single()
                .setCameraOnly(true)
                .imageDirectory(FNUtil.appNameWithoutSpace(activity))
                .start(510);
    }

    public static void startImagePicker(@NonNull Activity activity) {
        // By default the picker returns after the first selection.
        startImagePicker(activity, true);
    }

    public static void startImagePicker(@NonNull Activity activity, boolean returnAfterFirst) {
        FNFilePicker.options(activity)
                .addMedia(1)
                .returnAfterFirst(returnAfterFirst)
                .single()
                .imageDirectory(FNUtil.appNameWithoutSpace(activity))
                .start(510);
    }

    public static void startFilePicker(@NonNull Activity activity, int limit, long sizeLimit) {
        // The selection mode defaults to 2.
        startFilePicker(activity, limit, sizeLimit, 2);
    }

    public static void startFilePicker(@NonNull Activity activity, int limit, long sizeLimit, int selectionMode) {
        // Unlike the other pickers, this one registers four media kinds and honours the caller's
        // count and size limits.
        FNFilePicker.options(activity)
                .addMedia(1)
                .addMedia(3)
                .addMedia(2)
                .addMedia(5)
                .returnAfterFirst(false)
                .limit(limit)
                .setSelectionMode(selectionMode)
                .sizeLimit(sizeLimit)
                .imageDirectory(FNUtil.appNameWithoutSpace(activity))
                .start(510);
    }

    public static void startImageDocumentPicker(@NonNull Activity activity, int limit, long sizeLimit, int selectionMode) {
        // Registers two media kinds, together with the caller's limits and selection mode.
        FNFilePicker.options(activity)
                .addMedia(1)
                .addMedia(5)
                .returnAfterFirst(false)
                .limit(limit)
                .setSelectionMode(selectionMode)
                .sizeLimit(sizeLimit)
                .imageDirectory(FNUtil.appNameWithoutSpace(activity))
                .start(510);
    }

    public static void startMultiImagePicker(@NonNull Activity activity, int limit, long sizeLimit) {
        // By default the camera option is not shown.
        startMultiImagePicker(activity, limit, sizeLimit, false);
    }

    public static void startMultiImagePicker(@NonNull Activity activity, int limit, long sizeLimit, boolean showCamera) {
        FNFilePicker.options(activity)
                .addMedia(1)
                .returnAfterFirst(false)
                .showCamera(showCamera)
                .limit(limit)
                .sizeLimit(sizeLimit)
                .imageDirectory(FNUtil.appNameWithoutSpace(activity))
                .start(510);
    }

    public static void startMultiImagePicker(@NonNull Activity activity, int limit, long sizeLimit, boolean showCamera, boolean isNonCompressMode) {
        // Same as the overload above, with the extra isNonCompressMode flag passed to the picker.
        FNFilePicker.options(activity)
                .addMedia(1)
                .returnAfterFirst(false)
                .showCamera(showCamera)
                .limit(limit)
                .sizeLimit(sizeLimit)
                .isNonCompressMode(isNonCompressMode)
                .imageDirectory(FNUtil.appNameWithoutSpace(activity))
                .start(510);
    }

    public static void startFNCamScanner(@NonNull FNActivity activity) {
        // 10 attachments, 50 MB
        startFNCamScanner(activity, 10, 52428800L);
    }

    public static void startFNCamScanner(@NonNull FNActivity activity, int limit, long sizeLimit) {
        // The PDF generator is enabled by default.
        startFNCamScanner(activity, limit, sizeLimit, true);
    }

    public static void startFNCamScanner(@NonNull FNActivity activity, int limit, long sizeLimit, boolean enablePDFGenerator) {
        // These bundle entries, the header text, limits and PDF flag, are passed along with the
        // camera fragment through updateFragment.
        Bundle bundle = new Bundle();
        bundle.putString("headerTxt", "Camera");
        bundle.putInt("limit", limit);
        bundle.putLong("sizeLimit", sizeLimit);
        bundle.putBoolean("isPDFCreator", enablePDFGenerator);
        FNCameraFragment cameraController = new FNCameraFragment();
        // The current page fragment is set as the target with request code 101 before the new
        // fragment is handed to the activity.
        cameraController.setTargetFragment(activity.getPageFragment(), 101);
        activity.updateFragment(cameraController, bundle);
    }

    public static ArrayList<Object> getSortedObjectArray(List<?> objectArray) {
        // Section headers are added by default.
        return getSortedObjectArray(objectArray, true);
    }

    public static ArrayList<Object> getSortedObjectArray(List<?> objectArray, boolean isAlphaHeader) {
        // The default pattern matches strings made only of the listed accented letters and
        // punctuation, so items starting with those characters are grouped under "#".
        return getSortedObjectArray(objectArray, isAlphaHeader, "^[àçÉèêéô.,'`~-]*$");
    }

    public static ArrayList<Object> getSortedObjectArray(List<?> objectArray, boolean isAlphaHeader, String headerDelimeter) {
        ArrayList<Object> resultArray = new ArrayList<>();
        // A null or empty list gives a new, empty list.
        if (FNObjectUtil.isEmpty(objectArray)) {
            return resultArray;
        }
        // Sorts the caller's own list in place, so the caller sees the new order even when headers
        // are added.
        Collections.sort(objectArray, new FNEmpNameComparator());

        if (!isAlphaHeader) {
            // Without headers, the same list instance comes back, now sorted and cast to
            // ArrayList.
            return (ArrayList<Object>) objectArray;
        }

        String last = null;
        for (Object current : objectArray) {
            String alphaValue;
            // An element whose toString is empty has no first character and goes under "#".
            String firstChar = current.toString().isEmpty() ? "#" : current.toString().substring(0, 1);
            // The first character is lowercased for the pattern test and uppercased for the title,
            // so "alice" goes under "A", "éric" under "#" and "1abc" under "1".
            if (firstChar.toLowerCase(Locale.US).matches(headerDelimeter)) {
                alphaValue = "#";
            } else {
                alphaValue = firstChar.toUpperCase(Locale.US);
            }
            // A header is added only when the title differs from the previous item's, so ["Amy",
            // "Ann", "Bo"] gives [A, Amy, Ann, B, Bo], and a letter that comes back later gets a
            // second header.
            if (FNObjectUtil.isEmptyStr(last) || !last.equals(alphaValue)) {
                last = alphaValue;
                FNUIEntityHeader entityHeader = new FNUIEntityHeader();
                entityHeader.setTitle(alphaValue);
                resultArray.add(entityHeader);
            }
            resultArray.add(current);
        }

        return resultArray;
    }

    public static NumberFormat numberFormat() {
        // A new instance per call, using English and the app's country code as the locale.
        return NumberFormat.getNumberInstance(new Locale("en", FNApplicationHelper.application().countryCode()));
    }

    public static String formatNumber(String numberString, boolean ignoreZeroValue, boolean ignoreScaling) {
        return formatNumber(numberString, ignoreZeroValue, ignoreScaling, 2);
    }

    public static String formatNumber(String numberString, boolean ignoreZeroValue, boolean ignoreScaling, int scale) {
        // The rounding argument defaults to 2, just as the scale does.
        return formatNumber(numberString, ignoreZeroValue, ignoreScaling, scale, 2);
    }

    public static String formatNumber(String numberString, boolean ignoreZeroValue, boolean ignoreScaling, int scale, int roundingMode) {
        if (FNObjectUtil.isEmptyStr(numberString)) {
            numberString = "0";
        }

        BigDecimal number = new BigDecimal(0);
        try {
            number = new BigDecimal(numberString);
            // If setScale throws, number keeps the unscaled parsed value; if parsing throws, it
            // stays zero.
            number = number.setScale(scale, roundingMode);
        } catch (Exception e) {
            FNExceptionUtil.logException(e);
        }

        NumberFormat format = numberFormat();
        // The minimum fraction digits are set to scale, so "1234.5" with scale 2 prints as
        // "1,234.50" in a locale that groups thousands with commas.
        format.setMinimumFractionDigits(scale);
        format.setMinimumFractionDigits(scale);
        // ignoreScaling only controls whether non-positive numbers are shown; it does not change
        // the rounding above.
        return ignoreZeroValue || number.floatValue() > 0 || ignoreScaling ? format.format(number) : "";
    }

    public static boolean hasCameraFlashHardware(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Reports whether the device declares the camera-flash system feature.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static String encloseNegativeValue(Object numericValue) {
        return encloseNegativeValue(numericValue, false);
    }

    public static String encloseNegativeValue(Object numericValue, boolean withCurrencySymbol) {
        // Values that FNObjectUtil treats as empty give "".
        if (FNObjectUtil.isEmpty(numericValue)) {
            return "";
        }

        String numericString = String.valueOf(numericValue);
        if (FNObjectUtil.isEmptyStr(numericString)) {
            return numericString;
        }

        // Any value whose text does not start with "-" is returned as is, with the currency code
        // in front if requested.
        if (!numericString.startsWith("-")) {
            return withCurrencySymbol ? FNApplicationHelper.application().currencyCode().concat(numericString) : numericString;
        }

        // Negative values lose the minus sign and are wrapped in parentheses, so "-12.5" becomes
        // "(12.5)", or "($12.5)" when the code is "$".
        String format = "(%s)";
        if (withCurrencySymbol) {
            return String.format(format, FNApplicationHelper.application().currencyCode().concat(numericString.substring(1)));
        }

        return String.format(format, numericString.substring(1));
    }

    /**
     * Returns true once startIndex reaches 96 minus the configured integer resource; with a
     * resource value of 4, the threshold is 92.
     */
    public static boolean isOverNightShift(int startIndex) {
        //end of day index - what was added to the startIndex to obtain 0000 hours
        return startIndex >= (96 - FNApplicationHelper.application().getResources().getInteger(R.integer.end_index_increment));
    }

    public static String combineUrl(String url, String... paths) {
        // A null or empty base URL gives null, and an empty path list returns the base unchanged.
        if (FNObjectUtil.isEmpty(url)) {
            return null;
        }

        if (FNObjectUtil.isEmpty(paths)) {
            return url;
        }

        String finalPath = "";
        for (String path : paths) {
            // Each step joins the text so far and the next path with a single slash, after
            // FNObjectUtil trims the trailing and leading slashes.
            finalPath = String.format("%1$s/%2$s", FNObjectUtil.trimEnd(finalPath, "/"), FNObjectUtil.trimStart(path, "/"));
        }

        // For example, "base/" with "/v1/" and "users" gives "base/v1/users"; a trailing slash on
        // the last path is kept.
        return String.format("%1$s/%2$s", FNObjectUtil.trimEnd(url, "/"), FNObjectUtil.trimStart(finalPath, "/"));
    }

    public static boolean hasEnrolledTouchID(Context context) {
        // When the app-level setting is off, this returns false before any system service is
        // queried.
        if (!FNApplicationHelper.application().allowTouchIDAuth()) {
            return false;
        }
        try {
            boolean touchIDEnabled = false;
            // Below API 23 the flag stays false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                KeyguardManager keyGuardManager = context.getSystemService(KeyguardManager.class);
                // Biometrics are checked only when the device has a secure lock screen, such as a
                // PIN, pattern or password.
                touchIDEnabled = keyGuardManager != null && keyGuardManager.isKeyguardSecure();
                if (touchIDEnabled) {
                    BiometricManager biometricManager = BiometricManager.from(context);
                    // Checks whether biometric authentication is available on the device.
                    touchIDEnabled = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS;
                }
            }

            return touchIDEnabled;
        } catch (Exception e) {
            FNExceptionUtil.logException(e, true);
            return false;
        }
    }

    public static boolean isDoneOnEnter(KeyEvent keyEvent, int action) {
        // The key event is null for soft-keyboard editor actions, so the Done action is checked on
        // its own; a hardware Enter key matches for both its down and up events.
        return (keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || action == EditorInfo.IME_ACTION_DONE;
    }

    public static Properties getAssetProperties(String fileName) {
        Properties properties = new Properties();
        try {
            AssetManager assetManager = FNApplicationHelper.application().getAssets();
            // A missing or unreadable asset is logged, and the properties come back empty.
            properties.load(assetManager.open(fileName));
        } catch (IOException ex) {
            FNExceptionUtil.logException(ex);
        }

        return properties;
    }

    public static boolean isServiceRunning(Class<?> runningServiceClass) {
        ActivityManager manager = (ActivityManager) FNApplicationHelper.application().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Matches by fully qualified class name; from API 26, getRunningServices reports only the
        // caller's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (runningServiceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPlayServiceAvailable() {
        // Any exception from the availability check leaves the result false.
        boolean isGooglePlayServicesAvailable = false;

        try {
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int googleServicesResult = googleAPI.isGooglePlayServicesAvailable(FNApplicationHelper.application());
            isGooglePlayServicesAvailable = (googleServicesResult == ConnectionResult.SUCCESS);
        } catch (Exception ignored) {
        }

        return isGooglePlayServicesAvailable;
    }

    public static void startService(Context currContext, Class<?> serviceClass) {
        // A service that is already running is left alone, so repeated calls do not start it
        // again.
        if (isServiceRunning(serviceClass)) {
            return;
        }

        try {
            Intent intent = new Intent(currContext, serviceClass);
            // The extra carries the result of isPermissionGranted(500) at the time of starting.
            intent.putExtra("hasExternalStoragePermission", FNApplicationHelper.application().isPermissionGranted(500));
            // Started as a foreground service on API 26 and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A service started this way must call startForeground soon after it starts, or
                // the system stops it.
                currContext.startForegroundService(intent);
            } else {
                currContext.startService(intent);
            }
        } catch (Exception ex) {
            // Start failures are logged and not rethrown.
            FNExceptionUtil.logException(ex, true);
        }
    }

    public static void stopService(Context currContext, Class<?> serviceClass) {
        // Does nothing when the service is not reported as running.
        if (!isServiceRunning(serviceClass)) {
            return;
        }

        try {
            Intent intent = new Intent(currContext, serviceClass);
            currContext.stopService(intent);
        } catch (Exception ex) {
            FNExceptionUtil.logException(ex, true);
        }
    }
}
