/*
 * Collects SMS receivers (mobile numbers with their waybills) in one SMSSendAdapter and sends them
 * a message built from the template passed in the arguments. Receivers come from the arguments,
 * the import and scan result fragments, a serial-scan fragment, typed 11-digit numbers and live
 * speech recognition; the adapter's item count drives the addressee counter and the send button.
 * When the template is number-marked, a serial bar holds a current action, group and order, which
 * are stamped onto items and stepped after each one. Sending asks for confirmation, turns each
 * item into a SendMessageRequest.SendModel and posts the list through SMSDataMgr, whose callbacks
 * for WHAT_SEND_MESSAGE toggle a busy state and report the outcome.
 */
package com.milavan.android.sms.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.idst.nls.realtime.NlsClient;
import com.milavan.android.sms.R;
import com.milavan.android.sms.adapter.SMSSendAdapter;
import com.milavan.android.sms.adapter.SMSSendItemGroupHelper;
import com.milavan.android.sms.adapter.SMSSerialBarHelper;
import com.milavan.android.sms.manager.SMSDataMgr;
import com.milavan.android.sms.model.SMSSendItemModel;
import com.milavan.android.sms.model.SMSTemplateModel;
import com.milavan.android.sms.model.bill.BillItem;
import com.milavan.android.sms.model.bill.BillItemGroup;
import com.milavan.android.sms.mtop.SendMessageRequest;
import com.milavan.android.sms.mtop.SendMessageResponse;
import com.milavan.android.sms.utils.RegexUtils;
import com.milavan.android.sms.widget.dialog.SmsSerialChooseDialogDialog;
import com.milavan.android.sms.widget.voice.RealTimeVoiceHolder;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.tracker.EqualUtil;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.milavan.wireless.sdk.uikit.AudioWaveView;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;
import com.milavan.wireless.sdk.uikit.dialog.ConfirmDialogFragmentV2;
import com.milavan.wireless.sdk.uikit.dialog.MessageDialogFragment;
import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The page name in this annotation differs from the one returned by getTrackerPageName, which is
 * what the base fragment's tracker lookup would receive.
 */
@UTPages(name = "Page_TMS_SmsSend")
public class SMSSendFragment extends SMSBaseFragment {


    /**
     * Public so callers can build the same arguments; the value must be a HashMap of mobile to
     * bill list, because init casts the Serializable back to exactly that type.
     */
    public static final String KEY_SMS_RECEIVERS = "key_sms_receivers";
    private static final String KEY_SMS_TEMPLATE = "key_sms_template";
    private static final String KEY_SMS_REMAIN = "key_sms_remain";
    /**
     * Default for mSMSRemain, kept when the fragment has no arguments at all.
     */
    private static final int NO_SMS_REMAIN = -1;
    /**
     * Request codes passed to showFragmentForResult and matched again in onFragmentResult to tell
     * the returned value's type apart.
     */
    private static final int REQUEST_IMPORT_WAYBILLS = 0x01;
    private static final int REQUEST_SCAN = 0x02;
    private static final int REQUEST_INPUT_MOBILE = 0x03;
    /**
     * Tags for SMSDataMgr requests; onLoading, onHandlerResult and onError react only when the tag
     * equals WHAT_SEND_MESSAGE.
     */
    private static final int WHAT_VOICE_STAGE = 0x01;
    private static final int WHAT_VOICE_RECORD = 0x02;
    private static final int WHAT_SEND_MESSAGE = 0x03;

    /**
     * Played by startSpeak and endSpeak only when they are called with needVoiceTips set, that is
     * from the tip and wave clicks.
     */
    public static final String SPEECH_ACTION_FILE_NAME = "speech_action.mp3";

    private RecyclerView mRecyclerView;
    private TextView mTemplateView;
    private TextView mAddresseeCountView;
    private TextView mScanWayBillView;
    private TextView mImportWayBillView;
    private View mLayoutInputPhoneNum;
    private EditText mInputPhone;
    private View mImgSpeakPhone;
    private View mLayoutSpeakPhoneNum;
    private View mLayoutSpeakTips;
    private View mLayoutSpeakWave;
    private AudioWaveView mAudioWaveView;
    private View mImgInputPhone;
    private View mPhoneErrorTips;
    private Button mSendView;
    /**
     * Replaced in init by the KEY_SMS_REMAIN argument whenever arguments exist.
     */
    private long mSMSRemain = NO_SMS_REMAIN;
    /**
     * Null here makes init show the error dialog and stop; its isNumberMarked flag switches the
     * whole screen between plain and serial behaviour.
     */
    private SMSTemplateModel mSMSTemplateModel;
    /**
     * Replaced by a fresh holder each time startRecognizing finds no recognition running.
     */
    private RealTimeVoiceHolder mXVoiceHolder;
    /**
     * Per onAddItem, 1 steps the order up, 0 steps it down and 2 leaves it unchanged; the action
     * button cycles 1, 0, 2 and back.
     */
    @SMSSerialBarHelper.Action
    private int mCurAction = 1;
    /**
     * Starts as today's day of the month as a string, e.g. "17" on the 17th; updateSerialBar shows
     * it only if SMSSerialBarHelper.isGroupValid accepts it.
     */
    private String mCurGroup = "" + Calendar.getInstance().get(Calendar.DATE);
    /**
     * Next order to stamp; onAddItem and mTextWatcherSerial keep it within 1..9999.
     */
    private int mCurOrder = 1;
    private View mSerialBar;
    private View mLayoutAction;
    private View mLayoutGroup;
    private View mLayoutOrder;
    private TextView mActionInput;
    private TextView mGroupInput;
    private EditText mOrderInput;

