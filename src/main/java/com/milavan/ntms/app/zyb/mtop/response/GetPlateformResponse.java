/*
 * Response carrying a list of FlowItem under data.result. Both getters create their value on first
 * access, so getData().getResult() never returns null and yields an empty LinkedList until a list
 * is set.
 */
package com.milavan.ntms.app.zyb.mtop.response;

import com.milavan.ntms.app.zyb.mtop.result.FlowItem;

import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetPlateformResponse extends BaseOutDo {
    private Data data;

    public void setData(Data data){
        this.data = data;
    }

    @Override
    public Data getData() {
        if(data == null){
            data = new Data();
        }
        return data;
    }

    public static class Data {
        private List<FlowItem> result;

        public void setResult(List<FlowItem> result){
            this.result = result;
        }

        public List<FlowItem> getResult(){
            if(result == null){
                result = new LinkedList<FlowItem>();
            }
            return result;
        }


    }
}
