/*
 * Shows the conversation screen for one exception record: it inflates its layout into the given
 * container, wires the text box and camera button to the presenter, and fills a list with a header
 * card followed by the replies. The presenter must be set through setPresenter before the user
 * sends anything or showList runs, since both call into it, and onDestroy clears it again. The
 * nested adapter turns the header record and each reply into flat DataItem rows, and each row's
 * ViewType chooses both its layout and its recycling bucket. The last sent text stays in tmpInput
 * so the presenter can read it or put it back.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.conversation;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.EmojiFilter;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalConversationData;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalData;
import com.milavan.ntms.app.zyb.adapter.PictureAdapter;
import com.milavan.ntms.app.zyb.fragment.ImageUploadFragment;
import com.milavan.wireless.sdk.uikit.SmoothListView.SmoothListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds no conversation data of its own beyond the adapter's rows and the last sent text, and
 * passes every user action on to the presenter.
 */
public class AbnormalConversationView implements AbnormalConversationContract.IView {

    /**
     * The constructor inflates and binds the views at once, so the returned object is ready before
     * setPresenter is called.
     */
    public static AbnormalConversationView newInstance(LayoutInflater inflater,
                                                       @Nullable ViewGroup container) {
        return new AbnormalConversationView(inflater, container);
    }

    /**
     * Set by setPresenter and set to null by onDestroy; the send action, the camera button and
     * showList all call it without a null check.
     */
    private AbnormalConversationPresenter mConversationPresenter;

    private View mRootViewParent;
    private View mRootView;

    /**
     * Supplied by the host through setSearchViewHolder; setTitle does nothing until it arrives.
     */
    private SearchViewHolder mRearchViewHolder;

    // 聊天状态页面
    private RelativeLayout mRvInputContainer;
    private TextView mTvClosed;

    // 对话列表
    private SmoothListView mListView;
    private AbnormalConversationListAdapter mAdapter;

    // 对话输入框
    private EditText mInput;
    /**
     * Copy of the last non-empty text sent; it is never cleared after a send, so restoryInput can
     * bring it back at any later time.
     */
    private String tmpInput;

    private AbnormalConversationView(LayoutInflater inflater, @Nullable ViewGroup container) {
        mRootViewParent = container;
        // With attachToRoot true and a non-null container, inflate returns the container itself,
        // so mRootView is the parent and the later findViewById calls search the whole container.
        mRootView = inflater.inflate(R.layout.fragment_abnormal_conversation, container, true);
        initView();
    }

    private void initView() {
        mRvInputContainer = (RelativeLayout) mRootView.findViewById(R.id.header_search_group);
        mTvClosed = (TextView) mRootView.findViewById(R.id.tv_closed);
        mListView = (SmoothListView) mRootView.findViewById(R.id.ablist);
        mAdapter = new AbnormalConversationListAdapter();
        mListView.setAdapter(mAdapter);

        mInput = (EditText) mRootView.findViewById(R.id.et_input);
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int keyCode, KeyEvent event) {
                boolean handled = false;

                // Any of these four action ids counts as send; other ids return false so the
                // editor's default handling still runs.
                if (keyCode == EditorInfo.IME_ACTION_UNSPECIFIED
                        || keyCode == EditorInfo.IME_ACTION_GO
                        || keyCode == EditorInfo.IME_ACTION_DONE
                        || keyCode == EditorInfo.IME_ACTION_NEXT) {
                    String content = mInput.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        // The text is saved and the box cleared before the presenter is called, so
                        // a failed send can be undone with restoryInput.
                        tmpInput = new String(content);
                        mInput.setText("");
                        mConversationPresenter.submitReplyText(content);
                    }
                    // An empty box still consumes the action, so send on empty input does nothing
                    // and the default handling is skipped.
                    handled = true;
                }

