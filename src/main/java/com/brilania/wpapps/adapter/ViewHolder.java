/*
 * Holds the views of one download row and fills them from an EasyDownloadItem. The constructor
 * looks up the child views once and marks the holder ready. If it was given a null view,
 * setDownloadData and onPause do nothing. Size, speed, progress and status arrive as strings and
 * are parsed here. bytes2 turns byte counts into short decimal-unit text.
 */
package com.brilania.wpapps.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorreto.easydownloader.EasyConstants;
import com.lorreto.easydownloader.model.EasyDownloadItem;
import com.lorreto.easydownloader.utils.EasyLibUtils;
import com.brilania.wpapps.trickstoweightloss.R;

public class ViewHolder {

    public TextView titleText;
    public TextView progressText;
    public TextView speedText;
    public ProgressBar progressBar;
    public ImageView pauseButton;
    public View parentView;

    public long TotalSize;
    public String DownloadSize;

    /**
     * Set only when the constructor found a non-null view; it guards every method that touches
     * child views.
     */
    private boolean hasInited;
    private TextView speed_percent;
    private EasyDownloadItem mEasyDownloadItem;

    public EasyDownloadItem getEasyDownloadItem() {
        return mEasyDownloadItem;
    }

    public void setEasyDownloadItem(EasyDownloadItem easyDownloadItem) {
        this.mEasyDownloadItem = easyDownloadItem;
    }

    public ViewHolder(View view) {

        this.parentView = view;

        if (parentView != null) {
            titleText = (TextView) parentView.findViewById(R.id.title);
            speedText = (TextView) parentView.findViewById(R.id.speed);
            progressBar = (ProgressBar) parentView.findViewById(R.id.progress_bar);
            pauseButton = (ImageView) parentView.findViewById(R.id.pausestatus);
            progressText = (TextView) parentView.findViewById(R.id.txtsize);
            speed_percent = (TextView) parentView.findViewById(R.id.speed_percent);
            hasInited = true;
        }
    }

    /**
     * Speed, both sizes and status must be decimal number strings, or Long.parseLong and
     * Integer.parseInt throw NumberFormatException. Only the percent may be null or empty, in
     * which case both the text and the bar show 0.
     */
    public void setDownloadData(EasyDownloadItem downloadItem, Context context) {

        if (hasInited) {

            titleText.setText(downloadItem.getDownloadTitle());

            speedText
                    .setText(EasyLibUtils.getDownloadSpeedMeasure(Long.parseLong(downloadItem.getDownloadSpeed())));

            String percent = downloadItem.getDownloadProgress();

            // Example: a downloaded size of 1500 and a total of 2500000 display as 1.5 kB/2.5 MB.
            progressText.setText(bytes2(Long.parseLong(downloadItem.getDownloadSize())) + "/"
                    + bytes2(Long.parseLong(downloadItem.getTotalSize())));

            speed_percent.setText((TextUtils.isEmpty(percent) ? 0 : Integer.parseInt(percent)) + "%");

            if (TextUtils.isEmpty(percent)) {
                progressBar.setProgress(0);
            } else {
                progressBar.setProgress(Integer.parseInt(percent));
            }

            // Only these three statuses change the icon and drawable. Any other status leaves what
            // the row showed before.
            switch (Integer.parseInt(downloadItem.getDownloadStatus())) {

            // downloading
            case EasyConstants.DownloadTypes.RESUMED:

                pauseButton.setImageResource(R.drawable.download_pause_icon);
                progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_resume));

                break;

            // paused
            case EasyConstants.DownloadTypes.PAUSED:

                pauseButton.setImageResource(R.drawable.download_icon_going);
                progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_pause));

                break;

            // failed
            case EasyConstants.DownloadTypes.ERROR:

                pauseButton.setImageResource(R.drawable.ic_action_warning);
                progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_error));

                speedText.setText("");

                break;

            default:
                break;
            }
        }
    }

    /**
     * Hides the pause icon of an initialised row. Nothing in this class makes it visible again.
     */
    public void onPause() {

        if (hasInited) {
            pauseButton.setVisibility(View.GONE);
        }
    }

    /**
     * si is fixed true, so units are powers of 1000. Counts below 1000 print as "n B". Otherwise
     * exp = floor(log(bytes)/log(1000)) picks the prefix from kMGTPE, and the value is
     * bytes/1000^exp printed to one decimal: 1500 gives exp 1, so 1.5 kB. String.format uses the
     * default locale, so the decimal mark may be a comma.
     */
    public static String bytes2(long bytes) {

        boolean si = true;

        int unit = si ? 1000 : 1024;

        String value;

        if (bytes < unit) {
            value = bytes + " B";
        } else {

            int exp = (int) (Math.log(bytes) / Math.log(unit));

            String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");

            value = String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
        }

        return value;
    }
}
