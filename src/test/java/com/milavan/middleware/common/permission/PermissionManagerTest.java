package com.milavan.middleware.common.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home tiles and menu entries a user gets are the registered ones whose code the
 * login's permission list names for the same product.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionManagerTest {

    private static com.milavan.middleware.common.entity.user.Permission server(String code, int productId) {
        return new com.milavan.middleware.common.entity.user.Permission().setCode(code).setProductId(productId).setId("7");
    }

    @Test
    public void entriesAreValidOnlyForTheServerCodesOfTheirProduct() {
        Product station = new Product(EnumProduct.ZPB, "站点作业", 0, true, false);
        Product allot = new Product(EnumProduct.ZFB, "分拨作业", 0, true, false);
        Permission arrive = new Permission(station, "arriveSite", "到件", 0, Object.class, null, null, 0, 0, false, false);
        Permission group = new Permission(station, "groupSend", "派件", 0, null, null, null, 0, 0, true, false);
        Permission send = new Permission(station, "sendSite", "派件扫描", 0, Object.class, null, null, 0, 0, false, false);
        Permission take = new Permission(allot, "ARRIVESITE", "收件", 0, Object.class, null, null, 0, 0, false, false);
        group.addPermission(send);
        station.addPermission(arrive);
        station.addPermission(group);
        allot.addPermission(take);
        PermissionManager.addProduct(station);
        PermissionManager.addProduct(allot);

        // The same code for another product does not count.
        List<com.milavan.middleware.common.entity.user.Permission> list = new ArrayList<>(Arrays.asList(
                server("ARRIVESITE", EnumProduct.ZPB.getValue()), server("sendSite", EnumProduct.ZPB.getValue())));
        PermissionManager.setPermission(list);

        assertTrue(arrive.isValid());
        assertEquals(7L, arrive.getId());
        assertTrue(send.isValid());
        assertFalse(take.isValid());
        assertEquals(Arrays.asList(arrive, group), station.getValidPermissions());
        assertEquals(Arrays.asList(arrive, send), station.getValidPermissionsWithoutGroup());
        assertSame(arrive, station.getValidDefaultPermission());
        assertEquals(Arrays.asList(station), PermissionManager.getShowProducts());
        assertSame(send, PermissionManager.getPermissionByCode("SENDSITE", EnumProduct.ZPB.getValue()));
        assertNull(PermissionManager.getPermissionByCode("sendSite", EnumProduct.ZFB.getValue()));

        // A page opened with a parceled entry gets the registered one back.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(send, 0);
        parcel.setDataPosition(0);
        assertSame(send, parcel.readParcelable(Permission.class.getClassLoader()));
        parcel.recycle();

        PermissionManager.clearPermission();
        assertFalse(arrive.isValid());
        assertTrue(PermissionManager.getShowProducts().isEmpty());
        assertNull(station.getValidDefaultPermission());
    }
}
