/*
 * A Spinner that also reports reselection of the already-selected item to its
 * OnItemSelectedListener. It also records, in isDropDownMenuShown, that the user tapped it open.
 * performClick raises the flag, and only outside code clears it, through the setter or the public
 * field.
 */
package com.jaldeza.psdeliveryboyapp.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SelectAgainSpinner extends Spinner {
    public boolean isDropDownMenuShown;

    public SelectAgainSpinner(Context context) {
        super(context);
        isDropDownMenuShown = false;
    }

    public SelectAgainSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        isDropDownMenuShown = false;
    }

    public SelectAgainSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isDropDownMenuShown = false;
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // The comparison must happen before super.setSelection, after which position would always
        // match the selection. With item 2 selected, setSelection(2) fires the listener here once,
        // while setSelection(3) is left to Spinner's own callback.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected && getOnItemSelectedListener() != null) {
            // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public boolean performClick() {
        isDropDownMenuShown = true;
        return super.performClick();
    }

    public boolean isDropDownMenuShown() {
        return isDropDownMenuShown;
    }

    public void setDropDownMenuShown(boolean dropDownMenuShown) {
        isDropDownMenuShown = dropDownMenuShown;
    }

    @Override
    public void setSelection(int position) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected && getOnItemSelectedListener() != null) {
            // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
