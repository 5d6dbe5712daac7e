/*
 * MVP contract between the seal or unseal scan screen and its presenter. The view holds a scan
 * mode that it reports through getCurMode and uses to route each scanned code. The presenter
 * pushes state back through the mode setters and setSealCodeToView, and opens the seal list screen
 * through showSealView.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal.scan;

import com.milavan.middleware.common.mvpbase.MVPPresenter;
import com.milavan.middleware.common.mvpbase.MVPView;

import java.util.List;

public interface SealScanContract {

    interface IView extends MVPView<IPresenter> {
        /**
         * Mode values the view keeps in its current-mode field. The fragment's requestData
         * dispatches only the driver-task, scan-seal and check-seal modes.
         */
        int MODE_SACN_DRIVER_TASK = 100;
        int MODE_SCAN_SEAL_NO = 101;
        int MODE_SCANED_SEAL_NO = 102;
        int MODE_CHECK_SEAL_NO = 103;

        int getCurMode();

        void setToDriverCodeEmptyMode();

        void setToSealCodeEmptyMode(String driverCode, int sealNum, int checkNum);

        void setSealCodeToView(String driverCode, String sealCodeList, int sealNum, int checkedNum);

        void setWarnMsg(String msg);

        void setErrorMsg(String msg);

        void showSealView(String taskId, List<String> list);
    }

    interface IPresenter extends MVPPresenter<IView> {

        void onGetDriverTask(String barCode, long actionType);
        void checkSealCode(String barCode, long actionType);
        void forceSubmitSealTag(String message);
        void setCurSealCode(String barCode);
        void toSealFragment(String barCode);
        void toUnSealList();
        void doSeal();
        void doUnSeal();
        List<String> getCheckedSeal();
        String getShipmentCode();
        boolean isAllowSubmit(String barCode, String sealCodeList);
    }
}
