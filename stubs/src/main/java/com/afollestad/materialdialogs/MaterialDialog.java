// Stand-in for com.afollestad.materialdialogs.MaterialDialog (material-dialogs 0.9.x; the served one
// needs the unserved support library), built on the framework's android.app.AlertDialog.
// Plain list: a click calls ListCallback and closes. Single choice: a click calls the callback and
// closes when it returns true. Multi choice: the positive button calls the callback with the checked
// indices, ascending. Buttons call onPositive / onNegative and close.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class MaterialDialog {
    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface ListCallbackMultiChoice {
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    private final AlertDialog dialog;

    private MaterialDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static class Builder {
        private final Context context;
        private final AlertDialog.Builder alert;
        private MaterialDialog result;
        private CharSequence title, content, positiveText, negativeText;
        private CharSequence[] items;
        private Typeface titleFont, contentFont;
        private Integer titleColor, contentColor, itemsColor, positiveColor, negativeColor;
        private ListCallback listCallback;
        private ListCallbackSingleChoice singleChoiceCallback;
        private int selectedIndex = -1;
        private ListCallbackMultiChoice multiChoiceCallback;
        private Integer[] selectedIndices;
        private SingleButtonCallback onPositive, onNegative;

        public Builder(Context context) {
            this.context = context;
            this.alert = new AlertDialog.Builder(context);
        }

        public Builder title(CharSequence title) { this.title = title; return this; }
        public Builder content(CharSequence content) { this.content = content; return this; }
        public Builder titleColor(int color) { titleColor = color; return this; }
        public Builder titleColorRes(int colorRes) { return titleColor(context.getColor(colorRes)); }
        public Builder contentColor(int color) { contentColor = color; return this; }
        public Builder typeface(Typeface title, Typeface content) { titleFont = title; contentFont = content; return this; }
        public Builder icon(Drawable icon) { alert.setIcon(icon); return this; }
        public Builder iconRes(int iconRes) { alert.setIcon(iconRes); return this; }
        /** AlertDialog keeps its icon at the default size already. */
        public Builder limitIconToDefaultSize() { return this; }
        public Builder items(CharSequence... items) { this.items = items; return this; }
        public Builder items(int arrayRes) { return items(context.getResources().getTextArray(arrayRes)); }
        public Builder itemsColorRes(int colorRes) { itemsColor = context.getColor(colorRes); return this; }
        /** The framework dialog takes its check-box colour from the theme. */
        public Builder widgetColor(int color) { return this; }
        public Builder itemsCallback(ListCallback callback) { listCallback = callback; return this; }
        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            singleChoiceCallback = callback;
            return this;
        }
        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMultiChoice callback) {
            this.selectedIndices = selectedIndices;
            multiChoiceCallback = callback;
            return this;
        }
        public Builder positiveText(CharSequence text) { positiveText = text; return this; }
        public Builder negativeText(CharSequence text) { negativeText = text; return this; }
        public Builder positiveColor(int color) { positiveColor = color; return this; }
        public Builder positiveColorRes(int colorRes) { return positiveColor(context.getColor(colorRes)); }
        public Builder negativeColor(int color) { negativeColor = color; return this; }
        public Builder onPositive(SingleButtonCallback callback) { onPositive = callback; return this; }
        public Builder onNegative(SingleButtonCallback callback) { onNegative = callback; return this; }
        public Builder cancelable(boolean cancelable) { alert.setCancelable(cancelable); return this; }

        public MaterialDialog show() {
            if (title != null) alert.setTitle(style(title, titleColor, titleFont));
            if (content != null) alert.setMessage(style(content, contentColor, contentFont));
            CharSequence[] shown = items;
            if (items != null) {
                shown = new CharSequence[items.length];
                for (int i = 0; i < items.length; i++) shown[i] = style(items[i], itemsColor, contentFont);
            }
            boolean[] checked = null;
            if (items != null && multiChoiceCallback != null) {
                checked = new boolean[items.length];
                if (selectedIndices != null) for (Integer i : selectedIndices) checked[i] = true;
                final boolean[] marks = checked;
                alert.setMultiChoiceItems(shown, checked, (d, which, isChecked) -> marks[which] = isChecked);
            } else if (items != null && singleChoiceCallback != null) {
                alert.setSingleChoiceItems(shown, selectedIndex, (d, which) -> {
                    if (singleChoiceCallback.onSelection(result, itemView(which), which, items[which])) d.dismiss();
                });
            } else if (items != null) {
                alert.setItems(shown, (d, which) -> {
                    if (listCallback != null) listCallback.onSelection(result, itemView(which), which, items[which]);
                });
            }
            final boolean[] checkedItems = checked;
            if (positiveText != null) alert.setPositiveButton(positiveText, (d, w) -> {
                if (checkedItems != null) {
                    List<Integer> which = new ArrayList<>();
                    List<CharSequence> texts = new ArrayList<>();
                    for (int i = 0; i < checkedItems.length; i++) {
                        if (checkedItems[i]) { which.add(i); texts.add(items[i]); }
                    }
                    multiChoiceCallback.onSelection(result, which.toArray(new Integer[0]), texts.toArray(new CharSequence[0]));
                }
                if (onPositive != null) onPositive.onClick(result, DialogAction.POSITIVE);
            });
            if (negativeText != null) alert.setNegativeButton(negativeText, (d, w) -> {
                if (onNegative != null) onNegative.onClick(result, DialogAction.NEGATIVE);
            });
            AlertDialog dialog = alert.create();
            result = new MaterialDialog(dialog);
            dialog.show();
            if (positiveColor != null) dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(positiveColor);
            if (negativeColor != null) dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(negativeColor);
            return result;
        }

        private View itemView(int which) {
            ListView list = result.dialog.getListView();
            return list.getChildAt(which - list.getFirstVisiblePosition());
        }

        private static CharSequence style(CharSequence text, Integer color, Typeface font) {
            SpannableString s = new SpannableString(text);
            if (color != null) s.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (font != null) s.setSpan(new TypefaceSpan(font), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return s;
        }
    }
}