    /**
     * All three values travel in the argument Bundle, so they are read back in init after the view
     * exists rather than held in fields here.
     */
    public static SMSSendFragment newInstance(long remain, SMSTemplateModel templateModel,
                    HashMap<String, List<BillItem>> receivers) {
        SMSSendFragment fragment = new SMSSendFragment();
        Bundle arguments = new Bundle();
        arguments.putLong(KEY_SMS_REMAIN, remain);
        arguments.putParcelable(KEY_SMS_TEMPLATE, templateModel);
        arguments.putSerializable(KEY_SMS_RECEIVERS, receivers);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Kept across view recreation: if set when init runs again, its items are copied into a new
     * adapter for the new RecyclerView.
     */
    private SMSSendAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                    @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sms_send, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // init runs before the superclass callback so the view fields it assigns are already set
        // when that callback runs.
        init(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Detaches the watchers added in initSerialBar and initInputBar; both views may be null if
        // init never bound them.
        super.onDestroy();
        if (mOrderInput != null) {
            mOrderInput.removeTextChangedListener(mTextWatcherSerial);
        }
        if (mInputPhone != null) {
            mInputPhone.removeTextChangedListener(mTextWatcherPhoneInput);
        }
    }

    /**
     * Binds views, reads arguments into receivers, builds or rebuilds the adapter and wires its
     * listeners, then sets up the serial and input bars.
     */
    private void init(View view) {
        mRecyclerView = (RecyclerView)view.findViewById(R.id.rv_sms_send);
        mTemplateView = (TextView)view.findViewById(R.id.tv_sms_template_title);
        mAddresseeCountView = (TextView)view.findViewById(R.id.tv_sms_addressee_count);
        mScanWayBillView = (TextView)view.findViewById(R.id.tv_sms_scan_waybill);
        mImportWayBillView = (TextView)view.findViewById(R.id.tv_sms_import);
        mLayoutInputPhoneNum = view.findViewById(R.id.layout_input_phone_num);
        mInputPhone = (EditText)view.findViewById(R.id.input_phone);
        mImgSpeakPhone = view.findViewById(R.id.img_speak_phone);
        mLayoutSpeakPhoneNum = view.findViewById(R.id.layout_speak_phone_num);
        mLayoutSpeakTips = view.findViewById(R.id.layout_speak_tips);
        mLayoutSpeakWave = view.findViewById(R.id.layout_speak_wave);
        mAudioWaveView = (AudioWaveView)view.findViewById(R.id.awv_audio);
        mImgInputPhone = view.findViewById(R.id.img_input_phone);
        mPhoneErrorTips = view.findViewById(R.id.phone_error_tips);
        mSendView = (Button)view.findViewById(R.id.b_send_sms);
        mSerialBar = view.findViewById(R.id.layout_serial_bar);
        mLayoutAction = view.findViewById(R.id.layout_action);
        mActionInput = (TextView)view.findViewById(R.id.action_input);
        mLayoutGroup = view.findViewById(R.id.layout_group);
        mGroupInput = (TextView)view.findViewById(R.id.group_input);
        mLayoutOrder = view.findViewById(R.id.layout_order);
        mOrderInput = (EditText)view.findViewById(R.id.order_input);
        // Keeps the order field out of saved view state, so its text comes only from
        // updateSerialBar and mCurOrder after recreation.
        mOrderInput.setSaveEnabled(false);
        Bundle arguments = getArguments();
        // Final so the Runnable posted below can still read it after init returns.
        final List<SMSSendItemModel> initDatas = new ArrayList<SMSSendItemModel>();
        if (arguments != null) {
            mSMSRemain = arguments.getLong(KEY_SMS_REMAIN);
            SMSTemplateModel templateModel = arguments.getParcelable(KEY_SMS_TEMPLATE);
            HashMap<String, List<BillItem>> receivers = (HashMap<String, List<BillItem>>)arguments
                            .getSerializable(KEY_SMS_RECEIVERS);
            if (templateModel != null) {
                mSMSTemplateModel = templateModel;
            }
            if (receivers != null) {
                for (Map.Entry<String, List<BillItem>> entry : receivers.entrySet()) {
                    // Entries with an empty mobile key are dropped; each remaining key becomes one
                    // receiver holding all of that key's bills.
                    if (!TextUtils.isEmpty(entry.getKey())) {
                        SMSSendItemModel sendItemModel = new SMSSendItemModel(entry.getKey());
                        sendItemModel.setWaybills(entry.getValue());
                        initDatas.add(sendItemModel);
                    }
                }
            }
        }

        // Without a template nothing else is bound: the error dialog is shown and dismissing it
        // leaves the screen through doBack.
        if (mSMSTemplateModel == null) {
            showErrorMsgDlg();
            return;
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                        LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new LinearItemDecoration(LinearLayoutManager.VERTICAL, -1, 1));
        try {
            // On recreation the old items are reused and the number-marked branch below is
            // skipped, so initial arguments are not added twice.
            if (mAdapter != null) {
                List<SMSSendItemModel> oldItems = mAdapter.getItems();
                mAdapter = new SMSSendAdapter(getContext(), oldItems);
            } else {
                // In number-marked mode the initial receivers are replayed through acceptScan
                // after layout, which gives every bill its own item instead of one item per
                // mobile; the listeners set below are already attached by the time the Runnable
                // runs.
                if (isNumberMarked()) {
                    mAdapter = new SMSSendAdapter(getContext(), null);
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // adapter has finish measure,then add number to it
                            for (SMSSendItemModel model : initDatas) {
                                acceptScan(model.waybills);
                            }
                        }
                    });
                } else {
                    mAdapter = new SMSSendAdapter(getContext(), initDatas);
                }
            }
            // Applied on every path, including reuse, because each path creates a new adapter
            // object that starts without mode or listeners.
            mAdapter.setNumberMarkedMode(isNumberMarked());
            mAdapter.setOnDeleteItemListener(mOnDeleteItemListener);
            mAdapter.setOnNumberMarkListener(mOnNumberMarkListener);
            mAdapter.setOnRefreshListener(mOnRefreshListener);
            mAdapter.setOnDataChangedListener(mOnDataChangedListener);
            mRecyclerView.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getActivity().setTitle(R.string.sms_title);
        setHasOptionsMenu(true);
        // Needs mAdapter to exist, since the counter reads its item count.
        updateAddresseeCount();
        mTemplateView.setText(mSMSTemplateModel.getTemplateName());
        mAudioWaveView.setMirrorEnable(true);
        mAudioWaveView.setSpectrumNum(13);
        mAudioWaveView.setStartColor(Color.parseColor("#00D5FF"));
        mAudioWaveView.setStopColor(Color.parseColor("#2F32FF"));
        mAudioWaveView.setStrokeWidth(ScreenUtils.dpToPxInt(getContext(), 5.0F));
        // The serial bar is set up before the input bar; both rely on the template already being
        // known.
        initSerialBar();
        initInputBar();
    }

    /**
     * mInputPhoneMode defaults to true, so the typed-input layout is shown first; both switch
     * methods also call endSpeak(false), which resets the speak layout and stops any recognizer.
     */
    private void initInputBar() {
        if (mInputPhoneMode) {
            switchInputMode();
        } else {
            switchSpeakMode();
        }
        mInputPhone.addTextChangedListener(mTextWatcherPhoneInput);
        mInputPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean consumed = false;
                // Only the Done action is consumed, closing the keyboard; any other action returns
                // false and keeps its default handling.
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    closeSoftInput();
                    consumed = true;
                }
                return consumed;
            }
        });
        // All four views route to mOnClickListener, which dispatches on the view id.
        mImgSpeakPhone.setOnClickListener(mOnClickListener);
        mLayoutSpeakTips.setOnClickListener(mOnClickListener);
        mLayoutSpeakWave.setOnClickListener(mOnClickListener);
        mImgInputPhone.setOnClickListener(mOnClickListener);
    }

    private void setCurAction(@SMSSerialBarHelper.Action int action) {
        mCurAction = action;
    }

    public void setCurGroup(String group) {
        mCurGroup = group;
    }

    public void setCurOrder(int order) {
        mCurOrder = order;
    }

    private void updatePhoneErrorTips(boolean visible) {
        if (mPhoneErrorTips != null) {
            mPhoneErrorTips.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only validates and adds nothing: true when the text is non-empty and passes
     * RegexUtils.checkPhoneNumber, false otherwise.
     */
    private boolean addPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        if (!RegexUtils.checkPhoneNumber(phone)) {
            return false;
        }
        return true;
    }


    private void initSerialBar() {
        // In plain mode the bar is hidden and none of its listeners or watchers are attached.
        if (!isNumberMarked()) {
            mSerialBar.setVisibility(View.GONE);
            return;
        }
        mSerialBar.setVisibility(View.VISIBLE);
        mLayoutAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cycles increase -> decrease -> unchanged -> increase
                switch (mCurAction) {
                    case 1:
                        setCurAction(0);
                        break;
                    case 0:
                        setCurAction(2);
                        break;
                    case 2:
                        setCurAction(1);
                        break;
                    default:
                        break;
                }
                updateSerialBar();
            }
        });
        mLayoutGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One dialog row per entry of SMSSerialBarHelper.GROUPS; the row shows the group
                // followed by " -" and carries the bare group in extra for the callback.
                List<SmsSerialChooseDialogDialog.Data<String>> datas = new ArrayList<>();
                for (String group : SMSSerialBarHelper.GROUPS) {
                    SmsSerialChooseDialogDialog.Data<String> data = new SmsSerialChooseDialogDialog.Data<String>();
                    data.extra = group;
                    data.content = group + " -";
                    datas.add(data);
                }
                final SmsSerialChooseDialogDialog dialog = new SmsSerialChooseDialogDialog<String>();
                dialog.setDatas(datas);
                dialog.setCallback(new SmsSerialChooseDialogDialog.Callback<String>() {
                    @Override
                    public void onItemClick(SmsSerialChooseDialogDialog.Data<String> stringData) {
                        dialog.hideDialog();
                        final String group = stringData.extra;
                        // Picking the group that is already current changes nothing.
                        if (!EqualUtil.equalString(group, mCurGroup)) {
                            // With items present the user is asked whether to restamp them all:
                            // yes sets the group on every item and refreshes, no only changes the
                            // group used for later items. Request code 100 ties the callbacks to
                            // this dialog.
                            if (mAdapter.getItemCount() > 0) {
                                showConfirmDlgV2("提醒", "同时更新全部录入数据的编号吗？", "确认", "取消",
                                                new ConfirmDialogFragmentV2.OnConfirmClickListener() {
                                                    @Override
                                                    public void onClickYes(int requestCode) {
                                                        if (requestCode == 100) {
                                                            setCurGroup(group);
                                                            List<SMSSendItemModel> items = mAdapter.getItems();
                                                            for (SMSSendItemModel model : items) {
                                                                model.group = group;
                                                            }
                                                            updateSerialBar();
                                                            mAdapter.refresh();
                                                        }
                                                    }

                                                    @Override
                                                    public void onClickNo(int requestCode) {
                                                        if (requestCode == 100) {
                                                            setCurGroup(group);
                                                            updateSerialBar();
                                                        }
                                                    }
                                                }, 100);
                            } else {
                                // With no items there is nothing to ask about, so the group is
                                // applied straight away.
                                setCurGroup(group);
                                List<SMSSendItemModel> items = mAdapter.getItems();
                                for (SMSSendItemModel model : items) {
                                    model.group = group;
                                }
                                updateSerialBar();
                                mAdapter.refresh();
                            }
                        }
                    }
                });
                dialog.show(getFragmentManager(), SMSSendFragment.class.getSimpleName());
            }
        });
        mOrderInput.addTextChangedListener(mTextWatcherSerial);
        mOrderInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus with a blank field the order resets to 1, so the field never
                // stays empty; a field emptied by mTextWatcherSerial ends here too.
                if (!hasFocus) {
                    String text = null;
                    if (mOrderInput != null && mOrderInput.getEditableText() != null) {
                        text = mOrderInput.getEditableText().toString();
                    }
                    if (text == null || text.trim().length() == 0) {
                        setCurOrder(1);
                        updateSerialBar();
                    }

                }
            }
        });
        updateSerialBar();
    }

    /**
     * Renders the current action, group and order into the bar; the action label follows the same
     * 1, 0, 2 values as onAddItem.
     */
    private void updateSerialBar() {
        if (!isNumberMarked()) {
            return;
        }
        switch (mCurAction) {
            case 1:
                mActionInput.setText("增加");
                break;
            case 0:
                mActionInput.setText("减少");
                break;
            case 2:
                mActionInput.setText("不变");
                break;
            default:
                break;
        }
        // A none group gets its own label, a valid group is shown as the group plus " -", anything
        // else as a lone "-".
        if (SMSSerialBarHelper.isGroupNone(mCurGroup)) {
            mGroupInput.setText("无");
        } else if (SMSSerialBarHelper.isGroupValid(mCurGroup)) {
            mGroupInput.setText(mCurGroup + " -");
        } else {
            mGroupInput.setText("-");
        }
        // An invalid mCurOrder only shows "1" in the field; mCurOrder itself is not changed here.
        if (SMSSerialBarHelper.isOrderValid(mCurOrder)) {
            updateOrderInput("" + mCurOrder);
        } else {
            updateOrderInput("1");
        }
    }

    /**
     * Setting the same text again fires mTextWatcherPhoneInput, so the error tip and the 11-digit
     * check are re-run on the current contents when returning to input mode.
     */
    private void updatePhoneInput() {
        if (mInputPhone != null) {
            mInputPhone.setText(mInputPhone.getText());
        }
    }

    /**
     * setText here fires mTextWatcherSerial, which is why that watcher carries a skip flag; the
     * cursor is then moved to the end of the new text.
     */
    private void updateOrderInput(String text) {
        if (mOrderInput != null) {
            if (text != null) {
                text.trim();
            }
            mOrderInput.setText(text);
            try{
                mOrderInput.setSelection(mOrderInput.getEditableText().toString().length());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    // Accepts orders in 1..9999; otherwise drops the last typed character.
    // The flag skips the callback caused by our own setText.
    private TextWatcher mTextWatcherSerial = new TextWatcher() {
        // Set just before this watcher rewrites the field itself, so the one onTextChanged caused
        // by that setText is skipped and the flag cleared. E.g. typing "12345": 12345 is above
        // 9999, so the last character is dropped and "1234" is written back without re-checking.
        private volatile boolean mIgnoreAutoUpdate = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mIgnoreAutoUpdate) {
                mIgnoreAutoUpdate = false;
                return;
            }
            // Text that fails to parse, such as empty text, keeps initialized false and is
            // shortened like an out-of-range value. E.g. "0" parses but is below 1, so the field
            // becomes empty and the focus listener later resets it to 1.
            int order = 1;
            boolean initialized = false;
            try {
                order = Integer.parseInt(s + "");
                if (order >= 1 && order <= 9999) {
                    initialized = true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            mIgnoreAutoUpdate = true;
            if (!initialized) {
                try {
                    if (s.length()>=1) {
                        s = s.subSequence(0, s.length() - 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                updateOrderInput(s + "");
            } else {
                // A valid value such as "25" becomes mCurOrder and is written back, which also
                // moves the cursor to the end.
                setCurOrder(order);
                updateOrderInput(mCurOrder + "");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher mTextWatcherPhoneInput = new TextWatcher() {

        // The trimmed text from the previous call, used to tell growth from deletion so only newly
        // typed characters are played.
        private String mLastText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = (editable != null ? editable.toString().trim() : null);
            if (text != null && text.length() > 0) {
                int lastLength = (mLastText != null ? mLastText.length() : 0);
                if (text.length() > lastLength) {
                    // 播放数字
                    SMSSerialBarHelper.play(text.substring(text.length() - 1, text.length()));
                }
            }
            mLastText = text;
            // Exactly 11 characters triggers the check. A valid number clears the field first,
            // which re-enters this method with empty text and hides the tip, then adds the number
            // and plays the success sound after 300 ms; an invalid one shows the tip and plays the
            // warning instead.
            if (text != null && 11 == text.length()) {
                final boolean successAdded = addPhone(text);
                if (successAdded) {
                    mInputPhone.setText("");
                    addNewPhoneNum(text);
                    mInputPhone.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playSuccess();
                        }
                    }, 300);
                } else {
                    updatePhoneErrorTips(true);
                    mInputPhone.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playWarn();
                        }
                    }, 300);
                }
            } else {
                // Any length other than 11 hides the tip, so it disappears as soon as a character
                // is deleted.
                updatePhoneErrorTips(false);
            }
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        // Stops recognition in speak mode so the recognizer does not keep running while the screen
        // is paused.
        restoreNormalSpeakIfPossibile();
    }

    private boolean isNumberMarked() {
        // False whenever the template is missing, so callers reached before or without a template
        // fall back to plain mode.
        return (mSMSTemplateModel != null && mSMSTemplateModel.isNumberMarked());
    }

    /**
     * Dismissing this dialog in any way leaves the screen through doBack, since the screen cannot
     * work without a template.
     */
    private void showErrorMsgDlg() {
        MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
        messageDialogFragment.setArguments(MessageDialogFragment.genArguments("错误", "无短信模板"));
        messageDialogFragment.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                doBack();
            }
        });
        messageDialogFragment.show(getFragmentManager(), "");
    }

    @Override
    protected void registerView(View rootView,Bundle savedInstanceState) {
        super.registerView(rootView,savedInstanceState);
        // These three views share mOnClickListener with the input-bar views wired in initInputBar.
        mScanWayBillView.setOnClickListener(mOnClickListener);
        mImportWayBillView.setOnClickListener(mOnClickListener);
        mSendView.setOnClickListener(mOnClickListener);
    }

    private SMSSendAdapter.OnDeleteItemListener mOnDeleteItemListener = new SMSSendAdapter.OnDeleteItemListener() {

        @Override
        public void onDelete(int position, final SMSSendItemModel item) {
            // Request code 101 ties the answer to this dialog; only yes removes the item.
            showConfirmDlgV2("提醒", "确认删除？", "确认", "取消", new ConfirmDialogFragmentV2.OnConfirmClickListener() {
                @Override
                public void onClickYes(int requestCode) {
                    if (requestCode == 101) {
                        deleteReceiver(item);
                    }
                }

                @Override
                public void onClickNo(int requestCode) {
                }
            }, 101);
        }
    };

    private SMSSendAdapter.OnNumberMarkListener mOnNumberMarkListener = new SMSSendAdapter.OnNumberMarkListener() {
        @Override
        public void onDecreaseClick(SMSSendItemModel item) {
            // The order moves by one and is clamped to 1..9999, e.g. decreasing an item at 1
            // leaves it at 1, increasing one at 9999 leaves it at 9999.
            int newOrder = item.order - 1;
            if (newOrder < 1) {
                item.order = 1;
            } else if (newOrder > 9999) {
                item.order = 9999;
            } else {
                item.order = newOrder;
            }
            mAdapter.refresh();
        }

        @Override
        public void onIncreaseClick(SMSSendItemModel item) {
            int newOrder = item.order + 1;
            if (newOrder < 1) {
                item.order = 1;
            } else if (newOrder > 9999) {
                item.order = 9999;
            } else {
                item.order = newOrder;
            }
            mAdapter.refresh();
        }

        @Override
        public void onMobileClick(SMSSendItemModel item) {
        }
    };

    private SMSSendAdapter.OnDataChangedListener mOnDataChangedListener = new SMSSendAdapter.OnDataChangedListener() {
        @Override
        public void onAddItem(SMSSendItemModel item, boolean fromAdapter) {
            // Stamping runs only when fromAdapter is true and the template is number-marked; the
            // item takes the current group and order, then the current order steps by the action.
            if (fromAdapter) {
                if (isNumberMarked()) {
                    item.group = mCurGroup;
                    item.order = mCurOrder;
                    int newOrder = mCurOrder;
                    // Case 2 and any unknown action fall through to no change, so the next item
                    // gets the same order.
                    switch (mCurAction) {
                        case 1:
                            newOrder++;
                            break;
                        case 0:
                            newOrder--;
                            break;
                        case 2:
                        default:
                            break;
                    }
                    // Stepping out of 1..9999 clamps and shows a toast. E.g. action 0 with order 1
                    // gives 0, so the order stays 1 and the minimum toast appears; action 1 with
                    // order 7 stamps 7 and moves on to 8.
                    if (newOrder < 1) {
                        setCurOrder(1);
                        CNToast.showLong(Config.sContext, "已到达最小数");
                    } else if (newOrder > 9999) {
                        setCurOrder(9999);
                        CNToast.showLong(Config.sContext, "已到达最大数");
                    } else {
                        setCurOrder(newOrder);
                    }
                    // Redraws the bar so the order field shows the next value to be stamped.
                    updateSerialBar();
                }
            }
        }

        @Override
        public void onRemoveItem(SMSSendItemModel item, boolean fromAdapter) {
        }
    };

    private SMSSendAdapter.OnRefreshListener mOnRefreshListener = new SMSSendAdapter.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // refresh all items group info
            if (isNumberMarked()) {
                SMSSendItemGroupHelper helper = new SMSSendItemGroupHelper();
                helper.group(mAdapter.getItems());
            }
        }
    };

    /**
     * Called only after the delete confirmation; the counter and send button are updated right
     * after the removal.
     */
    private void deleteReceiver(SMSSendItemModel item) {
        if (item == null) {
            return;
        }
        mAdapter.removeItem(item, true);
        updateAddresseeCount();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each branch logs a tracker click carrying number_marked before acting; the send
            // click also logs the current action, group and order.
            int id = v.getId();
            if (id == R.id.tv_sms_import) {
                Tracker.getInstance().click(new NodeClick("Click_CN_import_undispatch").addParam("number_marked",
                                isNumberMarked()));
                importWayBill();
            } else if (id == R.id.tv_sms_scan_waybill) {
                Tracker.getInstance().click(new NodeClick("Click_CN_scan").addParam("number_marked",
                                isNumberMarked()));
                scanWayBill();
            } else if (id == R.id.img_speak_phone) {
                Tracker.getInstance().click(new NodeClick("Click_CN_audio_input").addParam("number_marked",
                                isNumberMarked()));
                switchSpeakMode();
            } else if (id == R.id.img_input_phone) {
                Tracker.getInstance().click(new NodeClick("Click_CN_manual_input").addParam("number_marked",
                                isNumberMarked()));
                switchInputMode();
            } else if (id == R.id.layout_speak_tips) {
                Tracker.getInstance().click(new NodeClick("Click_CN_audio_wave_start").addParam(
                                "number_marked", isNumberMarked()));
                startSpeak(true);
            } else if (id == R.id.layout_speak_wave) {
                Tracker.getInstance().click(new NodeClick("Click_CN_audio_wave_stop").addParam("number_marked",
                                isNumberMarked()));
                endSpeak(true);
            } else if (id == R.id.b_send_sms) {
                Tracker.getInstance().click(new NodeClick("Click_CN_send").addParam("sms_action", mCurAction)
                                .addParam("sms_group", mCurGroup).addParam("sms_order", mCurOrder)
                                .addParam("number_marked", isNumberMarked()));
                sendMessage();
            } else if (id == R.id.tv_sms_template_title) {
                Tracker.getInstance().click(new NodeClick("Click_CN_reselect").addParam("number_marked",
                                isNumberMarked()));
                reselectSMSTemplate();
            }
        }
    };

    private void reselectSMSTemplate() {
        // nothing
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_sms_send_detail";
    }

    /**
     * Inner class so recognition callbacks can reach the fragment's adapter, wave view and speak
     * state directly.
     */
    private class SMSSendVoiceHolder extends RealTimeVoiceHolder {

        /**
         * Time of the last waveform update, used to throttle updates to one per 100 ms.
         */
        private long mVoiceLastUpdate = 0;
        /**
         * Offset into all recognized text so far up to which phone numbers have already been
         * taken; reset to 0 each time recognition starts.
         */
        private int mLastRecognizingIndex;

        @Override
        public boolean startRecognizing() {
            return super.startRecognizing();
        }

        @Override
        public void stopRecognizing() {
            super.stopRecognizing();
        }

        @Override
        protected void onStartRecognizing(NlsClient client) {
            mLastRecognizingIndex = 0;
            super.onStartRecognizing(client);
        }

        @Override
        public void onRecognizingSuccess(Map<Integer, Result> results, int sentenceId, String text) {
            // Any exception from handling a partial result is swallowed so recognition callbacks
            // keep running.
            try {
                handleResult(results, sentenceId, text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * First tries only the newest sentence text; on a match, the consumed offset becomes the
         * lengths of the other sentences plus the match end inside this one. E.g. an earlier
         * result of length 5 and a match ending at 11 in the current sentence give 16.
         */
        public boolean handleResult(Map<Integer, Result> results, int sentenceId, String newText) throws Exception {
            boolean handled = false;
            int lastIndex = addNewPhoneNum(newText);
            if (lastIndex >= 0) {
                int offset = 0;
                for (Map.Entry<Integer, Result> entry : results.entrySet()) {
                    Result result = entry.getValue();
                    if (result.getSentenceId() == sentenceId) {
                        offset += lastIndex;
                    } else {
                        offset += result.getText().length();
                    }
                }
                mLastRecognizingIndex = offset;
                handled = true;
            } else {
                // retry on the text recognized after the last matched position
                StringBuilder handling = new StringBuilder();
                // Rebuilds the text after mLastRecognizingIndex in map order. E.g. with index 16
                // and results of length 10 and 12: the first ends before 16 and is skipped (offset
                // 10), the second contributes its text from 6 on; later results are appended
                // whole.
                int offset = 0;
                for (Map.Entry<Integer, Result> entry : results.entrySet()) {
                    Result result = entry.getValue();
                    if (result.getText().length() + offset < mLastRecognizingIndex) {
                        offset += result.getText().length();
                        continue;
                    } else if (offset < mLastRecognizingIndex) {
                        int start = mLastRecognizingIndex - offset;
                        if (start < 0) {
                            start = 0;
                        }
                        offset += result.getText().length();
                        handling.append(result.getText().substring(start));
                    } else {
                        handling.append(result.getText());
                    }
                }
                // A match in the stitched text advances the consumed offset by its end, since that
                // text starts at the old offset.
                lastIndex = addNewPhoneNum(handling.toString());
                if (lastIndex >= 0) {
                    mLastRecognizingIndex += lastIndex;
                    handled = true;
                }
            }
            return handled;
        }

        @Override
        public void onVoiceData(short[] buffer, int length) {
            // Wave data is drawn only while the wave layout is visible, which isSpeaking uses as
            // the speaking state.
            if (!isSpeaking()) {
                return;
            }
            long cur = System.currentTimeMillis();
            if (cur - mVoiceLastUpdate > 100) {
                byte[] bytes = new byte[length];
                // The cast keeps the low 8 bits of each sample, e.g. 0x0123 becomes 0x23, before
                // the bytes are given to updateFFT.
                for (int i = 0; i < length; i++) {
                    bytes[i] = (byte)(buffer[i]);
                }
                mAudioWaveView.updateFFT(bytes);
                mVoiceLastUpdate = cur;
            }
        }

        @Override
        public void onVoiceVolume(int volume) {
            try{
                // Exceptions from the wave view are swallowed so volume callbacks cannot end
                // recognition.
                mAudioWaveView.setVoiceVolume(volume);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected void onStopRecognizing(NlsClient client) {
            super.onStopRecognizing(client);
            // Once recognition stops, the speak layout returns to its tip state if the screen is
            // still in speak mode.
            restoreNormalSpeakIfPossibile();
        }
    }

    private SMSSendVoiceHolder getNewVoiceHolder() {
        // A fresh holder is created and initialized on every start instead of restarting the
        // previous one.
        SMSSendVoiceHolder holder = new SMSSendVoiceHolder();
        holder.init(getContext(), "nls-service-shurufa16khz");
        return holder;
    }

    @Override
    public void onLoading(Object bizCtx, int what) {
        // Only the send request shows the busy state; showBusyDelay(false) in onHandlerResult and
        // onError clears it.
        if (what == WHAT_SEND_MESSAGE) {
            showBusyDelay(true);
        }
    }

    @Override
    public void onHandlerResult(Object bizCtx, int what, Object object) {
        if (what == WHAT_SEND_MESSAGE) {
            showBusyDelay(false);
            // The result object is cast to SendMessageResponse: a success toast leaves the screen
            // through doBack, a reported failure shows the server message, and a response without
            // data asks the user to retry.
            SendMessageResponse response = (SendMessageResponse)object;
            if (response.getData() != null && response.getData().getData() != null) {
                SendMessageResponse.SendResult result = response.getData().getData();
                if (result.isSendSuccess()) {
                    showInfoToast("发送成功");
                    doBack();
                } else {
                    showInfoToast(result.getMessage());
                }
            } else {
                showInfoToast("发送失败，请重试");
            }
        }

    }

    @Override
    public void onError(Object bizCtx, int what, String systemErrorMsg, AsynEventException asynEventException) {

        if (what == WHAT_SEND_MESSAGE) {
            showBusyDelay(false);
            // The message shown is taken from the failed request's exception by
            // getMtopResponseMessage.
            showInfoToast(getMtopResponseMessage(asynEventException));
        }

    }

    private void importWayBill() {
        // Speech is stopped first so recognition does not continue behind the import screen, whose
        // list of BillItemGroup comes back in onFragmentResult.
        restoreNormalSpeakIfPossibile();
        showFragmentForResult(new SMSImportWaybillsFragment(), true, true, REQUEST_IMPORT_WAYBILLS);
    }

    private void scanWayBill() {
        restoreNormalSpeakIfPossibile();
        // Plain mode gets a scan list back through onFragmentResult; number-marked mode opens a
        // serial scanner given this fragment, so it can add bills one at a time, e.g. through
        // scanSerialWaybill.
        if (!isNumberMarked()) {
            showFragmentForResult(new SMSScanFragment(), true, true, REQUEST_SCAN);
        } else {
            SMSScanSerialFragment fragment = new SMSScanSerialFragment();
            fragment.setSmsSendFragment(this);
            showFragment(fragment, true, true);
        }
    }

    // 手动编辑号码
    private boolean mInputPhoneMode = true;

    private void switchInputMode() {
        // Speech is stopped without a sound, and updatePhoneInput re-checks whatever text was left
        // in the field.
        mInputPhoneMode = true;
        mLayoutInputPhoneNum.setVisibility(View.VISIBLE);
        mLayoutSpeakPhoneNum.setVisibility(View.GONE);
        endSpeak(false);
        updatePhoneInput();
    }

    private void switchSpeakMode() {
        mInputPhoneMode = false;
        mLayoutInputPhoneNum.setVisibility(View.GONE);
        mLayoutSpeakPhoneNum.setVisibility(View.VISIBLE);
        endSpeak(false);
        // The typed-input error tip is hidden because that input is not visible in speak mode.
        updatePhoneErrorTips(false);
    }

    /**
     * Speaking state is read from the wave layout's visibility, not from the voice holder, so
     * startSpeak and endSpeak must change both together.
     */
    private boolean isSpeaking() {
        if (mLayoutSpeakWave != null) {
            return (mLayoutSpeakWave.getVisibility() == View.VISIBLE);
        } else {
            return false;
        }
    }

    private void startSpeak(boolean needVoiceTips) {
        if (needVoiceTips) {
            playSound(SPEECH_ACTION_FILE_NAME,true);
        }
        // The wave layout is made visible before recognition starts so onVoiceData's isSpeaking
        // check passes once audio arrives; if starting fails, startRecognizing reverts the layout.
        mLayoutSpeakTips.setVisibility(View.GONE);
        mLayoutSpeakWave.setVisibility(View.VISIBLE);
        startRecognizing();
    }

    private void endSpeak(boolean needVoiceTips) {
        if (needVoiceTips) {
            playSound(SPEECH_ACTION_FILE_NAME,true);
        }
        // Shows the start tip again and stops the current holder, if any; also used to reset the
        // layout when switching modes.
        mLayoutSpeakTips.setVisibility(View.VISIBLE);
        mLayoutSpeakWave.setVisibility(View.GONE);
        stopRecognizing();
    }

    private void restoreNormalSpeakIfPossibile() {
        // Acts only in speak mode; in input mode the speak layout is hidden and nothing is
        // listening.
        if (!mInputPhoneMode) {
            endSpeak(false);
        }
    }

    private void sendMessage() {
        // With no receivers only a toast is shown and no confirmation dialog opens.
        if (mAdapter.getItemCount() < 1) {
            showInfoToast(getString(R.string.sms_send_no_receiver));
            return;
        }

        MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
        // The dialog title carries the receiver count and the body shows the template preview;
        // only the OK button leads to doSendSMS.
        messageDialogFragment.setArguments(MessageDialogFragment.genArguments(getString(
                        R.string.sms_send_confirm, mAdapter.getItemCount()), mSMSTemplateModel
                        .getTmplContPreview() + ""));
        messageDialogFragment.setButtomText("取消", "确定");
        messageDialogFragment.setOnOKClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UTUtils.controlEvent(mUTAnnotation,"confirm_click");
                doSendSMS();
            }
        });
        messageDialogFragment.show(getFragmentManager(), "");
    }

    private void doSendSMS() {
        List<SendMessageRequest.SendModel> receivers = new ArrayList<>();
        List<SMSSendItemModel> items = mAdapter.getItems();
        // One SendModel per item. The first non-null bill supplies the receiver name and supplier
        // code and creates the id list, and every non-null bill adds its bill number; an item with
        // no non-null bills sends the phone alone.
        for (SMSSendItemModel item : items) {
            String phoneNO = item.mobile;
            List<BillItem> billItems = item.waybills;
            final SendMessageRequest.SendModel model = new SendMessageRequest.SendModel();
            model.setReceiverPhone(phoneNO);
            if (billItems != null && billItems.size() > 0) {
                boolean first = true;
                for (BillItem billItem : billItems) {
                    if (billItem == null) {
                        continue;
                    }
                    if (first) {
                        first = false;
                        model.setReceiverName(billItem.getName());
                        model.setUpPackageIds(new ArrayList<String>());
                        model.setSupplierCode(billItem.getSupplierCode());
                    }
                    model.getUpPackageIds().add(billItem.getBillNO());
                }
            }
            // The parcel number is the order alone for a none group, otherwise group, "-" and
            // order, e.g. group "17" and order 5 give "17-5".
            if (isNumberMarked()) {
                String parcelQueueNum = (SMSSerialBarHelper.isGroupNone(item.group) ? (item.order + "") : (item.group
                                + "-" + item.order));
                model.setParcelNumber(parcelQueueNum);
            }
            receivers.add(model);
        }
        final SMSDataMgr mgr = SMSDataMgr.instance();
        // The request is tagged WHAT_SEND_MESSAGE with this fragment as receiver, so the outcome
        // arrives in onLoading, onHandlerResult and onError.
        mgr.sendMessage(WHAT_SEND_MESSAGE, this, mSMSTemplateModel.getTemplateId() + "", receivers);
    }

    private void startRecognizing() {
        // A second start while one holder is still recognizing is ignored rather than creating a
        // parallel one.
        if (mXVoiceHolder != null && mXVoiceHolder.isRecognizing()) {
            return;
        }
        mXVoiceHolder = getNewVoiceHolder();
        // On failure the user gets a toast and the speak layout is reverted, so the wave layout
        // does not claim that recognition is running.
        if (!mXVoiceHolder.startRecognizing()) {
            showInfoToast("语音启动失败");
            restoreNormalSpeakIfPossibile();
        }
    }

    private void stopRecognizing() {
        if (mXVoiceHolder != null) {
            mXVoiceHolder.stopRecognizing();
        }
    }

    private void acceptScan(List<BillItem> billItems) {
        // Null or empty input returns before anything changes, so no refresh happens.
        if (billItems == null || billItems.size() <= 0) {
            return;
        }
        // Bills are skipped when null, without bill number, or with an empty or invalid phone.
        // Plain mode merges by mobile: an existing receiver gets the bill unless a bill with the
        // same number is there, a new mobile gets a new receiver with its phone obscured.
        if (!isNumberMarked()) {
            boolean update = false;
            for (BillItem item : billItems) {
                if (item == null || TextUtils.isEmpty(item.getBillNO())) {
                    continue;
                }
                if (TextUtils.isEmpty(item.getPhoneNO())) {
                    continue;
                }
                String phoneNO = item.getPhoneNO();
                if (!RegexUtils.checkPhoneNumber(phoneNO)) {
                    continue;
                }
                if (mAdapter.containsMobile(phoneNO)) { // 包含这个号码
                    List<BillItem> waybills = mAdapter.getItemByMobile(phoneNO).waybills;
                    boolean exist = false;
                    for (BillItem waybill : waybills) {
                        String billNo = item.getBillNO();
                        if (EqualUtil.equalString(billNo, waybill.getBillNO())) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        waybills.add(item);
                    }
                } else {
                    SMSSendItemModel receiver = new SMSSendItemModel(phoneNO);
                    receiver.setWaybills(item);
                    receiver.obscurePhone = true;
                    mAdapter.addItem(receiver, false);
                }
                // Reached even when the bill was already present, so any valid bill causes one
                // refresh at the end.
                update = true;
            }
            if (update) {
                mAdapter.refresh();
                updateAddresseeCount();
            }
        } else {
            // Number-marked mode gives every valid bill its own receiver with no duplicate check,
            // so the same mobile can appear several times with different serial numbers.
            boolean update = false;
            for (BillItem item : billItems) {
                if (item == null || TextUtils.isEmpty(item.getBillNO())) {
                    continue;
                }
                if (TextUtils.isEmpty(item.getPhoneNO())) {
                    continue;
                }
                String phoneNO = item.getPhoneNO();
                if (!RegexUtils.checkPhoneNumber(phoneNO)) {
                    continue;
                }
                SMSSendItemModel receiver = new SMSSendItemModel(phoneNO);
                receiver.setWaybills(item);
                receiver.obscurePhone = true;
                mAdapter.addItem(receiver, false);
                update = true;
            }
            if (update) {
                mAdapter.refresh();
                updateAddresseeCount();
            }
        }
    }

    /**
     * State codes follow the checks in order: 1 null bill, 2 empty bill number, 3 empty phone, 4
     * invalid phone, 5 already present, 0 added.
     */
    public SMSSerialBarHelper.SerialSmsResult scanSerialWaybill(BillItem billItem) {
        SMSSerialBarHelper.SerialSmsResult result = new SMSSerialBarHelper.SerialSmsResult(0);
        if (billItem == null) {
            result.state = 1;
            return result;
        }
        if (TextUtils.isEmpty(billItem.getBillNO())) {
            result.state = 2;
            return result;
        }
        if (TextUtils.isEmpty(billItem.getPhoneNO())) {
            result.state = 3;
            return result;
        }
        String mobile = billItem.getPhoneNO();
        if (!RegexUtils.checkPhoneNumber(mobile)) {
            result.state = 4;
            return result;
        }
        SMSSendItemModel item = new SMSSendItemModel(mobile);
        item.obscurePhone = true;
        item.setWaybills(billItem);
        // A duplicate, as judged by the adapter's findRepeatItem, is not added; its existing group
        // and order are returned so the caller can report them.
        SMSSendItemModel repeat = mAdapter.findRepeatItem(item);
        if (repeat != null) {
            result.state = 5;
            result.group = repeat.group;
            result.order = repeat.order;
            return result;
        }
        mAdapter.addItem(item, false);
        result.state = 0;
        // Group and order are read after addItem, so any values set during the add are the ones
        // reported.
        result.group = item.group;
        result.order = item.order;
        mAdapter.refresh();
        updateAddresseeCount();
        return result;
    }

    private void acceptImportWaybills(List<BillItemGroup> billItemGroups) {
        if (billItemGroups == null || billItemGroups.size() <= 0) {
            return;
        }
        // Plain mode works per group and its mobile: groups with an invalid mobile are skipped.
        // For a known mobile only bills with a non-empty number not already held are appended, and
        // a group adding nothing does not count as a change.
        if (!isNumberMarked()) {
            boolean update = false;
            for (BillItemGroup group : billItemGroups) {
                if (group == null) {
                    continue;
                }

                String mobile = group.getPhoneNO();
                if (!RegexUtils.checkPhoneNumber(mobile)) {
                    continue;
                }
                if (mAdapter.containsMobile(mobile)) { // 包含这个号码
                    if (null == group.getBillItems()) {
                        continue;
                    }
                    List<BillItem> oldItems = mAdapter.getItemByMobile(mobile).waybills;
                    List<BillItem> addBillItems = new ArrayList<>();
                    for (BillItem billItem : group.getBillItems()) {
                        String newbillNO = billItem.getBillNO();
                        if (TextUtils.isEmpty(newbillNO)) {
                            continue;
                        }
                        boolean exist = false;
                        for (BillItem oldItem : oldItems) {
                            String oldBillNO = oldItem.getBillNO();
                            if (oldBillNO.equals(newbillNO)) {
                                exist = true;
                                break;
                            }
                        }
                        if (!exist) {
                            addBillItems.add(billItem);
                        }
                    }
                    if (addBillItems.size() > 0) {
                        oldItems.addAll(addBillItems);
                    } else {
                        continue;
                    }
                } else {
                    // A new mobile takes the group's whole bill list as one receiver.
                    SMSSendItemModel receiver = new SMSSendItemModel(mobile);
                    receiver.setWaybills(group.getBillItems());
                    receiver.obscurePhone = true;
                    mAdapter.addItem(receiver, false);
                }
                update = true;
            }

            if (update) {
                mAdapter.refresh();
                updateAddresseeCount();
            }
        } else {
            // Number-marked mode ignores the group's mobile and uses each bill's own phone, adding
            // one receiver per bill with a valid phone.
            boolean update = false;
            for (BillItemGroup group : billItemGroups) {
                if (group == null) {
                    continue;
                }
                List<BillItem> billItems = group.getBillItems();
                if (billItems == null) {
                    continue;
                }
                for (BillItem item : billItems) {
                    String mobile = item.getPhoneNO();
                    if (!RegexUtils.checkPhoneNumber(mobile)) {
                        continue;
                    }
                    SMSSendItemModel receiver = new SMSSendItemModel(mobile);
                    receiver.setWaybills(item);
                    receiver.obscurePhone = true;
                    mAdapter.addItem(receiver, false);
                    update = true;
                }
            }
            if (update) {
                mAdapter.refresh();
                updateAddresseeCount();
            }
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object value) {
        // The value's type depends on the request code, so each case casts it differently; only
        // RESULT_OK with a non-null value is used.
        switch (requestCode) {
            case REQUEST_IMPORT_WAYBILLS:
                if (Activity.RESULT_OK == resultCode && value != null) {
                    List<BillItemGroup> billItemList = (List<BillItemGroup>)value;
                    acceptImportWaybills(billItemList);
                }
                break;
            case REQUEST_SCAN:
                if (Activity.RESULT_OK == resultCode && value != null) {
                    List<BillItem> billItems = (List<BillItem>)value;
                    acceptScan(billItems);
                }
                break;
            case REQUEST_INPUT_MOBILE:
                if (Activity.RESULT_OK == resultCode && value != null) {
                    // Each returned string goes through addNewPhoneNum, which may find zero, one
                    // or several numbers in it.
                    List<String> mobiles = (List<String>)value;
                    if (mobiles.size() > 0) {
                        for (String mobile : mobiles) {
                            addNewPhoneNum(mobile);
                        }
                    }
                }
            default:
                break;
        }
    }


    // return: lastIndex
    private int addNewPhoneNum(String newText) {
        // Returns -1 for empty text, no match, or a missing adapter; otherwise the largest match
        // end, which the voice handler uses to advance its consumed offset.
        if (TextUtils.isEmpty(newText)) {
            return -1;
        }
        int lastIndex = -1;
        List<RegexUtils.RegexResult> phones = RegexUtils.queryPhoneNumber(newText);
        if (phones == null || phones.size() < 1) {
            return lastIndex;
        }
        if (mAdapter != null) {
            boolean update = false;
            for (RegexUtils.RegexResult r : phones) {
                if (r.getEnd() > lastIndex) {
                    lastIndex = r.getEnd();
                }
                // Plain mode skips mobiles already present; number-marked mode adds every match,
                // duplicates included, each as its own item.
                if (!isNumberMarked()) {
                    if (mAdapter.containsMobile(r.getVaule())) {
                        continue;
                    } else {
                        SMSSendItemModel item = new SMSSendItemModel(r.getVaule());
                        mAdapter.addItem(item, false);
                    }
                } else {
                    SMSSendItemModel item = new SMSSendItemModel(r.getVaule());
                    mAdapter.addItem(item, false);
                }
                update = true;
            }
            // Refresh and counter update run once after the loop, only if something was added.
            if (update) {
                mAdapter.refresh();
                updateAddresseeCount();
            }
        }

        return lastIndex;
    }

    @Override
    public boolean onBackPressed() {
        // While speaking, back only stops speech and is consumed; the screen stays open.
        if (isSpeaking()) {
            restoreNormalSpeakIfPossibile();
            return true;
        }
        setResult(Activity.RESULT_CANCELED, null);
        return super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            // The home button sets the same cancelled result as back before the base class handles
            // it.
            setResult(Activity.RESULT_CANCELED, null);
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateAddresseeCount() {
        int count = mAdapter.getItemCount();
        mAddresseeCountView.setText(getString(R.string.sms_waybill_count, count));
        // The send button is shown only while at least one receiver exists.
        mSendView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public Boolean handleOnKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through exitDialog so entered receivers are not dropped without a
        // confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return exitDialog();
        } else {
            return super.handleOnKeyDown(keyCode, event);
        }
    }

    @Override
    public Boolean handleBackMenu() {
        return exitDialog();
    }

    private Boolean exitDialog() {
        // With items present a confirmation with request code 102 is shown and true is returned as
        // handled; doBack runs only on yes. Without items null is returned, leaving the decision
        // to the caller.
        if (mAdapter.getItemCount() > 0) {
            showConfirmDlgV2("提醒", "数据将清除，确认退出？", "确认", "取消", new ConfirmDialogFragmentV2.OnConfirmClickListener() {
                @Override
                public void onClickYes(int requestCode) {
                    if (requestCode == 102) {
                        doBack();
                    }
                }

                @Override
                public void onClickNo(int requestCode) {

                }
            }, 102);
            return true;
        } else {
            return null;
        }
    }


}
