/*
 * Builds the whole layout in code at creation from the values fixed in the constructor, with no
 * layout resource. The result is a white padded column of icon, bold title, permission name and
 * message, followed by a row of two buttons. The cancel label comes from the platform strings, and
 * the other button shows apply.
 */
package com.fenvaro.assemble.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Explains a denied permission: icon, title, permission name and message, with a cancel button
 * and an apply button (go to the app's settings). Each button reports to the listener and closes.
 */
public class PermissionDialog extends Dialog {
    public interface OkOnClickListener {
        void okClick(boolean ok);
    }

    private final String message;
    private final String title;
    private final String permission;
    private final String apply;
    private final int icon;
    /**
     * May be null, in which case the buttons only dismiss the dialog.
     */
    private final OkOnClickListener listener;

    public PermissionDialog(Context context, int style, String message, String title, String permission,
                            String apply, int icon, OkOnClickListener listener) {
        super(context, style);
        this.message = message;
        this.title = title;
        this.permission = permission;
        this.apply = apply;
        this.icon = icon;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // 20 dp of padding on every side, converted for this screen, e.g. 40 px at density 2.
        int pad = DensityUtil.dip2px(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        ImageView iconView = new ImageView(context);
        // icon is a drawable resource id.
        iconView.setImageResource(icon);
        root.addView(iconView);
        TextView titleView = text(context, title);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(titleView);
        root.addView(text(context, permission));
        root.addView(text(context, message));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        // Dismisses before reporting false, so the listener runs with the dialog already closing.
        cancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.okClick(false);
        });
        Button ok = new Button(context);
        ok.setText(apply);
        ok.setOnClickListener(v -> {
            dismiss();
            // Reporting true tells the listener that the apply button was chosen.
            if (listener != null) listener.okClick(true);
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Gives the three text lines a shared look: dark grey and centred.
     */
    private static TextView text(Context context, String value) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextColor(Color.DKGRAY);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
