/*
 * Dialog helpers. AlertOkDialog is a reusable OK alert fragment built from a Bundle of resource
 * ids or strings. ProgressDialog shows a spinner that blocks the screen, and AdDialog shows an ad
 * and finishes its activity when cancelled. AsyncResponse is a callback contract for background
 * work. The static factories store only values that are set, so onCreateDialog can detect missing
 * keys and fall back on defaults. The fragment reads its settings from its arguments rather than
 * from fields, so they survive when the framework recreates it.
 */
package com.telvevik.lib.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telvevik.lib.R;

/// Common UI tools like AlertDialog
public class uiHelper {

    /**
     * Callback pair for a task: one call when the task starts and one with its result of type T
     * when it finishes.
     */
    public interface  AsyncResponse<T> {
        void onTaskStarted();
        void onTaskFinished(T item);
    }
    
    public static class AlertOkDialog extends DialogFragment {


        /**
         * Uses a resource title with no message and no icon, shown under the tag "dialog".
         */
        public static void Show(FragmentManager fm, int title){
            DialogFragment newFragment = newInstance(title, 0, 0, null, null);
            newFragment.show(fm, "dialog");
        }

        /**
         * Only builds the fragment; the caller must show it.
         */
        public static DialogFragment Show(int title){
            return newInstance(title, 0, 0, null, null);
        }

        /**
         * The given resource becomes the message, and the title is fixed to R.string.Error with a
         * warning icon.
         */
        public static void Warning(FragmentManager fm, int title){
            DialogFragment newFragment = newInstance(R.string.Error, title, R.drawable.ic_action_warning, null, null);
            newFragment.show(fm, "dialog");
        }

        /**
         * Unlike the FragmentManager overload, the argument here becomes the title and no message
         * is set.
         */
        public static DialogFragment Warning(int title){
            return newInstance(title, 0, R.drawable.ic_action_warning, null, null);
        }

        /**
         * No title resource is stored, but the non-null string takes precedence in onCreateDialog.
         */
        public static void Show(FragmentManager fm, String title){
            DialogFragment newFragment = newInstance(0, 0, 0, title, null);
            newFragment.show(fm, "dialog");
        }

        /**
         * No title of either kind is stored, so the dialog falls back to R.string.Information as
         * its title.
         */
        public static void Warning(FragmentManager fm, String message){
            DialogFragment newFragment = newInstance(0, 0, R.drawable.ic_action_warning, null, message);
            newFragment.show(fm, "dialog");
        }

        /// create with icon an title for android
        private static AlertOkDialog newInstance(int title, int message, int iconId, String titleS, String messageS) {
            AlertOkDialog frag = new AlertOkDialog();
            Bundle args = new Bundle();
            // Ids of 0 or less and null strings are skipped, so their keys stay absent and the
            // defaults in onCreateDialog apply. For example, newInstance(0, 0, icon, null, "x")
            // stores only iconId and messageS.
            if( title > 0 )
                args.putInt("title", title);
            if( message > 0 )
                args.putInt("message", message);
            if( titleS != null )
                args.putString("titleS", titleS);
            if( messageS != null )
                args.putString("messageS", messageS);
            if( iconId > 0 )
                args.putInt("iconId", iconId);
            frag.setArguments(args);
            return frag;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String titleS = getArguments().getString("titleS");
            String messageS = getArguments().getString("messageS");
            // R.string.Information is used when no title id was stored; it is ignored if titleS is
            // present.
            int title = getArguments().getInt("title", R.string.Information);
            int mess = getArguments().getInt("message", 0);
            int iconId = getArguments().getInt("iconId", 0);

            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
            if (iconId > 0)
                adb.setIcon(iconId);
            if( titleS == null)
                adb.setTitle(title);
            else
                adb.setTitle(titleS);
            // The listener is empty because AlertDialog dismisses itself when the positive button
            // is pressed.
            adb.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
            // If both a resource and a string message are stored, the string wins because it is
            // set second.
            if (mess > 0)
                adb.setMessage(mess);
            if( messageS != null )
                adb.setMessage(messageS);
            return adb.create();
        }
    }

    /**
     * Shows the dialog immediately and returns it so the caller can dismiss it. It cannot be
     * cancelled by Back or by an outside touch, so the only built-in way out is the negative Abort
     * button, which runs the handler.
     */
    public static ProgressDialog ProgressDialog(Activity context, int messageId, DialogInterface.OnClickListener handler) {
        ProgressDialog mDialog = new ProgressDialog(context, ProgressDialog.STYLE_SPINNER);
        mDialog.setTitle(messageId);
        mDialog.setMessage(context.getResources().getString(R.string.WaitPlease));
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.Abort), handler);
        mDialog.show();
        return mDialog;
    }

    public static class AdDialog extends DialogFragment {

        public static void Show(FragmentManager fm){
            AdDialog ad = new AdDialog();
            ad.show(fm, "ad");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // getDialog() is set because the fragment is shown as a dialog through show().
            getDialog().setTitle(R.string.ad_title_text);
            View v = inflater.inflate(R.layout.ad_dialog, null);
            // Gets the ad view defined in layout/ad_dialog.xml.
            AdView mAdView = (AdView) v.findViewById(R.id.adView);
            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            // Start loading the ad in the background.
            mAdView.loadAd(adRequest);
            return v;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling the dialog with Back or an outside touch closes the hosting activity as
            // well.
            getActivity().finish();
        }
    }
}
