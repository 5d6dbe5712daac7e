// Stand-in for the OpenAccount SDK (com.alibaba.sdk.android.openaccount), which no registry serves.
package com.alibaba.sdk.android.openaccount.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/** Enables the next-step button only while every watched box holds text. */
public class NextStepButtonWatcher implements TextWatcher {
    private final List<EditText> editTexts = new ArrayList<>();
    private View nextStepButton;

    public void setNextStepButton(View button) {
        this.nextStepButton = button;
        update();
    }

    public void addEditText(EditText editText) {
        editTexts.add(editText);
        update();
    }

    public void addEditTexts(EditText... editTexts) {
        for (EditText editText : editTexts) {
            this.editTexts.add(editText);
        }
        update();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        update();
    }

    private void update() {
        if (nextStepButton == null) {
            return;
        }
        boolean filled = true;
        for (EditText editText : editTexts) {
            if (editText.getText() == null || editText.getText().length() == 0) {
                filled = false;
                break;
            }
        }
        nextStepButton.setEnabled(filled);
    }
}
