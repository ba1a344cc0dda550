/*
 * Receives download-complete broadcasts and, when one carries a positive download id, tells the
 * holder presenter's listener that a video's download state changed.
 */
package com.mi.dlabs.vr.vrbiz.download.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DownloadCompleteReceiver extends BroadcastReceiver
{
    private VideoDetailPresenterImpl holder;

    DownloadCompleteReceiver(VideoDetailPresenterImpl presenter)
    {
        holder = presenter;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals("com.mi.dlabs.downloads.intent.action.DOWNLOAD_COMPLETE"))
        {
            // A missing extra yields the default -1, and an id of 0 is rejected too, so only
            // positive ids reach the listener.
            if (intent.getLongExtra("extra_download_id", -1L) > 0L)
            {
                // The download state of video has changed.
                if (holder.listener != null)
                    holder.listener.onVideoStatusChanged();
            }
        }
    }
}
