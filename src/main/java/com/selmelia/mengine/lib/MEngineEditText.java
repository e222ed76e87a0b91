/*
 * The length cap and the symbol whitelist are applied as input filters, rebuilt together whenever
 * either setting changes.
 */
package com.selmelia.mengine.lib;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The off-screen field the soft keyboard types into. Every change of its text goes to native code
 * on the GL thread.
 */
public class MEngineEditText extends EditText {

    /**
     * No fullscreen extract editor, and a Done action key on the keyboard.
     */
    public int mDefaultImeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE;

    /**
     * Until a view is set, text changes are not sent to native code.
     */
    private MEngineGLSurfaceView mGLView = null;
    /** 0 or less means no limit. */
    private int mMaxLength = 0;
    /** Null or empty means every symbol is valid. */
    private String mValidSymbols = null;

    /**
     * Keeps only characters found in mValidSymbols; with "0123456789", typing "a1b2" inserts "12".
     */
    private final InputFilter mValidSymbolsFilter = (source, start, end, dest, dstart, dend) -> {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (mValidSymbols.indexOf(source.charAt(i)) >= 0) {
                kept.append(source.charAt(i));
            }
        }
        // Returning null tells Android to accept the input unchanged when nothing was dropped.
        return kept.length() == end - start ? null : kept;
    };

    public MEngineEditText(Context context) {
        super(context);
        // Single line, so Enter is the Done action that closes the keyboard.
        setSingleLine();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copied to a String now, because the Editable keeps changing before the GL thread
                // runs the event.
                final String text = s.toString();
                if (mGLView != null) {
                    mGLView.queueEvent(() -> nativeOnTextChanged(text));
                }
            }
        });
    }

    public void setMEngineGLSurfaceView(MEngineGLSurfaceView view) {
        mGLView = view;
    }

    /**
     * A value of 0 or less removes the cap; either setter rebuilds both filters.
     */
    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
        updateFilters();
    }

    public void setValidationSymbols(String validSymbols) {
        mValidSymbols = validSymbols;
        updateFilters();
    }

    /**
     * Replaces the whole filter array, so changing one option keeps the other; filters affect
     * later input only, not text already present.
     */
    private void updateFilters() {
        List<InputFilter> filters = new ArrayList<>();
        if (mMaxLength > 0) {
            filters.add(new InputFilter.LengthFilter(mMaxLength));
        }
        if (mValidSymbols != null && !mValidSymbols.isEmpty()) {
            filters.add(mValidSymbolsFilter);
        }
        setFilters(filters.toArray(new InputFilter[0]));
    }

    /**
     * Receives the whole current text, not just the change.
     */
    private static native void nativeOnTextChanged(String text);
}
