/*
 * Shows an input field with an optional hint from the arguments and a confirm button. A non-empty
 * trimmed entry goes to setResult with RESULT_OK before doBack leaves the page. The options-menu
 * hook sends the toolbar's home arrow through onBackPressed, and the setHasOptionsMenu call in
 * initView is what lets that hook be called.
 */
package com.milavan.middleware.common.base.scan;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.milavan.middleware.common.R;
import com.milavan.middleware.common.base.MFragment;

/**
 * Manual input of a code for a scan page; the trimmed text goes back as the result.
 */
public class ScanInputFragment extends MFragment {

    private static final String KEY_HINT = "hint";

    /**
     * Without arguments, the field keeps the layout's own hint.
     */
    public static ScanInputFragment newInstance() {
        return new ScanInputFragment();
    }

    public static ScanInputFragment newInstance(String hint) {
        ScanInputFragment fragment = new ScanInputFragment();
        Bundle args = new Bundle();
        args.putString(KEY_HINT, hint);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.appcommon_fragment_input_scan, container, false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        final EditText input = (EditText) view.findViewById(R.id.et_input_scan);
        Bundle args = getArguments();
        // An empty hint string counts as no hint, so the layout hint stays.
        if (args != null && !TextUtils.isEmpty(args.getString(KEY_HINT))) {
            input.setHint(args.getString(KEY_HINT));
        }
        view.findViewById(R.id.btn_input_confirm_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = input.getText().toString().trim();
                // An empty or all-space entry is ignored, so the page stays open and nothing is
                // returned; for example "  " trims to "" and returns here.
                if (TextUtils.isEmpty(code)) {
                    return;
                }
                setResult(Activity.RESULT_OK, code);
                doBack();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            // The bar's arrow leaves without a code, as the back key does.
            return onBackPressed();
        }
        // Other menu items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
