/*
 * Shows a confirmation list of seal numbers for one shipment and sends them as a seal or an unseal
 * request. create packs the list, the shipment code and the action type into the arguments, and
 * onCreate reads them back into fields. initView chooses the title from the action type and fills
 * the adapter. The confirm button calls doSeal for 14001 and doUnSeal for any other value. Both
 * requests stop early on an empty code or list and show the busy indicator while waiting. They
 * report the outcome in a toast and, when the result flag is true, set RESULT_OK with the action
 * type and leave the screen. ItemHolder and SealListAdapter reuse list rows through the view tag.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.SealDataSource;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.SealModelManager;
import com.milavan.ntms.app.zpb.mtop.response.DoSealResponse;
import com.milavan.ntms.app.zpb.mtop.response.DoUnSealResponse;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.TrackerParamUtils;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscriber;

public class SealListFragment extends MFragment {

    /**
     * Holds a row view and its seal number text. init stores the holder as the row's tag, so a
     * recycled row can be bound again through the static setData.
     */
    private static class ItemHolder {
        public View         rootView;

        public TextView     sealNum;

        public static ItemHolder create( ViewGroup parent ) {
            ItemHolder holder = new ItemHolder();
            holder.init( parent );

            return holder;
        }

        /**
         * The view must have been built by create, because the holder is read back from its tag.
         */
        public static ItemHolder setData( View view, String sealNum ) {
            ItemHolder holder = (ItemHolder)view.getTag();
            holder.setData( sealNum );
            return holder;
        }

        public void init( ViewGroup parent ) {
            rootView = LayoutInflater.from( parent.getContext() )
                                 .inflate( R.layout.seal_list_item, parent, false );
            sealNum = rootView.findViewById( R.id.seal_list_item_num );

            rootView.setTag( this );
        }

        public ItemHolder setData( String sealNum ) {
            this.sealNum.setText( sealNum );

            return this;
        }
    }

    /**
     * Keeps its own list, so the caller's list can change without altering the rows shown.
     */
    private static class SealListAdapter extends BaseAdapter {

        private List<String>                sealList;


        public SealListAdapter() {
            sealList = new ArrayList<>();
        }

        /**
         * Clears and then copies, so entries from an earlier call do not remain. The argument must
         * not be null, since ArrayList.addAll throws NullPointerException on null.
         * notifyDataSetChanged makes the ListView redraw its rows.
         */
        public void setList( List<String> list ) {
            sealList.clear();
            sealList.addAll( list );
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return sealList.size();
        }

        @Override
        public Object getItem( int position ) {
            return sealList.get( position );
        }

        @Override
        public long getItemId( int position ) {
            // The position is the id, so ids are not stable across setList calls.
            return position;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {
            // A new row is inflated only when the ListView has none to recycle; otherwise the
            // recycled row is bound again with this position's seal number.
            if( convertView == null ) {
                convertView = ItemHolder.create( parent ).rootView;
            }

            ItemHolder.setData( convertView, sealList.get( position ) );

            return convertView;
        }
    }

    /**
     * Set in onCreate from the SealModelManager singleton, and used by doSeal and doUnSeal.
     */
    SealDataSource ds;
    private ImageView mBackView;

    private TextView mTitleView;
    private ListView mSealListView;
    private SealListAdapter mSealListAdapter;
    private TextView mSureTv;
    private TextView mCancelTv;

    private String mShipmentCode;
    /**
     * 14001 selects sealing; every other value, including 0 when the argument is missing, selects
     * unsealing.
     */
    private long mActionType;
    private List<String> mSealList;
    /**
     * The list is copied into an ArrayList because Bundle.putStringArrayList only takes that type.
     * The keys "sealList", "shipmentCode" and "actionType" must match those read in onCreate; e.g.
     * create(list, code, 14001L) opens the screen in seal mode.
     */
    public static SealListFragment create( List<String> sealList, String code,long actionType ) {
        SealListFragment regularFragment = new SealListFragment();
        Bundle bundle = new Bundle();
        ArrayList<String> sealL = new ArrayList<>();
        sealL.addAll( sealList );
        bundle.putStringArrayList( "sealList", sealL );
        bundle.putString( "shipmentCode", code );
        bundle.putLong( "actionType",actionType );
        regularFragment.setArguments( bundle );

        return regularFragment;
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        Bundle bundle = getArguments();
        // Without arguments, the code and list stay null and the action type stays 0, so the title
        // reads unseal and both request methods return early.
        if( bundle != null ) {
            mShipmentCode = bundle.getString("shipmentCode");
            mActionType = bundle.getLong("actionType");
            mSealList = bundle.getStringArrayList("sealList");
        }
        ds = SealModelManager.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState ) {
        View view = inflater.inflate( R.layout.fragment_seal_list,container,false );
        return view;
    }

    @Override
    protected void findView( View rootView, Bundle savedInstanceState ) {
        super.findView( rootView, savedInstanceState );
        mBackView = rootView.findViewById( R.id.scan_seal_back_iv );
        mTitleView = rootView.findViewById( R.id.scan_seal_title_tv );
        mSealListView = rootView.findViewById( R.id.scan_seal_listview );
        mSureTv = rootView.findViewById( R.id.scan_seal_sure );
        mCancelTv = rootView.findViewById( R.id.scan_seal_cancel );
    }

    @Override
    protected void initView( View rootView, Bundle savedInstanceState ) {
        super.initView( rootView, savedInstanceState );
        // Uses the same comparison as the confirm button, so the title always matches the request
        // that will be sent.
        if( mActionType == 14001L ) {
            mTitleView.setText( "车辆锁封" );
        } else {
            mTitleView.setText( "车辆解封" );
        }
        mTitleView.setTypeface( null, Typeface.BOLD );
        mSealListAdapter = new SealListAdapter();
        // mSealList comes from the arguments, and the adapter copies it instead of keeping it.
        mSealListAdapter.setList( mSealList );
        mSealListView.setAdapter( mSealListAdapter );
    }

    @Override
    protected void registerView( View rootView, Bundle savedInstanceState ) {
        super.registerView( rootView, savedInstanceState );
        mBackView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Back and cancel both go back without sending any request.
                onBackPressed();
            }
        } );
        mSureTv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // 14001 为锁封, 其余为解封
                if(mActionType == 14001L ) {
                    doSeal();
                } else {
                    doUnSeal();
                }
            }
        } );
        mCancelTv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                onBackPressed();
            }
        } );
    }

    private void doUnSeal() {
        // An empty shipment code or seal list sends nothing and gives no feedback.
        if( TextUtils.isEmpty( mShipmentCode ) ) {
            return;
        }
        if( mSealList == null || mSealList.isEmpty() ) {
            return;
        }
        // Every branch of onError and onNext below clears the busy state again.
        showBusy( true );
        ds.doUnSeal( mShipmentCode, mSealList, new Subscriber<DoUnSealResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError( Throwable e ) {
                showBusy( false );
                // Shows the server's retMsg when the error is an MtopException carrying a
                // non-empty message; any other error shows the fixed failure text. instanceof is
                // already false for null.
                if( e != null && e instanceof MtopMgr.MtopException ) {
                    MtopResponse response = ((MtopMgr.MtopException)e).getMtopResponse();
                    if( response != null && !TextUtils.isEmpty( response.getRetMsg() ) ) {
                        showInfoToast( response.getRetMsg() );
                    } else {
                        showInfoToast( "解封失败" );
                    }
                } else {
                    showInfoToast( "解封失败" );
                }
            }

            @Override
            public void onNext( DoUnSealResponse doUnSealResponse ) {
                showBusy( false );
                if( doUnSealResponse != null ) {
                    if( doUnSealResponse != null && doUnSealResponse.getData() != null ) {
                        // The tracking event is sent whenever data is present, for both true and
                        // false results, with the data's fields as parameters.
                        Tracker.getInstance().commit(new NodeEvent("tms_vehicle_unseal").setPage(SealListFragment.class.getSimpleName())
                                .addParams(TrackerParamUtils.object2StringMap(doUnSealResponse.getData())));
                        showInfoToast( doUnSealResponse.getData().result ? "解封成功" : "解封失败" );
                        // Only a true result sets RESULT_OK with the action type and pops the
                        // screen. On a false result the screen stays, so the user can confirm
                        // again.
                        if( doUnSealResponse.getData().result ) {
                            setResult( Activity.RESULT_OK, mActionType );
                            popBackStack();
                        }
                    } else {
                        showInfoToast( "解封失败" );
                    }
                } else {
                    showInfoToast( "解封失败" );
                }
            }
        } );
    }

    private void doSeal() {
        if( TextUtils.isEmpty( mShipmentCode ) ) {
            return;
        }
        if( mSealList == null || mSealList.isEmpty() ) {
            return;
        }
        showBusy( true );
        // Follows the same steps as doUnSeal but sends no tracking event.
        ds.doSeal( mShipmentCode, mSealList, new Subscriber<DoSealResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError( Throwable e ) {
                showBusy( false );
                if( e != null && e instanceof MtopMgr.MtopException ) {
                    MtopResponse response = ((MtopMgr.MtopException)e).getMtopResponse();
                    if( response != null && !TextUtils.isEmpty( response.getRetMsg() ) ) {
                        showInfoToast( response.getRetMsg() );
                    } else {
                        showInfoToast( "封签失败" );
                    }
                } else {
                    showInfoToast( "封签失败" );
                }
            }

            @Override
            public void onNext( DoSealResponse doSealResponse ) {
                showBusy( false );
                if( doSealResponse != null && doSealResponse.getData() != null ) {
                    showInfoToast( doSealResponse.getData().result ? "封签成功" : "封签失败" );
                    if( doSealResponse.getData().result ) {
                        setResult( Activity.RESULT_OK, mActionType );
                        popBackStack();
                    }
                } else {
                    showInfoToast( "封签失败" );
                }
            }
        } );
    }

}
