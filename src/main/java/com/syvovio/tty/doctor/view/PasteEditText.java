/*
 * A plain EditText subclass with only the constructor used for XML inflation, so it can be
 * declared in layouts.
 */
package com.syvovio.tty.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The chat input box; callers use only the EditText API.
 */
public class PasteEditText extends EditText {

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
