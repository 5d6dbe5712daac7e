package com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.mtop;

import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.data.GpTodoItemData;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * One page of a to-do list (unsent, sending, failed, to urge): the rows, the page number the
 * server returned and the number of pages.
 */
public class MtopGetGpTodoBaseResponse extends BaseOutDo {
    public PageBean data;

    @Override
    public Object getData() {
        return data;
    }

    public static class PageBean {
        public List<GpTodoItemData> data;
        public int pageNumber;
        public int pageCount;
    }
}
