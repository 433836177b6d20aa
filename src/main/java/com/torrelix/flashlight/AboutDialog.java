/*
 * Builds the about dialog from the about layout, fills its four text lines from the app label, the
 * version name and the package name, then wires the two buttons and shows it.
 */
package com.torrelix.flashlight;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torrelix.libcore.AppInfo;
import com.torrelix.libviews.DialogFactory;

/**
 * The about dialog: the app's name, version, company and store link, with a Notices button and
 * OK.
 */
class AboutDialog
{
    static void showAboutDialog(Context context)
    {
        // Both directions use wrap-content with the GlassInfo style; every id looked up below must
        // exist in the about layout, since each lookup is cast and used directly.
        Dialog dialog = DialogFactory.createDialog(context,
                R.layout.about, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, R.style.GlassInfo, true, true);

        ((TextView) dialog.findViewById(R.id.about_app_name)).setText(
                context.getApplicationInfo().loadLabel(context.getPackageManager()));
        // getVersionName gives null when the package info cannot be read.
        ((TextView) dialog.findViewById(R.id.about_version_line)).setText(
                "Version " + AppInfo.getVersionName(context));
        ((TextView) dialog.findViewById(R.id.about_company_line)).setText("\u00A9 Torrelix");
        ((TextView) dialog.findViewById(R.id.about_link_line)).setText(
                "https://play.google.com/store/apps/details?id=" + AppInfo.getPackageName(context));

        // The Notices listener gets the caller's context, not the dialog.
        Button noticeButton = (Button) dialog.findViewById(R.id.bNotice);
        noticeButton.setOnClickListener(new ContextLinkClickListener(context));
        Button okButton = (Button) dialog.findViewById(R.id.bOK);
        // OK dismisses through a listener that holds this same dialog.
        okButton.setOnClickListener(new DialogDismissClickListener(dialog));
        // Shown only after all text and listeners are in place.
        dialog.show();
    }
}
