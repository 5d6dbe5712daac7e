// Stand-in for the real-time NLS speech SDK: one recognised sentence.
package com.alibaba.idst.nls.realtime.internal.protocol;

public class NlsResponse {

    public static class Result {
        private final int sentence_id;
        private final int begin_time;
        private final int end_time;
        private final int status_code;
        private final String text;

        public Result(int sentenceId, int beginTime, int endTime, int statusCode, String text) {
            this.sentence_id = sentenceId;
            this.begin_time = beginTime;
            this.end_time = endTime;
            this.status_code = statusCode;
            this.text = text;
        }

        public int getSentence_id() {
            return sentence_id;
        }

        public int getBegin_time() {
            return begin_time;
        }

        public int getEnd_time() {
            return end_time;
        }

        public int getStatus_code() {
            return status_code;
        }

        public String getText() {
            return text;
        }
    }

    private final Result result;

    public NlsResponse(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    public int getSentenceId() {
        return result == null ? 0 : result.getSentence_id();
    }

    public String getText() {
        return result == null ? null : result.getText();
    }
}
