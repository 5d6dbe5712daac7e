/*
 * Adds to the data source a mode flag (MODE_ADD or MODE_MANAGE), a clearable in-memory cache, and
 * save/read pairs for the last shelf, pickup code and CP.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model;

import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.data.CpBean;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.data.ShelvesBean;

public interface IShelvesModelManager extends IShelvesDataSource{
    public static final int MODE_ADD = 1;
    public static final int MODE_MANAGE = 2;





    void cleanMemCache();


    void setMode(int mode);
    int getMode();

    void saveLastShelves(ShelvesBean shelvesBean);

    ShelvesBean readLastShelves();

    void saveLastPickupCode(String pickupCode);

    String readLastPickupCode();

    void saveLastCp(CpBean cpBean);

    CpBean readLastCp();

}
