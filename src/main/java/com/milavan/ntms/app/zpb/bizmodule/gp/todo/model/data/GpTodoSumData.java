package com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.data;

/**
 * One tab title of the to-do page: its label and the number of parcels in that list. The sum
 * answer lists them in tab order (unsent, sending, failed, to urge).
 */
public class GpTodoSumData {
    public String label;
    public String num;
}
