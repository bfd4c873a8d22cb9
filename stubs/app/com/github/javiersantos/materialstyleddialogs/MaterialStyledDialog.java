/*
 * Stand-in for the styled dialog library that the rate prompt uses (not served). It shows a plain
 * MaterialDialog with the title, text, icon and three buttons, and calls their callbacks.
 */
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

public class MaterialStyledDialog {

    public static class Builder {
        private final MaterialDialog.Builder dialog;

        public Builder(Context context) {
            dialog = new MaterialDialog.Builder(context);
        }

        public Builder setTitle(int title) {
            dialog.title(title);
            return this;
        }

        public Builder setDescription(int description) {
            dialog.content(description);
            return this;
        }

        /** The plain dialog has no header: the colour goes to the title. */
        public Builder setHeaderColor(int colorRes) {
            dialog.titleColorRes(colorRes);
            return this;
        }

        /**
         * The flag is ignored and nothing animates, whereas the library animates the icon or the
         * dialog when asked.
         */
        public Builder withIconAnimation(boolean animate) {
            return this;
        }

        public Builder withDialogAnimation(boolean animate) {
            return this;
        }

        public Builder setIcon(int iconRes) {
            dialog.iconRes(iconRes);
            return this;
        }

        public Builder setPositiveText(int text) {
            dialog.positiveText(text);
            return this;
        }

        public Builder setNegativeText(int text) {
            dialog.negativeText(text);
            return this;
        }

        public Builder setNeutralText(int text) {
            dialog.neutralText(text);
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            dialog.onPositive(callback);
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            dialog.onNegative(callback);
            return this;
        }

        public Builder onNeutral(MaterialDialog.SingleButtonCallback callback) {
            dialog.onNeutral(callback);
            return this;
        }

        public MaterialDialog show() {
            return dialog.show();
        }
    }
}
