package com.android.foundation.ui.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.util.FNUIUtil;

/**
 * Search field with a clear button and optional voice and barcode buttons. Typing sends each text
 * to the listener; the keyboard's search action sends it as final. Voice search starts speech
 * recognition with request code 513 and barcode search asks for the camera (permission code 501);
 * the page fragment gets their results.
 */
public class FNSearchBar extends LinearLayout {

    public interface OnSearchActionListener {
        void onClearText();

        /**
         * isFinal is false while typing and true when the user submits the text.
         */
        void startSearch(String text, boolean isFinal);

        /**
         * The back key was pressed in the search field.
         */
        void onBackBtnClicked();
    }

    private final FNEditText searchField;
    private final ImageView clearIcon;
    private final ImageView microPhone;
    private final ImageView extraItem1;
    private OnSearchActionListener listener;
    private FNFragment containerFragment;

    public FNSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        searchField = new FNEditText(context);
        searchField.setSingleLine(true);
        searchField.setHint(android.R.string.search_go);
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchField.setBackground(null);
        // Zero width with weight 1 gives the field all the width the visible icons leave.
        addView(searchField, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        clearIcon = addIcon(android.R.drawable.ic_menu_close_clear_cancel);
        microPhone = addIcon(android.R.drawable.ic_btn_speak_now);
        extraItem1 = addIcon(android.R.drawable.ic_menu_camera);
        // The clear icon appears once there is text; voice and barcode show only through
        // setMicroPhone and setExtraItem1.
        clearIcon.setVisibility(GONE);
        microPhone.setVisibility(GONE);
        extraItem1.setVisibility(GONE);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including setText("") from the clear button or resetSearch,
                // reaches the listener as a non-final search.
                clearIcon.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (listener != null) listener.startSearch(s.toString(), false);
            }
        });
        searchField.setOnEditorActionListener((view, actionId, event) -> {
            // Any editor action counts as a submit, not only the search action; the keyboard is
            // hidden first.
            FNUIUtil.hideSoftKeyboard(FNApplicationHelper.application().getActivity(), searchField);
            if (listener != null) listener.startSearch(searchField.getText().toString(), true);
            // Returning true consumes the action, so the keyboard's default handling does not run.
            return true;
        });
        searchField.setOnKeyListener((view, keyCode, event) -> {
            // Only the key release is reported, so one back press calls the listener once, not
            // twice.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null) {
                listener.onBackBtnClicked();
            }
            // Returning false lets the back key still do its normal work after the listener is
            // told.
            return false;
        });
        clearIcon.setOnClickListener(view -> {
            // setText("") already sends an empty non-final search through the watcher before
            // onClearText.
            searchField.setText("");
            if (listener != null) listener.onClearText();
        });
        microPhone.setOnClickListener(view -> {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // The recognition result comes back to the host activity under request code 513.
            containerFragment.getHostActivity().startActivityForResult(intent, 513);
        });
        // Once the camera permission is held, the page fragment's permissionGranted(501) starts
        // the scan.
        extraItem1.setOnClickListener(view -> containerFragment.getHostActivity().requestPermission(501));
    }

    private ImageView addIcon(int drawableRes) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(drawableRes);
        // Icons follow the field in the order they are added: clear, voice, camera.
        addView(icon);
        return icon;
    }

    public void setOnSearchActionListener(OnSearchActionListener listener) {
        this.listener = listener;
    }

    /**
     * The fragment whose activity runs voice and barcode search; null where those are hidden.
     */
    public void setContainerFragment(FNFragment containerFragment) {
        this.containerFragment = containerFragment;
    }

    public void setSearchAreaBg(Drawable background) {
        setBackground(background);
    }

    /**
     * Shows (VISIBLE) or hides (GONE) the barcode button.
     */
    public void setExtraItem1(int visibility) {
        extraItem1.setVisibility(visibility);
    }

    /**
     * Shows (VISIBLE) or hides (GONE) the voice button.
     */
    public void setMicroPhone(int visibility) {
        microPhone.setVisibility(visibility);
    }

    /**
     * Empties the field; the listener then gets the empty text as a search.
     */
    public void resetSearch() {
        // Only a non-empty field is cleared, so an empty one sends no extra search.
        if (searchField.length() > 0) searchField.setText("");
    }
}