                return handled;
            }
        });

        // setFilters replaces any filters set in the layout, leaving EmojiFilter as the only one.
        mInput.setFilters(new InputFilter[]{new EmojiFilter()});

        mRootView.findViewById(R.id.iv_cam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConversationPresenter.startCam();
            }
        });
    }


    @Override
    public void setPresenter(Object presenter) {
        mConversationPresenter = (AbnormalConversationPresenter) presenter;
    }

    @Override
    public void setTitle(String title) {
        // A title set before the holder exists is dropped, not stored for later.
        if (mRearchViewHolder == null)
            return;
        mRearchViewHolder.mTitleView.setText(title);
    }

    @Override
    public void setSearchViewHolder(SearchViewHolder vh) {
        mRearchViewHolder = vh;
        // The right header view is hidden as soon as the holder arrives; vh must not be null.
        mRearchViewHolder.mRightView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        mConversationPresenter = null;
    }


    @Override
    public void setCloseMode(boolean closed) {
        // The early returns leave both views unchanged; when closed is true the input row is
        // hidden and the closed label shown, and the reverse when false.
        if (mRvInputContainer == null)
            return;

        if (mTvClosed == null)
            return;

        mRvInputContainer.setVisibility(closed ? View.GONE : View.VISIBLE);
        mTvClosed.setVisibility(closed ? View.VISIBLE : View.GONE);
    }

    @Override
    public void restoryInput() {
        // Does nothing when no text has been sent yet.
        if (TextUtils.isEmpty(tmpInput) || null == mInput) {
            return;
        }

        mInput.setText(tmpInput);
    }

    @Override
    public String getTmpInput() {
        return tmpInput;
    }

    @Override
    public void showList(List acbdata) {
        // The header record comes from the presenter's getmData, and the raw list is expected to
        // hold AbnormalConversationData. The count is at least 1 because the header row is always
        // added, so scrolling to count - 1 reaches the newest row.
        mAdapter.setList(acbdata, mConversationPresenter.getmData());
        mListView.smoothScrollToPosition(mAdapter.getCount() - 1);
    }

    @Override
    public void addItem(String imgUrl) {
        // Builds a right-side text row on the spot; with no server id yet, the current time stands
        // in as itemId.
        DataItem dataItem = new DataItem();
        dataItem.type = ViewType.TYPE_CONTENT_RIGHT;
        dataItem.itemId = System.currentTimeMillis();
        dataItem.content = imgUrl;

        mAdapter.addItemData(dataItem);
        mListView.smoothScrollToPosition(mAdapter.getCount() - 1);
    }

    @Override
    public void stopRefresh() {
        if (mListView == null)
            return;

        mListView.stopRefresh();
    }

    /**
     * Keeps the flat row list that the ListView reads; each row's ViewType gives both the layout
     * to inflate and the view type index.
     */
    private static class AbnormalConversationListAdapter extends BaseAdapter {

        List<DataItem> mAbList = new ArrayList<>();

        @Override
        public int getItemViewType(int position) {
            DataItem dataItem = mAbList.get(position);
            // Ordinals run from 0 to values().length - 1, which matches getViewTypeCount as
            // ListView requires for recycling.
            return dataItem.type.ordinal();
        }

        @Override
        public int getViewTypeCount() {
            return ViewType.values().length;
        }

        @Override
        public int getCount() {
            return mAbList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAbList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position, not DataItem.itemId, because the rows of one image reply share a
            // single itemId.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DataItem dataItem = mAbList.get(position);
            View item = convertView;
            // Reusing convertView without checking it is sound because ListView only passes back a
            // view of the same view type, and so the same layout.
            if (item == null) {
                item = LayoutInflater.from(parent.getContext()).inflate(dataItem.type.typeLayout, parent, false);
            }
            // Rebinds every time, including recycled views, so no state from an earlier row is
            // relied on.
            dataItem.attachToView(item);
            return item;
        }

        /**
         * Rebuilds the list: the header first, then each reply as one text row or as one row per
         * image. For example, a text reply by the current user and a two-image reply by someone
         * else give four rows: FIRST, RIGHT, LEFT_IMG, LEFT_IMG.
         */
        public void setList(List<AbnormalConversationData> conversationList, AbnormalData firstData) {
            CNLog.d("---------------------------");

            // Rows go into a local list that hides the field and are copied over at the end, so
            // the field changes only once every row has been built.
            List<DataItem> mAbList = new LinkedList<>();
            DataItem firstItem = new DataItem();
            firstItem.type = ViewType.TYPE_CONTENT_FIRST;
            firstItem.firstData = firstData;
            firstItem.imgUrls = firstData.exceptionDetailImageList;
            mAbList.add(firstItem);


            for (int i = 0; i < conversationList.size(); i++) {
                AbnormalConversationData d = conversationList.get(i);
                // The current user's name is read on every pass; a reply goes on the right when
                // replyLoginName equals it, and equals is called on replyLoginName, so that must
                // not be null.
                String userName = UserManager.getUserData().getUserInfo().getName();
                ViewType type;
                DataItem dataItem;
                if (d.replyLoginName.equals(userName)) {
                    // A reply with images shows only its images; its content text is not shown.
                    if (d.replyImages == null || d.replyImages.isEmpty()) {
                        type = ViewType.TYPE_CONTENT_RIGHT;

                        dataItem = new DataItem();
                        dataItem.type = type;
                        dataItem.itemId = d.id;
                        dataItem.content = d.content;

                        mAbList.add(dataItem);
                    } else {
                        // Each image becomes its own row, all with the same type and itemId.
                        type = ViewType.TYPE_CONTENT_RIGHT_IMG;
                        for (int j = 0; j < d.replyImages.size(); j++) {
                            dataItem = new DataItem();
                            dataItem.type = type;
                            dataItem.itemId = d.id;
                            dataItem.imgUrl = d.replyImages.get(j);
                            mAbList.add(dataItem);
                        }
                    }
                } else {
                    if (d.replyImages == null || d.replyImages.isEmpty()) {
                        type = ViewType.TYPE_CONTENT_LEFT;

                        dataItem = new DataItem();
                        dataItem.type = type;
                        dataItem.itemId = d.id;
                        dataItem.content = d.content;

                        mAbList.add(dataItem);
                    } else {
                        type = ViewType.TYPE_CONTENT_LEFT_IMG;
                        for (int j = 0; j < d.replyImages.size(); j++) {
                            dataItem = new DataItem();
                            dataItem.type = type;
                            dataItem.itemId = d.id;
                            dataItem.imgUrl = d.replyImages.get(j);
                            mAbList.add(dataItem);
                        }
                    }
                }
            }

            // Clearing and refilling keeps the same list instance that getCount and getView read.
            this.mAbList.clear();
            this.mAbList.addAll(mAbList);

            notifyDataSetChanged();
        }

        /**
         * Appends without a rebuild; the next setList replaces anything added here.
         */
        public void addItemData(DataItem n) {
            mAbList.add(n);
            notifyDataSetChanged();
        }
    }

    /**
     * Each constant carries its row layout, and its ordinal is the adapter's view type, so adding
     * a constant also raises getViewTypeCount.
     */
    public enum ViewType {
        TYPE_CONTENT_FIRST(R.layout.item_conversation_top),
        TYPE_CONTENT_LEFT(R.layout.item_conversation_left),
        TYPE_CONTENT_LEFT_IMG(R.layout.item_conversation_left_img),
        TYPE_CONTENT_RIGHT(R.layout.item_conversation_right),
        TYPE_CONTENT_RIGHT_IMG(R.layout.item_conversation_right_img);

        public int typeLayout;

        ViewType(int typeLayout) {
            this.typeLayout = typeLayout;
        }
    }

    /**
     * One list row: header rows use firstData and imgUrls, text rows use content, image rows use
     * imgUrl.
     */
    private static class DataItem {
        ViewType type;
        Long itemId;
        String content;
        String imgUrl;

        AbnormalData firstData = null;
        List<String> imgUrls;

        /**
         * Built for each item; images are cached in memory and on disk, the view is reset before
         * loading so a recycled row does not show its old picture, and a failed load shows the
         * delete icon.
         */
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .showImageOnFail(R.drawable.icon_delete_item)
                .build();

        @Override
        public String toString() {
            return "DataItem{" +
                    "type=" + type +
                    ", content='" + content + '\'' +
                    ", id=" + itemId +
                    ", imgUrl='" + imgUrl + '\'' +
                    '}';
        }

        public void attachToView(View item) {
            // Safe to switch on type against a recycled view, because the view's layout always
            // matches the row's type.
            switch (type) {
                case TYPE_CONTENT_FIRST: {
                    ((TextView) item.findViewById(R.id.tv_waybillnum)).setText("运单号:" + firstData.waybillNo);
                    ((TextView) item.findViewById(R.id.tv_reason)).setText(firstData.exceptionTypeDesc);
                    ((TextView) item.findViewById(R.id.tv_contact_info)).setText(firstData.exceptionContent);

                    setFirstDataRecycleView(item);
                    break;
                }
                case TYPE_CONTENT_LEFT:
                case TYPE_CONTENT_RIGHT: {
                    ((TextView) item.findViewById(R.id.tv_content)).setText(content);
                    break;
                }
                case TYPE_CONTENT_LEFT_IMG:
                case TYPE_CONTENT_RIGHT_IMG:
                    // The image branch has no braces, so pb and image_url are scoped to the whole
                    // switch.
                    final ProgressBar pb = (ProgressBar) item.findViewById(R.id.progressBar);

                    String image_url = imgUrl;
                    // The suffix starts with '&', so the stored URL is expected to already carry a
                    // query part.
                    String image_with_cdn = image_url + "&CDN=true";
                    CNLog.d("image_url:" + image_with_cdn);

                    // The progress bar shows while loading and hides on failure, completion or
                    // cancel alike.
                    ImageLoader.getInstance().displayImage(
                            image_with_cdn,
                            (ImageView) item.findViewById(R.id.iv_content),
                            displayOptions,
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    pb.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    pb.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // The tag holds the loaded URI with the suffix added, not the
                                    // plain imgUrl.
                                    view.setTag(imageUri);
                                    pb.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    pb.setVisibility(View.GONE);
                                }
                            }
                    );
                    break;
            }

        }

        private void setFirstDataRecycleView(View item) {
            // Binds the header's picture grid, or hides it when there are no pictures.
            RecyclerView rvPictureList = (RecyclerView) item.findViewById(R.id.rv_picture_list);

            // 图片地址为空，直接返回
            boolean hasPic = (imgUrls != null && !imgUrls.isEmpty());
            rvPictureList.setVisibility(hasPic ? View.VISIBLE : View.GONE);
            if (!hasPic) {
                return;
            }

            // A recycled header view keeps its layout manager and decoration. Creating them only
            // once stops the item decorations from stacking on each rebind.
            if (null == rvPictureList.getAdapter()) {
                rvPictureList.setLayoutManager(new GridLayoutManager(item.getContext(), 3));
                rvPictureList.addItemDecoration(new ImageUploadFragment.TwoSideGridItemDecoration(0,
                        ScreenUtils.dpToPxInt(item.getContext(), 14), true));
            }
            // Wraps each URL in a PictureItem, the element type PictureAdapter works with.
            ArrayList<PictureAdapter.PictureItem> pictureItems = new ArrayList<>(imgUrls.size());
            for (String pUri : imgUrls) {
                PictureAdapter.PictureItem pi = new PictureAdapter.PictureItem();
                pi.setImgUrl(pUri);
                pictureItems.add(pi);
            }
            // A new adapter is made on every bind; because getAdapter() is no longer null after
            // the first bind, the layout manager and decoration above are not added again.
            rvPictureList.setAdapter(createPictureAdapter(rvPictureList, pictureItems));
            rvPictureList.getAdapter().notifyDataSetChanged();
        }

        protected static PictureAdapter createPictureAdapter(RecyclerView rvPictureList, ArrayList<PictureAdapter.PictureItem> pItemlist) {
            // Three cells share the width left after the padding; for example, a 1080 px screen at
            // density 3 gives 80 dp = 240 px, so each cell is (1080 - 240) / 3 = 280 px.
            int screenWidth = ScreenUtils.getW(rvPictureList.getContext());
            int padding = ScreenUtils.dpToPxInt(rvPictureList.getContext(), 80.0F);
            int itemSize = (screenWidth - padding) / 3;

            PictureAdapter pictureAdapter = new PictureAdapter(itemSize, pItemlist, 6, false);

            return pictureAdapter;
        }
    }
}
