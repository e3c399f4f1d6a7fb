package com.android.foundation.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.foundation.FNDate;
import com.android.foundation.util.FNObjectUtil;
import com.ralrotix.foundation.factory.DeviceRegionFactory;
import com.ralrotix.foundation.ui.activity.ERSLoginActivity;
import com.ralrotix.foundation.ui.fragment.ERSNLoginFragment;
import com.ralrotix.zipinventory.AppTest;
import com.ralrotix.zipinventory.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The app's input components over its login screen: the count field and its keypad, the time range picker, the alert's buttons, the phone field. */
public class FNComponentsTest extends AppTest {

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private void press(Dialog dialog, int... ids) {
        for (int id : ids) click(dialog.findViewById(id));
    }

    /** As the item count page does: a unit's row with its count, plus and minus, and the keypad behind the value. */
    @Test
    public void quantityFieldCounts() {
        Activity activity = loginScreen();
        ViewGroup content = activity.findViewById(android.R.id.content);
        LayoutInflater.from(activity).inflate(R.layout.unit_qty_item, content);
        FNQuantityField field = content.findViewById(R.id.quantityField);
        TextView value = field.findViewById(R.id.value);
        field.setValue(FNObjectUtil.to2Decimal(5, 1.0));
        List<Number> changes = new ArrayList<>();
        field.setOnValueChangeListener(changes::add);
        assertEquals("5.00", text(value));

        click(field.findViewById(R.id.plus));
        click(field.findViewById(R.id.plus));
        assertEquals("7.00", text(value));
        for (int i = 0; i < 8; i++) click(field.findViewById(R.id.minus));
        // A count never goes below zero.
        assertEquals("0", text(value));
        assertEquals(7.0, changes.get(1).doubleValue(), 0);
        assertEquals(0.0, changes.get(changes.size() - 1).doubleValue(), 0);

        // The keypad: a leading zero is replaced, one point, two decimals, backspace; cancel keeps the count.
        click(value);
        Dialog keypad = ShadowDialog.getLatestDialog();
        TextView typed = keypad.findViewById(R.id.quantityValue);
        press(keypad, R.id.button1, R.id.button2, R.id.buttonDecimalPoint, R.id.button5, R.id.buttonDecimalPoint, R.id.button7, R.id.button9);
        assertEquals("12.57", text(typed));
        press(keypad, R.id.backFromSearch, R.id.cancelButton);
        assertFalse(keypad.isShowing());
        assertEquals("0", text(value));
        click(value);
        keypad = ShadowDialog.getLatestDialog();
        press(keypad, R.id.button0, R.id.button3, R.id.buttonDecimalPoint, R.id.button5, R.id.submitButton);
        assertEquals("3.50", text(value));
        assertEquals(3.5, changes.get(changes.size() - 1).doubleValue(), 0);
        click(field.findViewById(R.id.plus));
        assertEquals("4.50", text(value));
        // Cleared and submitted empty, the count is 0.
        click(value);
        keypad = ShadowDialog.getLatestDialog();
        press(keypad, R.id.buttonClear, R.id.backFromSearch, R.id.submitButton);
        assertEquals("0", text(value));
        // A grouped count submitted unchanged keeps its value and closes the keypad; a lone point submits as 0.
        field.setValue(1234.5);
        assertEquals("1,234.50", text(value));
        click(value);
        keypad = ShadowDialog.getLatestDialog();
        press(keypad, R.id.submitButton);
        assertFalse(keypad.isShowing());
        assertEquals("1,234.50", text(value));
        click(value);
        keypad = ShadowDialog.getLatestDialog();
        press(keypad, R.id.buttonClear, R.id.backFromSearch, R.id.buttonDecimalPoint, R.id.submitButton);
        assertFalse(keypad.isShowing());
        assertEquals("0", text(value));
    }

    /** Each kind of alert calls back what its button means; a second alert waits until the first is closed. */
    @Test
    public void alertButtonsCallBack() {
        Activity activity = loginScreen();
        List<String> calls = new ArrayList<>();
        class Alert extends FNAlertDialog {
            Alert(boolean isConfirmation, boolean isWarning) {
                super(activity, isConfirmation, isWarning);
            }

            @Override public void onDefault() { calls.add("default"); }
            @Override public void onWarningDismiss() { calls.add("warning"); }
            @Override public void onConfirmation() { calls.add("confirmed"); }
            @Override public void onCancelConfirmation() { calls.add("cancelled"); }
        }
        Alert info = new Alert(false, false);
        info.show(R.string.ok);
        Alert second = new Alert(false, true);
        second.show("Second");
        assertFalse(second.isShowing());
        assertTrue(info.isShowing());
        assertEquals(app().getString(R.string.ok), text(info.findViewById(R.id.txt_alert_message)));
        assertFalse(info.findViewById(R.id.btn_cancel_layout).isShown());
        click(info.okButton);
        assertFalse(info.isShowing());

        Alert warning = new Alert(false, true);
        warning.show("Careful");
        click(warning.okButton);
        Alert confirm = new Alert(true, false);
        confirm.setPositiveBtnTxt("Delete");
        confirm.show("Sure?");
        assertEquals("Delete", text(confirm.okButton));
        assertTrue(confirm.cancelButton.isShown());
        click(confirm.cancelButton);
        confirm = new Alert(true, false);
        confirm.show("Sure?");
        // The back key does not close an alert.
        confirm.onBackPressed();
        assertTrue(confirm.isShowing());
        click(confirm.okButton);
        assertEquals(List.of("default", "warning", "cancelled", "confirmed"), calls);
    }

