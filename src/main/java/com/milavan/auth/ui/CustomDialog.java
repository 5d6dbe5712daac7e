/*
 * Wraps com.milavan.ui.CustomDialog.Builder so callers can pass string resource ids as well as
 * text. Ids are resolved through the context given to the constructor, each setter forwards to the
 * wrapped builder and returns this for chaining, and create returns whatever dialog the wrapped
 * builder produces.
 */
package com.milavan.auth.ui;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The auth module's dialog builder: com.milavan.ui.CustomDialog's, also taking string resource ids.
 */
public class CustomDialog {

    public static class Builder {
        private final Context context;
        /**
         * All settings land in this builder; the wrapper keeps no dialog state of its own besides
         * the context used to resolve ids.
         */
        private final com.milavan.ui.CustomDialog.Builder builder;

        public Builder(Context context) {
            this.context = context;
            this.builder = new com.milavan.ui.CustomDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        /**
         * Resolves the id with Context.getText, so styled resource text keeps its spans, then
         * reuses the CharSequence overload.
         */
        public Builder setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(context.getText(textId), listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(context.getText(textId), listener);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            builder.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return this;
        }

        public com.milavan.ui.CustomDialog create() {
            return builder.create();
        }
    }
}
