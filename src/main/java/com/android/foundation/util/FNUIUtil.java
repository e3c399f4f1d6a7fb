package com.android.foundation.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.view.ViewCompat;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.R;
import com.android.foundation.ui.base.FNActivity;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNErrorIndicator;

import java.util.Random;

/**
 * View helpers: resources, backgrounds, fonts, messages and the soft keyboard. Resources are read
 * through the application context.
 */
public final class FNUIUtil {

    private static final Random random = new Random();

    /**
     * Resources resolve against the application, so the theme of the current activity is not
     * applied.
     */
    private static Context context() {
        return FNApplicationHelper.application();
    }

    public static int getColor(int colorRes) {
        return getColor(context(), colorRes);
    }

    public static int getColor(Context context, int colorRes) {
        // Throws Resources.NotFoundException for an id that names no color; colorValue relies on
        // that.
        return ContextCompat.getColor(context, colorRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(context(), drawableRes);
    }

    /**
     * Drawable for a resource name, e.g. "avatar"; null when no drawable has that name.
     */
    public static Drawable getDrawable(String drawableName) {
        int drawableRes = FNApplicationHelper.application().getResourceId(drawableName, "drawable");
        // The lookup gives 0 when no drawable has that name.
        return drawableRes == 0 ? null : getDrawable(drawableRes);
    }

    public static float getDimension(int dimenRes) {
        // Raw pixel value as a float, without rounding.
        return context().getResources().getDimension(dimenRes);
    }

    public static int getDimensionInt(int dimenRes) {
        // Rounded to whole pixels; a non-zero size gives at least 1.
        return context().getResources().getDimensionPixelSize(dimenRes);
    }

    /**
     * Callers pass either a color resource id or a color already resolved; a value that names no
     * color resource (e.g. Color.WHITE or 0) is taken as the color itself.
     */
    private static int colorValue(int colorOrRes) {
        try {
            // The NotFoundException is the only sign that the value is a resolved color and not a
            // resource id.
            return getColor(colorOrRes);
        } catch (Resources.NotFoundException e) {
            return colorOrRes;
        }
    }

    /**
     * Rounded rectangle filled with the given color; the colors here are resolved values.
     */
    public static GradientDrawable getRectShape(int color, float radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // Takes a resolved ARGB color. A resource id passed here is used as a color number.
        shape.setColor(color);
        shape.setCornerRadius(radius);
        return shape;
    }

    /**
     * As above with a border of strokeWidth pixels.
     */
    public static GradientDrawable getRectShape(int color, int strokeColor, int strokeWidth, float radius) {
        GradientDrawable shape = getRectShape(color, radius);
        shape.setStroke(strokeWidth, strokeColor);
        return shape;
    }

    /**
     * Gives the view the read-only background.
     */
    public static void setBackground(View view) {
        // Replaces any earlier background, rounded shapes included.
        view.setBackgroundColor(getColor(R.color.edittext_readonly));
    }

    public static void setBackground(int drawableRes, View view) {
        setBackground(getDrawable(drawableRes), view);
    }

    public static void setBackground(Drawable drawable, View view) {
        view.setBackground(drawable);
    }

    /**
     * Rounded rectangle background; color is a color resource or a resolved color, radius is in
     * pixels.
     */
    public static void setBackgroundRect(View view, int color, float radius) {
        setBackground(getRectShape(colorValue(color), radius), view);
    }

    public static void setBackgroundRect(View view, int color, int strokeColor, int strokeWidth, float radius) {
        setBackground(getRectShape(colorValue(color), colorValue(strokeColor), strokeWidth, radius), view);
    }

    /**
     * Background with a radius per corner: eight values, an x and y pair for top-left, top-right,
     * bottom-right and bottom-left.
     */
    public static void setBackgroundRound(View view, int color, float[] radii) {
        GradientDrawable shape = getRectShape(colorValue(color), 0);
        // Replaces the single radius 0 set by getRectShape.
        shape.setCornerRadii(radii);
        setBackground(shape, view);
    }

    public static void setBackgroundRound(View view, int color, int strokeColor, int strokeWidth, float[] radii) {
        GradientDrawable shape = getRectShape(colorValue(color), colorValue(strokeColor), strokeWidth, 0);
        shape.setCornerRadii(radii);
        setBackground(shape, view);
    }

    /**
     * Tints the background (e.g. an edit text's underline) with a color resource.
     */
    public static void tintWidget(Context context, View view, int colorRes) {
        // Goes through ViewCompat, because the view's own setBackgroundTintList is missing on
        // older platform versions.
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)));
    }

    public static int getRandomColor() {
        // Each channel is 0 to 255, and Color.rgb makes the color fully opaque.
        return Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
    }

    /**
     * Applies the app font for a Typeface style (BOLD, ITALIC, BOLD_ITALIC, anything else regular).
     */
    public static void setFontTypeFace(TextView view, int style) {
        // Typeface.NORMAL falls to the default branch.
        switch (style) {
            case Typeface.BOLD:
                setFontTypeFace(view, FNFont.FONT_BOLD);
                break;
            case Typeface.ITALIC:
                setFontTypeFace(view, FNFont.FONT_ITALIC);
                break;
            case Typeface.BOLD_ITALIC:
                setFontTypeFace(view, FNFont.FONT_BOLD_ITALIC);
                break;
            default:
                setFontTypeFace(view, FNFont.FONT_REGULAR);
        }
    }

    public static void setFontTypeFace(TextView view, FNFont font) {
        view.setTypeface(FNApplicationHelper.application().getFontTypeFace(font));
    }

    /**
     * The app font and text colour of FNTextView and FNEditText. Keeps the bold or italic style
     * already set in XML while switching to the app font; otherwise the regular font is used.
     */
    public static void applyAppFont(TextView view) {
        // The layout editor preview has no running application to supply the font.
        if (view.isInEditMode()) return;
        if (view.getTypeface() != null) {
            // getStyle carries the bold or italic textStyle from XML over to the app font.
            setFontTypeFace(view, view.getTypeface().getStyle());
        } else {
            setFontTypeFace(view, FNFont.FONT_REGULAR);
        }
        if (view.getTextColors() == null) {
            view.setTextColor(getColor(R.color.text_color));
        }
    }

    public static Spanned fromHtml(String html) {
        // Legacy mode separates block elements such as <p> with blank lines.
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public static void showToast(String message) {
        showToast(context(), message);
    }

    public static void showToast(Context context, String message) {
        // Through showToast(String) the application context is used, so no activity is needed.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the message in an alert with a single OK button.
     */
    public static void showDialog(Context context, String message) {
        new FNAlertDialog(context).show(message);
    }

    public static void showDialog(Context context, int messageRes) {
        showDialog(context, context.getString(messageRes));
    }

    /**
     * Shows the error just below the current activity's header.
     */
    public static void showErrorIndicator(String message) {
        FNActivity activity = FNApplicationHelper.application().getActivity();
        showErrorIndicator(activity, message, activity.headerView());
    }

    public static void showErrorIndicator(Context context, String message, View anchor) {
        new FNErrorIndicator(context).show(anchor, message);
    }

    /**
     * Blocks touches on the current activity's window until enableTouch is called.
     */
    public static void disableTouch() {
        // The flag is set on the window of the activity that is current now. enableTouch clears it
        // on whichever activity is current then, so both must run while the same activity is in
        // front.
        FNApplicationHelper.application().getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public static void enableTouch() {
        FNApplicationHelper.application().getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private static InputMethodManager inputManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Hides the soft keyboard of the activity's window, whichever view has the focus.
     */
    public static void hideKeyboard(Activity activity) {
        // The decor view shares the window token of every view in the activity, so it does not
        // matter which view has the focus.
        hideSoftKeyboard(activity, activity.getWindow().getDecorView());
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    /**
     * Hides the soft keyboard of the window the view is in.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        // A view not attached to a window has no token, and then nothing is hidden.
        inputManager(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyBoard(Activity activity, View view) {
        hideSoftKeyboard(activity, view);
    }

    public static void hideKeyBoardFromDialog(Context context, Dialog dialog) {
        // A dialog has its own window, so the activity's token would not close a keyboard opened
        // in the dialog.
        inputManager(context).hideSoftInputFromWindow(dialog.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void showKeyBoard(Activity activity, View view) {
        // The view should hold the focus. SHOW_IMPLICIT lets the system decline the request.
        inputManager(activity).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