    /** Turns a wheel of the open time range picker as a finger does, and returns the picker's hours text. */
    private String turn(Dialog picker, int wheelId, int slot) {
        ReflectionHelpers.callInstanceMethod(picker.findViewById(wheelId), "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, slot), ReflectionHelpers.ClassParameter.from(boolean.class, true));
        return text(picker.findViewById(R.id.totalHrs));
    }

    private static int wheel(Dialog picker, int wheelId) {
        return ((NumberPicker) picker.findViewById(wheelId)).getValue();
    }

    /** Time ranges in 15-minute slots: a same-day range keeps its end after its start; an overnight one ends the next day. */
    @Test
    public void timeRangeLimits() {
        ERSLoginActivity activity = loginScreen();
        FNDateTimePicker range = new FNDateTimePicker(activity);
        range.setFragment(fragment(activity, R.id.viewPager, ERSNLoginFragment.class));
        range.setStartDate(new FNDate(2024, 5, 31));
        range.setTime(36, 69);
        TextView shown = range.findViewById(R.id.timeInterval);
        assertEquals("09:00 - 17:30", text(shown));
        click(range.findViewById(R.id.timePickerLayout));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals(36, wheel(picker, R.id.startTime));
        assertEquals(70, wheel(picker, R.id.endTime));
        assertEquals(View.GONE, picker.findViewById(R.id.oneDayBox).getVisibility());
        assertTrue(text(picker.findViewById(R.id.totalHrs)).endsWith("08:30)"));
        // An end before the start pulls the start back; the start cannot be the closing midnight.
        turn(picker, R.id.endTime, 30);
        assertEquals(29, wheel(picker, R.id.startTime));
        turn(picker, R.id.startTime, 96);
        assertEquals(95, wheel(picker, R.id.startTime));
        assertEquals(96, wheel(picker, R.id.endTime));
        turn(picker, R.id.startTime, 28);
        turn(picker, R.id.endTime, 0);
        assertEquals(1, wheel(picker, R.id.endTime));
        assertEquals(0, wheel(picker, R.id.startTime));
        turn(picker, R.id.endTime, 30);
        // OK hands the range to the screen, which closes the picker.
        click(picker.findViewById(R.id.submitButton));
        assertEquals("00:00 - 07:30", text(shown));
        range.dismissTimePicker();

        // Overnight: an end at or before the start is on the next day; the minutes to deduct come off the hours.
        range.setIsShowOneDayView(true);
        range.setMntsToDeductFrmDuration(30);
        range.setTime(88, 91);
        assertEquals(View.GONE, range.findViewById(R.id.onedayView).getVisibility());
        click(range.findViewById(R.id.timePickerLayout));
        picker = ShadowDialog.getLatestDialog();
        assertTrue(turn(picker, R.id.endTime, 8).endsWith("03:30)"));
        CheckBox nextDay = picker.findViewById(R.id.oneDayBox);
        assertTrue(nextDay.isChecked());
        assertFalse(nextDay.isEnabled());
        click(picker.findViewById(R.id.submitButton));
        range.dismissTimePicker();
        assertEquals("22:00 - 02:00", text(shown));
        assertEquals(View.VISIBLE, range.findViewById(R.id.onedayView).getVisibility());
        click(range.findViewById(R.id.timePickerLayout));
        picker = ShadowDialog.getLatestDialog();
        assertEquals(8, wheel(picker, R.id.endTime));
        // Ticking "next day" on a same-day range moves its end a day on.
        assertTrue(turn(picker, R.id.endTime, 92).endsWith("00:30)"));
        click(picker.findViewById(R.id.oneDayBox));
        assertTrue(text(picker.findViewById(R.id.totalHrs)).endsWith("24:30)"));
    }

    /** A region's phone format and length: the field shows its number in it and takes no more digits; a partly typed number is formatted as far as its digits go. */
    @Test
    public void phoneNumbersInTheRegionsFormat() {
        FNCellNumberField phone = new FNCellNumberField(loginScreen());
        phone.setCellRegion("(XXX) XXX-XXXX", 10);
        phone.setValue("5559876543");
        assertEquals("(555) 987-6543", text(phone));
        phone.setText("555987654321");
        assertEquals("5559876543", phone.getValue());
        assertEquals("555-12", DeviceRegionFactory.factory().formateToPhoneNumber("(555) 12", "XXX-XXX-XXXX", 10));
        assertEquals("", DeviceRegionFactory.factory().formateToPhoneNumber("", "XXX-XXX-XXXX", 10));
    }
}
