/*
 * Selectable list item built from the fn_choicen layout: a title, an icon drawn as font text or an
 * image, and an FNCheckedTextView mark. Init inflates the layout into this view and caches the
 * children, and the setters work through those references. The references stay null in the layout
 * editor preview, because init returns before finding them. Selection, selection type and
 * read-only state are all passed on to the children.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.foundation.R;
import com.android.foundation.util.FNConstants;
import com.android.foundation.util.FNUIUtil;

/**
 * Choice component
 */
public class FNChoiceN extends LinearLayout {
    FNTextView title;
    FNFontViewField icon;
    FNImageView image;
    LinearLayout parentLayout;
    // Select Option
    FNCheckedTextView checkbox;
    // Attributes
    public boolean isSingleSelection;
    boolean isReadOnly;
    Context context;

    public FNChoiceN(Context context) {
        super(context);
        init(context);
    }

    public FNChoiceN(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FNChoiceN(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Init sub views
     *
     * @param context
     */
    private void init(Context context) {
        if (isInEditMode()) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children are added to this LinearLayout and the
        // returned view is this same view.
        View view = inflater.inflate(R.layout.fn_choicen, this, true);
        this.context = context;
        this.title = (FNTextView) view.findViewById(R.id.title);
        this.icon = (FNFontViewField) view.findViewById(R.id.icon);
        this.image = (FNImageView) view.findViewById(R.id.image);
        this.parentLayout = (LinearLayout) view.findViewById(R.id.homeItemLayout);
        this.checkbox = (FNCheckedTextView) view.findViewById(R.id.checkbox);
        // Every item starts as single selection, so the radio mark shows until
        // setSelectionType(false) is called.
        setSelectionType(true);
    }

    /**
     * Set Title
     *
     * @param text
     */
    public void setTitle(String text) {
        this.title.setText(text);
    }

    public void setTitle(int stringId) {
        this.title.setText(stringId);
    }

    /**
     * Sets icon char
     *
     * @param character
     */
    public void setIcon(int character) {
        this.icon.setVisibility(View.VISIBLE);
        this.image.setVisibility(View.GONE);
        // The int is a string resource id whose text is the icon character; showing the icon hides
        // the image view.
        this.icon.setText(getResources().getString(character));
    }

    public void setIcon(String icon) {
        this.icon.setVisibility(View.VISIBLE);
        this.image.setVisibility(View.GONE);
        this.icon.setText(icon);
    }

    public void setIconColor(int resColor) {
        this.icon.setTextColor(FNUIUtil.getColor(getContext(), resColor));
    }

    public void setIconFontSize(int dim) {
        this.icon.setTextDimen(dim);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // The view's own selected state still changes, but a read-only item leaves its check mark
        // as it was.
        if (isReadOnly) {
            return;
        }

        checkbox.setChecked(selected);
    }

    public void setSelectionType(boolean singleSelection) {
        this.isSingleSelection = singleSelection;

        checkbox.selectionType(singleSelection);
    }

    public void setReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;

        // Read-only items get the read-only background, a bold dark title and no icon.
        if (isReadOnly) {
            FNUIUtil.setBackground(parentLayout);
            title.setTextColor(FNConstants.lightBlackColor);
            title.setTypeface(null, Typeface.BOLD);
            // Hide Icon
            icon.setVisibility(View.GONE);
        } else {
            FNUIUtil.setBackground(R.drawable.fn_choice_bg, parentLayout);
            title.setTextColor(Color.WHITE);

            // Show the icon again if one was set
            if (icon.length() > 0) {
                // The icon is shown again only when it has text, so an item that never got an icon
                // does not reveal an empty icon view after leaving read-only mode.
                this.icon.setVisibility(View.VISIBLE);
            }
        }
    }
}
