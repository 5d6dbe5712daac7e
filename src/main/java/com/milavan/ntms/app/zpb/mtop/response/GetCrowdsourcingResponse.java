/*
 * Receives a list of text/value pairs and turns them into PostmanSelectFragment.Postman objects
 * through Data.getResult.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import com.milavan.ntms.app.zpb.fragment.PostmanSelectFragment;

import java.util.ArrayList;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetCrowdsourcingResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data{
        /**
         * Stored as received, since setResult assigns the list reference. Only getResult converts
         * it.
         */
        private ArrayList<Crowdsouring> result;

        /**
         * Builds a new list on each call, passing value and then text to the Postman constructor.
         * A null or empty result gives an empty list rather than null.
         */
        public ArrayList<PostmanSelectFragment.Postman> getResult() {
            ArrayList<PostmanSelectFragment.Postman> list = new ArrayList<>();
            if (result == null || result.size() <= 0){
                return list;
            }
            for(Crowdsouring crowdsouring : result){
                list.add(new PostmanSelectFragment.Postman(crowdsouring.value, crowdsouring.text));
            }
            return list;
        }

        public void setResult(ArrayList<Crowdsouring> result) {
            this.result = result;
        }
    }

    public class Crowdsouring{
        public String text;
        public String value;
    }
}
