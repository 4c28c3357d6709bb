/*
 * Base callback whose method does nothing by default; which is the DialogInterface button constant
 * of the button that was pressed.
 */
package com.bramerix.rate;

/**
 * Told which button of the rate dialog was pressed; each does nothing unless overridden.
 */
public class RateClickListener {
    public void onClickButton(int which) {
    }
}
