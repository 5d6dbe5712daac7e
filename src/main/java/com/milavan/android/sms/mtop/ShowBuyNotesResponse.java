package com.milavan.android.sms.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 购买协议: whether the notes must still be accepted, with their title and text. Also the answer
 * of confirmnotes.
 */
public class ShowBuyNotesResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public ShowBuyNotesResponse setData(Data data) {
        this.data = data;
        return this;
    }

    public static class Data {
        private NotesResult data;

        public NotesResult getData() {
            return data;
        }

        public Data setData(NotesResult data) {
            this.data = data;
            return this;
        }
    }

    public static class NotesResult {
        /** true while the courier has not yet accepted the notes */
        private boolean showNotes;
        private String title;
        private String content;

        public boolean isShowNotes() {
            return showNotes;
        }

        public void setShowNotes(boolean showNotes) {
            this.showNotes = showNotes;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
