/*
 * Lists TaskModel records stored in a local LiteOrm database and filters them by the text typed or
 * scanned into the input box. Each text change runs afterTextChanged, which queries either every
 * record or the records whose keyword1 contains the text. It then rebuilds the list adapter and
 * writes two figures into the header: the record count, and the number of records with
 * executeCount of 10 or more. The database handle is opened in onCreate and closed in onDestroy,
 * so queries work only between those calls. A context menu on the list copies one row, or all
 * rows, to the clipboard as map text.
 */
package com.milavan.android.zfb.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.milavan.android.cnwhapp.base.utils.store.SettingStore;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.task.model.TaskModel;
import com.milavan.android.zfb.widget.ScanInputView;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.middleware.common.utils.StringUtils;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineDeliverMonitorFragment extends ScanFragment {

	LiteOrm liteOrm = null;
	ListView listView;
	SpecialAdapter adapter;
	ClipboardManager cm;
	int currentPostion = 0;
	// 输入框中对应布局的对象
	private ScanInputView mScanInputView;
	private EditText mScanEditText;
	private ImageButton mClearButton;
	private boolean isScanNoEnter = false;


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (liteOrm == null) {
			DataBaseConfig config = new DataBaseConfig(this.getActivity(), "dms_zfb_app.db");
			config.debugged = true; // open the log
			config.dbVersion = 1; // set database version
			config.onUpdateListener = null; // set database update listener
			// The handle is created only when none is held. onDestroy closes it and sets it to
			// null, so a recreated fragment opens a new one.
			liteOrm = LiteOrm.newSingleInstance(config);
		}
		//判断是否扫描结尾携带回车换行符
		isScanNoEnter = SettingStore.getInstance(getContext()).isScanHaveEnter();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.apk_zfb_menu_offline_copy, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_copy_row) {
			// The row position from the menu info is used only when the adapter has rows.
			if(adapter.getCount()!=0){
				// "copy row" copies the long-pressed row. The map's toString includes the unbound
				// "id" and "data" entries.
				HashMap map = (HashMap) adapter.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
				String rowString = map.toString();
				cm = (ClipboardManager)getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
				cm.setText(rowString);
			}
		}
		// Copy-all joins each row's map text with no separator, so two rows are copied as
		// {...}{...}.
		if (item.getItemId() == R.id.action_copy_all) {
			StringBuilder allString = new StringBuilder();
			for(int i=0;i<adapter.getCount();i++){
				allString.append(adapter.getItem(i).toString());
			}
			cm = (ClipboardManager)getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
			cm.setText(allString.toString());
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Every query in afterTextChanged goes through this handle, so those queries must not run
		// after this point.
		if (liteOrm != null) {
			liteOrm.close();
			liteOrm = null;
		}
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.apk_zfb_fragment_offline_deliver_data;
	}

	@Override
	public PermissionManager.Permission getPermission() {
		return PermissionManager.Permission.PAGE_DELIVER_OFF_LINE_DATA;
	}

	@Override
	protected void findView(View contentView, Bundle savedInstanceState) {
		super.findView(contentView, savedInstanceState);
		listView = (ListView) contentView.findViewById(R.id.listView);
		listView.setOnItemClickListener(new ItemClickListener());
		mScanInputView = (ScanInputView) contentView.findViewById(R.id.siv_input);
		mScanEditText = (EditText) contentView.findViewById(R.id.et_scan_input);
		mScanEditText.addTextChangedListener(new TextBoxTextWatcher());
		// The hint advertises fuzzy search, which matches the like query in afterTextChanged.
		mScanEditText.setHint("支持模糊查询");
		mClearButton = (ImageButton) contentView.findViewById(R.id.ib_clear);
		mScanInputView.clearInputArea();
		registerForContextMenu(listView);
		showHeaderInfo(true, true);
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		super.initView(view, savedInstanceState);
	}

	public class SpecialAdapter extends SimpleAdapter {

		private int[] colors = new int[] { 0x30FF0000, 0x300000FF };

		public SpecialAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// Position 0 takes colors[0], position 1 takes colors[1], and position 2 wraps back to
			// colors[0]. The colour is set on every call because a recycled convertView keeps the
			// background of its previous row.
			int colorPos = position % colors.length;
			view.setBackgroundColor(colors[colorPos]);
			return view;
		}

	}

	private class TextBoxTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// When the setting says scans end with a line break, any non-empty text is submitted
			// at once through the input view's submit listener. selectAll makes the next scan
			// replace the current text.
			if(isScanNoEnter){
				String text = getScanNum();
				if (text == null) {
					return;
				} else if (text.length() > 0) {
					mScanEditText.selectAll();
					//带有回车扫描，直接提交
					if (mScanInputView.getOnSubmitContentListener() != null) {
						mScanInputView.getOnSubmitContentListener().onSubmit(text);
					}
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			Dlog.e("zhangsan", "afterTextChanged == " + s.toString());
			int len = s.length();
			// Only one trailing newline is removed. Deleting from the Editable fires this watcher
			// again with the shorter text. len is lowered so the clear-button check at the end
			// uses the new length.
			if (len > 0 && '\n' == s.charAt(len - 1)) {
				s.delete(len - 1, len);
				len = len - 1;
			}
			// 判断是否展示为空
			List<TaskModel> taskModels;
			// Blank text lists every record. Other text is matched with like %text%, so typing 123
			// finds any keyword1 containing 123 anywhere, and % or _ in the text act as wildcards.
			if (StringUtils.isBlank(s.toString())) {
				setLeftTitle("共扫描");
				setRightTitle("异常未上传");
				taskModels=liteOrm.query(TaskModel.class);
				bindingData(taskModels);
			} else {
				setLeftTitle("查询到");
				setRightTitle("异常未上传");
				taskModels=liteOrm.query(new QueryBuilder(TaskModel.class).where("keyword1 like ?", "%" + s.toString() + "%"));
				bindingData(taskModels);
			}

			// The clear button shows only while the box holds text once the newline is removed.
			mClearButton.setVisibility(len > 0 ? View.VISIBLE : View.GONE);
		}

		/**
		 * Builds a new adapter on every call instead of updating the old one. The keys in from
		 * must match the keys put into each row map. id and data are stored in each row but not
		 * bound to any view.
		 */
		private void bindingData(List<TaskModel> taskModels) {
			String[] from = new String[]{"keyword1", "keyword2", "executeCount"};
			int[] to = new int[]{R.id.barcode, R.id.opUser, R.id.executeCount};
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

			//异常数量
			int exCount = 0;
			for (TaskModel taskModel : taskModels) {
				// Records with executeCount 10 or more are counted as exceptions. For example,
				// counts 3, 10 and 12 give a right-hand figure of 2 and a left-hand figure of 3.
				if(taskModel.getExecuteCount()>=10){
					exCount = exCount+1;
				}
				Map<String, Object> dataItem = new HashMap<String, Object>();
				dataItem.put("id", taskModel.getId());
				dataItem.put("keyword1", taskModel.getKeyword1());
				dataItem.put("keyword2", taskModel.getKeyword2());
				dataItem.put("executeCount", taskModel.getExecuteCount());
				dataItem.put("data", taskModel.getData());
				data.add(dataItem);
			}
			// Replacing adapter here also changes what the context menu copies.
			adapter = new SpecialAdapter(getActivity(),
					data, R.layout.apk_zfb_layout_offline_item, from, to);

			listView.setAdapter(adapter);
			setLeftContent(String.valueOf(taskModels.size()));
			setRightContent(String.valueOf(exCount));
		}
	}

	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			ListView listView = (ListView) parent;
			HashMap<String, String> map = (HashMap<String, String>) listView.getItemAtPosition(position);
			// Marks the tapped row as checked and keeps its position in currentPostion.
			listView.setItemChecked(position, true);
			currentPostion = position;
		}
	}

	@Override
	protected void clearData() {
	}

	@Override
	protected void clearInputStatus() {
	}
}
