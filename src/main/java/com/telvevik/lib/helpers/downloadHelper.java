/*
 * Keeps one download's state across screens: the item and its list position stay for the whole
 * download, while the screen, spec and callback change with each show. execute reads mSpec and
 * mActivity, so it needs a show before it. finish stores the task's outcome in mResult and hands
 * it on at once if a callback is attached; otherwise the next show hands it on. complete detaches
 * the screen before calling back, so the callback runs after the dialog has been dismissed.
 */
package com.telvevik.lib.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.telvevik.lib.R;
import com.telvevik.lib.interfaces.ISpec;
import com.telvevik.lib.model.item;
import com.telvevik.lib.parse.parser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads one episode off the UI thread: the spec parser's parseOne fills in the full
 * description, then the audio is saved to the item's file. stopShow detaches the screen and show
 * attaches the next one; a result that came in between goes to the next one.
 */
public class downloadHelper
{
    /**
     * Called from finish, which runs in onPostExecute or onCancelled, so the callback is always on
     * the main thread.
     */
    public interface OnComplete
    {
        void asyncResponse(item oneItem, boolean bSuccess);
    }

    private item mItem;
    /**
     * The list row the download was started from, kept only to be read back through getPosition.
     */
    private int mPosition;
    private Activity mActivity;
    private ISpec mSpec;
    private OnComplete mOnComplete;
    private ProgressDialog mDialog;
    private AsyncTask<Void, Void, Boolean> mTask;
    /**
     * Null while the task runs. Only onPostExecute can set it to true; after a cancel, onCancelled
     * sets it to false.
     */
    private Boolean mResult = null;

    public downloadHelper(item oneItem, int position)
    {
        mItem = oneItem;
        mPosition = position;
    }

    public int getPosition()
    {
        return mPosition;
    }

    public void show(Activity activity, ISpec spec, OnComplete onComplete)
    {
        mActivity = activity;
        mSpec = spec;
        mOnComplete = onComplete;

        // A result that came in while no screen was attached is handed on at once, and no dialog
        // is opened.
        if (mResult != null)
        {
            complete();
            return;
        }

        // The dialog's button cancels the task with interruption, so the copy loop stops and
        // onCancelled runs instead of onPostExecute.
        mDialog = uiHelper.ProgressDialog(activity, R.string.download, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                mTask.cancel(true);
            }
        });
    }

    public void stopShow()
    {
        // Dropping the screen and callback means a result that arrives later waits in mResult
        // instead of reaching a screen that is gone.
        if (mDialog != null)
        {
            mDialog.dismiss();
            mDialog = null;
        }
        mActivity = null;
        mOnComplete = null;
    }

    public void execute()
    {
        // Both are read on the calling thread before the task starts, because the task uses only
        // these finals and mItem.
        final parser oneParser = mSpec.getParser();
        final File file = new File(mItem.getFilePath(mActivity));

        mTask = new AsyncTask<Void, Void, Boolean>()
        {
            @Override
            protected Boolean doInBackground(Void... params)
            {
                try
                {
                    // parseOne runs before any connection for the audio, so a failing page ends in
                    // the catch before the file is opened.
                    oneParser.parseOne(mItem);

                    InputStream in = new URL(mItem.getAudio()).openStream();
                    try
                    {
                        OutputStream out = new FileOutputStream(file);
                        try
                        {
                            byte[] buffer = new byte[8192];
                            // isCancelled is checked before each read, so an abort stops the copy
                            // within one 8192-byte buffer.
                            for (int n; !isCancelled() && (n = in.read(buffer)) != -1; )
                                out.write(buffer, 0, n);
                        } finally
                        {
                            out.close();
                        }
                    } finally
                    {
                        in.close();
                    }
                    return true;
                } catch (IOException e)
                {
                    // Removes a partly written file, so a failed download leaves no file behind
                    // for the item.
                    file.delete();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean bSuccess)
            {
                finish(bSuccess);
            }

            /**
             * Runs instead of onPostExecute after an abort, even when the file was complete, so
             * the file goes here.
             */
            @Override
            protected void onCancelled(Boolean bSuccess)
            {
                file.delete();
                finish(false);
            }
        };
        mTask.execute();
    }

    private void finish(boolean bSuccess)
    {
        mResult = bSuccess;
        if (mOnComplete != null)
            complete();
    }

    private void complete()
    {
        // The callback is saved first, because stopShow clears mOnComplete.
        OnComplete onComplete = mOnComplete;
        stopShow();
        onComplete.asyncResponse(mItem, mResult);
    }
}
