/*
 * Builds text on a TextView that uses LinkMovementMethod: a tip string followed by ClickableSpan
 * items. The itemClicked flag links the two click paths. A span click sets it, and the view's own
 * click listener reads it to decide whether to report onNoItemClick, then resets it. This relies
 * on a span's onClick running before the view click of the same tap.
 */
package com.ixraro.cyisdk.account.ui_manager.ui.baseView;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * A tip text followed by clickable items ("tip A & B"), each in its own colour and weight. A
 * click on an item reports its index; a click elsewhere reports onNoItemClick.
 */
public class RichTextView extends TextView {
    private OnRichTextClickListener listener;
    /**
     * This is true only between a span click and the view click that follows it.
     */
    private boolean itemClicked;

    public RichTextView(Context context) {
        super(context);
        // Without LinkMovementMethod the ClickableSpans would not get touches.
        setMovementMethod(LinkMovementMethod.getInstance());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!itemClicked && listener != null) {
                    listener.onNoItemClick(v);
                }
                // The reset lets the next tap outside the items report onNoItemClick again.
                itemClicked = false;
            }
        });
    }

    public void setRichText(int textResId, RichText[] items) {
        SpannableStringBuilder text = new SpannableStringBuilder(getContext().getString(textResId));
        for (int i = 0; i < items.length; i++) {
            final RichText item = items[i];
            // position is a final copy of i for the span, so each item reports its own index.
            final int position = i;
            // The first item follows a space and later ones follow " & ". A tip "Agree to" with
            // items "Terms" and "Privacy" gives "Agree to Terms & Privacy".
            text.append(i == 0 ? " " : " & ");
            // start is taken after the separator, so only the item text is clickable.
            int start = text.length();
            text.append(getContext().getString(item.resValue));
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    itemClicked = true;
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    // Colour and weight are applied on each draw from the item's resource values.
                    paint.setColor(getContext().getResources().getColor(item.colorResId));
                    paint.setTypeface(item.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Each call rebuilds the whole text, and an empty items array leaves only the tip.
        setText(text);
    }

    public void setOnRichTextClickListener(OnRichTextClickListener listener) {
        this.listener = listener;
    }

    /** One clickable item: its text, colour and weight. */
    public static class RichText {
        /**
         * resValue and colorResId stay 0 unless set. Both are looked up as resources in
         * setRichText, so set them first.
         */
        private int resValue;
        private int colorResId;
        private boolean bold;

        /**
         * The setters return this, so an item can be built in one chain.
         */
        public static RichText newInstance() {
            return new RichText();
        }

        public RichText setResValue(int resId) {
            this.resValue = resId;
            return this;
        }

        public RichText setColor(int colorResId) {
            this.colorResId = colorResId;
            return this;
        }

        public RichText setBold(boolean bold) {
            this.bold = bold;
            return this;
        }
    }

    public interface OnRichTextClickListener {
        void onItemClick(int position);

        void onNoItemClick(View v);
    }
}
