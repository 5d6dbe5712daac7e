/*
 * Wraps an Activity's NFC foreground dispatch. The constructor looks up the default adapter only
 * when NFC is required. initNfc checks support and enabled state, then builds the pending intent,
 * intent filters and tech lists, and enableForegroundDispatch and disableForegroundDispatch pass
 * these to the adapter. When a tag arrives, the activity hands its intent to onNewIntent here,
 * which wraps the tag in a TagReader. initNfc has to succeed before enableForegroundDispatch,
 * because the dispatch uses the fields it fills.
 */
package com.milavan.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.util.Log;

public class NfcReaderService {
	/**
	 * Result codes returned by initNfc; only NFC_SUCCESS means the dispatch fields were built.
	 */
	public static final int NFC_SUCCESS = 0;
	public static final int NFC_NOT_SUPPORT = -1;
	public static final int NFC_NOT_OPEN   = -2;
	public static final int NFC_NOT_NEED   = -3;
	
	private Activity activity;
	private NfcAdapter nfcAdapter;
	private PendingIntent mPendingIntent;
	private IntentFilter[] mFilters;
	private String[][] mTechLists;
	private String dataType;
	private String packageName;
	private boolean mRequired;
	
	public NfcReaderService(Activity activity) {
		this(activity, true);
	}

	public NfcReaderService(Activity activity, boolean required) {
		this.activity = activity;
		this.dataType = "*/*";
		this.packageName = activity.getPackageName();
		this.mRequired = required;
		// When NFC is not required, the adapter stays null, so enable and disable do nothing and
		// initNfc returns NFC_NOT_NEED.
		if (required) {
			nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
		}
	}

	/**
	 * 从nfc获得了数据
	 */
	public TagReader onNewIntent(Intent intent)
	{
		if (intent == null)
			return null;

		String action = intent.getAction();
		TagReader reader = null;
		// Any of the three NFC discovery actions yields a reader; any other action returns null.
		if (action.equals(NfcAdapter.ACTION_NDEF_DISCOVERED) || action.equals(NfcAdapter.ACTION_TECH_DISCOVERED) || action.equals(NfcAdapter.ACTION_TAG_DISCOVERED)) {
			Tag	tag	= intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			reader = new TagReader(tag);
		}

		return reader;
	}

	public void enableForegroundDispatch() {
		if (nfcAdapter != null) {
			try {
				nfcAdapter.enableForegroundDispatch(activity, mPendingIntent, mFilters, mTechLists);
			} catch (Exception e) {
				Log.e("Nfc", "Nfc", e);
			}
		}
	}
	
	public void disableForegroundDispatch() {
		if (nfcAdapter != null) {
			try {
				nfcAdapter.disableForegroundDispatch(activity);
			} catch (Exception e) {
				Log.e("Nfc", "Nfc", e);
			}
		}
	}
		
	public int  initNfc()
	{
		// The checks run in this order, so a service that is not required reports NFC_NOT_NEED
		// even on a device without NFC.
		if (!mRequired)
			return NFC_NOT_NEED;

		if (nfcAdapter == null)
			return NFC_NOT_SUPPORT;

		if (nfcAdapter.isEnabled() == false)
			return NFC_NOT_OPEN;

		Intent iNewIntent = new Intent(activity.getApplicationContext(), activity.getClass());
		// SINGLE_TOP sends the tag intent to the running activity's onNewIntent instead of
		// starting a new instance.
		iNewIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mPendingIntent = PendingIntent.getActivity(activity, 0, iNewIntent, 0);
        mFilters = new IntentFilter[3];
        try {
	        IntentFilter tag = new IntentFilter();
	        tag.addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
	        tag.addCategory(Intent.CATEGORY_DEFAULT);
	        tag.addDataType(this.dataType);
	        mFilters[0] = tag;

	        IntentFilter tech = new IntentFilter();
	        tech.addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
	        tech.addCategory(Intent.CATEGORY_DEFAULT);
	        tech.addDataType(this.dataType);
	        mFilters[1] = tech;
	        
	        IntentFilter ndef = new IntentFilter();
	        ndef.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
	        ndef.addCategory(Intent.CATEGORY_DEFAULT);
	        ndef.addDataType(this.dataType);
	        mFilters[2] = ndef;
        }
        catch (Exception e) {
        }
	
        
        // Each inner array is a tech list holding a single technology, so a tag that offers any
        // one of these nine technologies matches.
        mTechLists = new String[][] {
               {Ndef.class.getName()},
               {NfcA.class.getName()},
               {NfcB.class.getName()},
               {NfcF.class.getName()},
               {NfcV.class.getName()},
               {IsoDep.class.getName()},
               {MifareClassic.class.getName()},
               {MifareUltralight.class.getName()},
               {NdefFormatable.class.getName()}};
        return NFC_SUCCESS;
	}
}
