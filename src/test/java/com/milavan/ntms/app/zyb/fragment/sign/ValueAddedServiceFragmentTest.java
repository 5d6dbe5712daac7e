package com.milavan.ntms.app.zyb.fragment.sign;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.logintest.Answers;
import com.milavan.ntms.app.zyb.Camera;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.Worklist;
import com.milavan.ntms.app.zyb.ZybPageTest;
import com.milavan.ntms.app.zyb.fragment.TransGoodsFragment;
import com.milavan.ntms.app.zyb.fragment.plus.PlusFragment;
import com.milavan.wireless.sdk.uikit.dialog.ConfirmDialogFragment;
import com.milavan.wireless.sdk.upload.dss.DssUploader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.stub.MtopBackend;

/**
 * On a value-added order the driver taps 增值 on the worklist, opens the order's waybill,
 * picks the product spec, ticks a service and an extra one and takes a photo; the photo goes to
 * the object store and confirmOrder gets the choices with the stored photo's name. A refused
 * confirm is told and the page stays; confirmed again, the photo is not sent up twice and the page
 * goes back to the waybill list, which is loaded again and shows the waybill's services done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValueAddedServiceFragmentTest extends ZybPageTest {

    private static final String TASK = "mtop.milavan.tms.trans.retail.querytranstask";
    private static final String CONFIRM = "mtop.milavan.tms.csc.ValueAdded.confirmOrder";
    private static final String SERVICES = "mtop.milavan.tms.csc.ValueAdded.queryServiceList";

    private TransGoodsFragment worklist;

    @Before
    public void setUp() throws Exception {
        // As the start's AliSdkInitTask does: the object store of the app's bucket.
        DssUploader.getInstance().init(RuntimeEnvironment.getApplication(), "http://dss-daily.example/", "key", "secret", "ZPB", false);
        answers().put(TASK, valueAddedTask());
        worklist = Worklist.open();
        Worklist.chooseFirstOrder(worklist);
    }

    private static String stock(String api) throws Exception {
        return new String(Files.readAllBytes(Paths.get(MtopBackend.DEFAULT_DIR, api + ".json")), UTF_8);
    }

    /** The day's task with its order a value-added one, its services still to do. */
    private static String valueAddedTask() throws Exception {
        return stock(TASK)
                .replace("\"orderCode\": \"OD1001\",", "\"orderCode\": \"OD1001\", \"vas\": \"1\", \"vasStatus\": \"1\",")
                .replace("\"waybillStatus\": 300}", "\"waybillStatus\": 300, \"vasStatus\": \"1\"}");
    }

    private <T extends Fragment> T page(Class<T> type) throws Exception {
        final Fragment[] found = new Fragment[1];
        Answers.waitFor(() -> (found[0] = worklist.getFragmentManager().findFragmentByTag(type.getSimpleName())) != null
                && found[0].isResumed());
        return type.cast(found[0]);
    }

    /** A row of a page's list, bound as the list binds it, for a tap. */
    private static View row(View page, int list, int position) {
        RecyclerView view = (RecyclerView) page.findViewById(list);
        RecyclerView.Adapter rows = view.getAdapter();
        RecyclerView.ViewHolder holder = rows.createViewHolder(view, rows.getItemViewType(position));
        rows.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The order's one waybill tapped on the plus page, once its list is (again) loaded. */
    private ValueAddedServiceFragment openBill() throws Exception {
        final ListView bills = (ListView) page(PlusFragment.class).getView().findViewById(R.id.list);
        Answers.waitFor(() -> bills.getAdapter() != null && bills.getAdapter().getCount() == 1);
        bills.getAdapter().getView(0, null, bills).findViewById(R.id.rv_item_container).performClick();
        return page(ValueAddedServiceFragment.class);
    }

    /** Whether the plus page's list holds its waybill (it is empty while it reloads). */
    private boolean billShown() throws Exception {
        ListView bills = (ListView) page(PlusFragment.class).getView().findViewById(R.id.list);
        return bills.getAdapter() != null && bills.getAdapter().getCount() > 0;
    }

    /** The waybill's services mark on the plus page's list: selected (green) when done. */
    private View mark() throws Exception {
        ListView bills = (ListView) page(PlusFragment.class).getView().findViewById(R.id.list);
        return bills.getAdapter().getView(0, null, bills).findViewById(R.id.iv_right);
    }

    /** 增值 on the ticked order, then its one waybill on the plus page: the services and spec loaded. */
    private ValueAddedServiceFragment openServices() throws Exception {
        Worklist.button(worklist, R.id.layout_trans_bottom_one).performClick();
        ValueAddedServiceFragment services = openBill();
        final View view = services.getView();
        Answers.waitFor(() -> ((RecyclerView) view.findViewById(R.id.rv_vas_list)).getAdapter().getItemCount() == 2
                && view.findViewById(R.id.cl_product_specification).getVisibility() == View.VISIBLE);
        return services;
    }

    private ValueAddedServiceFragment pickSpec(ValueAddedServiceFragment services, int position) throws Exception {
        services.getView().findViewById(R.id.cl_product_specification).performClick();
        row(page(ProductSpecificationSelectFragment.class).getView(), R.id.rv_product_specification_list, position).performClick();
        final ValueAddedServiceFragment back = page(ValueAddedServiceFragment.class);
        // The choice comes back once the picker is gone.
        Answers.waitFor(() -> !"请选择产品规格".equals(((TextView) back.getView()
                .findViewById(R.id.tv_product_specification_content)).getText().toString()));
        return back;
    }

    @Test
    public void aServiceASpecAndAPhotoAreConfirmedForTheWaybill() throws Exception {
        ValueAddedServiceFragment services = pickSpec(openServices(), 0);
        View page = services.getView();
        assertEquals("大号", ((TextView) page.findViewById(R.id.tv_product_specification_content)).getText().toString());
        // The second row is the service still to do (the first is done); the chip is the extra one.
        row(page, R.id.rv_vas_list, 1).findViewById(R.id.cb_value_added_service).performClick();
        ((ViewGroup) page.findViewById(R.id.cf_more_vas)).getChildAt(0).performClick();
        Camera.takePhoto(services);

        // Refused at first: told, and the page stays.
        answers().put(CONFIRM, "{\"ret\": [\"FAIL_BIZ_VAS_CLOSED::增值服务已关闭\"], \"data\": {}}");
        page.findViewById(R.id.b_confirm).performClick();
        Answers.waitFor(() -> "增值服务已关闭".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(CONFIRM, MtopBackend.lastRequest().getApiName());
        Map<String, String> sent = MtopBackend.lastRequest().dataParams;
        assertEquals("CP01", sent.get("cpCode"));
        assertEquals("WB1001", sent.get("businessOrderCode"));
        assertEquals("[\"VAS02\"]", sent.get("serviceCodeList"));
        assertEquals("[\"VAS03\"]", sent.get("newServiceCodeList"));
        assertEquals("IT1001", sent.get("itemId"));
        assertEquals("SPEC01", sent.get("itemSpecificationCode"));
        assertEquals("大号", sent.get("itemSpecification"));
        String photo = sent.get("serviceUploadImgs");
        assertTrue(photo, photo.startsWith("image/WB1001/"));
        File store = new File(RuntimeEnvironment.getApplication().getFilesDir(), "oss/ZPB/image/WB1001");
        assertTrue(new File(store.getParentFile().getParentFile(), photo).isFile());

        // Confirmed again: the stored photo is not sent up twice, and the page goes back to the
        // waybill list, which asks for the task again and marks the waybill's services done.
        answers().put(CONFIRM, stock(CONFIRM));
        answers().put(TASK, valueAddedTask().replace("\"waybillStatus\": 300, \"vasStatus\": \"1\"}", "\"waybillStatus\": 300, \"vasStatus\": \"2\"}"));
        page.findViewById(R.id.b_confirm).performClick();
        Answers.waitFor(() -> "确认增值服务成功".equals(ShadowToast.getTextOfLatestToast()));
        Answers.waitFor(() -> TASK.equals(MtopBackend.lastRequest().getApiName()) && billShown() && mark().isSelected());
        assertEquals(1, store.listFiles()[0].list().length);
    }

    /**
     * The page asks nothing with no service ticked, with the spec left unpicked, or when a
     * photo's file is gone; and the worklist signs no order whose services are still to do.
     */
    @Test
    public void nothingChosenNoSpecOrALostPhotoAskNothing() throws Exception {
        Worklist.button(worklist, R.id.layout_trans_bottom_right).performClick();
        assertEquals("请先完成增值服务才能继续操作", ShadowToast.getTextOfLatestToast());

        ValueAddedServiceFragment services = openServices();
        MtopRequest before = MtopBackend.lastRequest();
        View page = services.getView();
        page.findViewById(R.id.b_confirm).performClick();
        assertEquals("请选择增值服务", ShadowToast.getTextOfLatestToast());
        row(page, R.id.rv_vas_list, 1).findViewById(R.id.cb_value_added_service).performClick();
        page.findViewById(R.id.b_confirm).performClick();
        assertEquals("请选择产品规格", ShadowToast.getTextOfLatestToast());

        services = pickSpec(services, 1);
        Camera.takePhoto(services);
        new File(services.mPictureItemList.get(0).getUploadFilePath()).delete();
        services.getView().findViewById(R.id.b_confirm).performClick();
        Answers.waitFor(() -> "图片上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertSame(before, MtopBackend.lastRequest());
    }

    /** A refused service list is told and offers a retry: declined, the page goes back; taken, the list loads. */
    @Test
    public void aRefusedServiceListIsLeftOrTriedAgain() throws Exception {
        answers().put(SERVICES, "{\"ret\": [\"FAIL_BIZ_ORDER_NOT_FOUND::增值单不存在\"], \"data\": {}}");
        Worklist.button(worklist, R.id.layout_trans_bottom_one).performClick();
        retryDialog(openBill()).findViewById(R.id.ll_scan_confirm_no).performClick();
        assertEquals("增值单不存在", ShadowToast.getTextOfLatestToast());

        final ValueAddedServiceFragment services = openBill();
        Dialog retry = retryDialog(services);
        answers().put(SERVICES, stock(SERVICES));
        retry.findViewById(R.id.ll_scan_confirm_yes).performClick();
        Answers.waitFor(() -> ((RecyclerView) services.getView().findViewById(R.id.rv_vas_list)).getAdapter().getItemCount() == 2);
    }

    private static Dialog retryDialog(final Fragment page) throws Exception {
        final ConfirmDialogFragment[] dialog = new ConfirmDialogFragment[1];
        Answers.waitFor(() -> {
            for (Fragment f : page.getFragmentManager().getFragments()) {
                if (f instanceof ConfirmDialogFragment && f.isResumed()) {
                    dialog[0] = (ConfirmDialogFragment) f;
                    return true;
                }
            }
            return false;
        });
        return dialog[0].getDialog();
    }
}
