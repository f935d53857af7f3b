/*
 * Builds a themed dialog for sharing a picture from an inflated layout with a title, an area with
 * an edit field, and up to two buttons. Callers chain the Builder setters to record text,
 * listeners and an optional custom view, then call create(). create() inflates the layout, applies
 * every recorded value, and wires each button to pass its clicks to its listener together with the
 * new dialog. After create(), getMessage() reads the text typed into that dialog's edit field, so
 * it must not be called before create().
 */
package com.eltevio.ibama_children.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevio.ibama_children.R;

/**
 * Adds nothing to Dialog beyond its two constructors; the Builder sets up all of its content.
 */
public class SharePicDialog extends Dialog
{
    public SharePicDialog(Context context)
    {
        super(context);
    }

    /**
     * The theme is a style resource id; create() passes R.style.Dialog.
     */
    public SharePicDialog(Context context, int theme)
    {
        super(context, theme);
    }

    public static class Builder
    {
        private Context context;
        private String title;
        private EditText message;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;
        /**
         * Points at the edit field of the most recently created dialog and stays null until
         * create() runs.
         */
        private EditText ed;
        /**
         * The visibility that create() applies to the share_pic_content container; it defaults to
         * VISIBLE.
         */
        private int isShow=View.VISIBLE;

        DialogInterface.OnClickListener positiveButtonClickListener;

        DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context)
        {
            this.context = context;
        }
        
        /**
         * Returns the edit field's text with leading and trailing whitespace removed, so "  hi "
         * gives "hi". It throws NullPointerException if create() has not run yet, because ed is
         * only assigned there.
         */
        public String getMessage()
        {
        	return ed.getText().toString().trim();
        }

        public Builder setTitle(int title)
        {
            // getText returns a CharSequence, so this cast succeeds only for plain-text resources;
            // styled text would throw ClassCastException.
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title)
        {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v)
        {
            this.contentView = v;
            return this;
        }

        /**
         * Returns void, so it cannot be chained, and it only takes effect if called before
         * create(). Pass View.VISIBLE, INVISIBLE or GONE.
         */
        public void setEditShow(int visibility)
        {
            this.isShow=visibility;
        }

        public Builder setPositiveButton(int positiveButtonText,
                final DialogInterface.OnClickListener listener)
        {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                final DialogInterface.OnClickListener listener)
        {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                final DialogInterface.OnClickListener listener)
        {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                final DialogInterface.OnClickListener listener)
        {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public SharePicDialog create()
        {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each call builds a fresh dialog, so calling create() twice yields two dialogs and
            // leaves ed pointing at the second one.
            final SharePicDialog dialog = new SharePicDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_share_pic_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.share_pic_title)).setText(title);
            ed=((EditText) layout.findViewById(R.id.share_pic_message));
            ((LinearLayout)layout.findViewById(R.id.share_pic_content)).setVisibility(isShow);
            // A null label hides the button entirely. A label with no listener shows a button
            // whose clicks do nothing, and they do not dismiss the dialog either.
            if (positiveButtonText != null)
            {
                ((Button) layout.findViewById(R.id.share_pic_positiveButton))
                        .setText(positiveButtonText);
                if (positiveButtonClickListener != null)
                {
                    ((Button) layout.findViewById(R.id.share_pic_positiveButton))
                            .setOnClickListener(new View.OnClickListener()
                            {
                                // The listener is read from the builder when the click happens,
                                // not when create() runs, so a later setPositiveButton call
                                // changes what this button does. Dismissing the dialog is left to
                                // the listener.
                                public void onClick(View v)
                                {
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            }
            else
            {
                layout.findViewById(R.id.share_pic_positiveButton).setVisibility(View.GONE);
            }
            if (negativeButtonText != null)
            {
                ((Button) layout.findViewById(R.id.share_pic_negativeButton))
                        .setText(negativeButtonText);
                if (negativeButtonClickListener != null)
                {
                    ((Button) layout.findViewById(R.id.share_pic_negativeButton))
                            .setOnClickListener(new View.OnClickListener()
                            {
                                public void onClick(View v)
                                {
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            }
            else
            {
                layout.findViewById(R.id.share_pic_negativeButton).setVisibility(View.GONE);
            }
            // A custom view replaces every child of the content container and is sized to fill it.
            if (message == null && contentView != null)
            {
                ((LinearLayout) layout.findViewById(R.id.share_pic_content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.share_pic_content)).addView(contentView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
