/*
 * Declares the sign, consume, print, sum and back operations that a POS terminal backend provides,
 * plus shared request codes. The form uses these codes both as operation codes and as field ids.
 */
package com.milavan.ntms.app.zpb.bizmodule.pos;

public interface PosFunction {

    /**
     * PosLanDiA8Utils also compares these codes against activity request codes and treats
     * REQUECT_CODE_CONSUME as the return from a payment.
     */
    int REQUECT_CODE_SIGN = 3000;
    int REQUECT_CODE_CONSUME = 3001;
    int REQUECT_CODE_PRINT = 3002;
    int REQUECT_CODE_BACK = 3003;
    int REQUECT_CODE_SUM = 3004;

    String FUNCTION_NAME_SIGN = "签到";
    String FUNCTION_NAME_CONSUME = "消费";
    String FUNCTION_NAME_PRINT = "打印";
    String FUNCTION_NAME_SUME = "结算";
    String FUNCTION_NAME_BACK = "撤销";

    void sign();

    void consume(String amount);

    void consume(Double amount);

    void doprint();

    void doSum();

    void doBack(String voudchNum, String amount);

    boolean isValidPos();
}
