/*
 * Holds a plate-query reply: a map from rdc code to name, a list of car plates and a station
 * entry. getAllStation turns the map into a cached list of PostmanSelectFragment.Postman. Data's
 * constructor starts the map and both lists empty, and getRdc also replaces a null map with an
 * empty one.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import com.milavan.ntms.app.zpb.fragment.PostmanSelectFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetQueryPlateResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data{
        private PostmanSelectFragment.Postman station;
        private Map<String, String> rdc;
        private List<String> carPlate;
        private ArrayList<PostmanSelectFragment.Postman> rdcArray;

        public Data(){
            rdc = new HashMap<>();
            carPlate = new ArrayList<>();
            rdcArray = new ArrayList<>();
        }

        public Map<String, String> getRdc() {
            if (rdc == null){
                rdc = new HashMap<>();
            }
            return rdc;
        }

        public void setRdc(Map<String, String> rdc) {
            this.rdc = rdc;
        }

        public List<String> getCarPlate() {
            return carPlate;
        }

        public void setCarPlate(List<String> carPlate) {
            this.carPlate = carPlate;
        }

        // Rebuilds the station list from the rdc map whenever their sizes differ
        public synchronized ArrayList<PostmanSelectFragment.Postman> getAllStation() {
            // Only sizes are compared, so replacing the map with another of equal size keeps the
            // old list. Each key becomes a Postman id and each value its name, in the map's
            // iteration order. The synchronized modifier keeps two callers from rebuilding the
            // list at once on the same Data.
            if (rdcArray == null || rdcArray.size() != getRdc().size()) {
                rdcArray = new ArrayList<>();
                for (Map.Entry<String, String> rdcPiece : getRdc().entrySet()) {
                    String rdcName = rdcPiece.getValue();
                    String rdcCode = rdcPiece.getKey();
                    PostmanSelectFragment.Postman postman = new PostmanSelectFragment.Postman();
                    postman.name = rdcName;
                    postman.id = rdcCode;
                    rdcArray.add(postman);
                }
            }
            return rdcArray;
        }
    }
}
