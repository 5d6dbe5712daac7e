/*
 * Response model with two nested data levels, each created on first access. Because of this,
 * getData().getData().needFaceRecognition can be read without null checks, and it is false when
 * the response carried nothing.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import com.milavan.middleware.mtop.BaseMtopResponse;

public class CheckFaceRecognitionResponse extends BaseMtopResponse {
    private CheckFaceRecognitionData data;

    @Override
    public CheckFaceRecognitionData getData() {
        if (data == null) {
            data = new CheckFaceRecognitionData();
        }
        return data;
    }

    public class CheckFaceRecognitionData {
        private FaceRecognitionResult data;

        public FaceRecognitionResult getData() {
            if (data == null) {
                data = new FaceRecognitionResult();
            }
            return data;
        }
    }

    public class FaceRecognitionResult {
        public boolean needFaceRecognition;
    }
}
