/*
 * Holds the reply of a face-recognition submit in two nested levels, each created by its getter on
 * first access. As a result, getData().getData().success can be read without null checks, and it
 * is false when nothing was filled in.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import com.milavan.middleware.mtop.BaseMtopResponse;

public class DoSubmitFaceRecognitionResponse extends BaseMtopResponse {

    private SubmitFaceRecognitionData data;

    @Override
    public SubmitFaceRecognitionData getData() {
        if (data == null){
            data = new SubmitFaceRecognitionData();
        }
        return data;
    }

    public class SubmitFaceRecognitionData{
        private SubmitFaceRecognitionResult data;

        public SubmitFaceRecognitionResult getData() {
            if (data == null){
                data = new SubmitFaceRecognitionResult();
            }
            return data;
        }
    }

    public class SubmitFaceRecognitionResult{
        public boolean success;
    }
}
