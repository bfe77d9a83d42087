/*
 * Binds a list of chat messages to rows of a conversation list, for either a one-to-one chat or a
 * group chat. getView builds a new row for each message. The row shows its left bubble when the
 * message's direction is true and its right bubble otherwise. It then picks a layout for text,
 * image, audio or video. For media it checks the static maps ConstantData.downloadthread and
 * ConstantData.uploadthread, keyed by the message mid, so a running transfer shows its progress
 * bar again whenever the row is rebuilt. Click listeners start or cancel those tasks, resend
 * stored messages over the XMPP connection, open local files through ACTION_VIEW intents, and pass
 * paging and image requests to the chat or group-chat fragment chosen by show_send_deliver.
 */
package com.renvozo.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.app.CircularProgressBar;
import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.communication.XmppService;
import com.renvozo.app.download_upload.DownloadFileFromURL;
import com.renvozo.app.download_upload.DownloadWebPageTask;
import com.renvozo.app.entity.TextMessage;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.packet.Message;

public class ChatAdapter extends ArrayAdapter<TextMessage> {
    /**
     * Host activity, taken from the static XmppSideMenuActivityWithDrawer.finalgetcontext when the
     * adapter is built. That static must already hold an XmppSideMenuActivityWithDrawer or the
     * cast in the constructor throws. It supplies resources, the paging fields read for the
     * load-more row, and startActivity for media playback.
     */
    XmppSideMenuActivityWithDrawer activity;
    private Context mContext;
    /**
     * Backing list that getCount and getItem read. reloadList swaps only this reference, not the
     * list held by the ArrayAdapter superclass.
     */
    private List<TextMessage> mMessages;
    /**
     * Row highlight state keyed by list position, not by message mid. A reloaded list keeps the
     * same position keys, so a highlight stays on whichever message lands at that position.
     */
    private HashMap<Integer, Boolean> mSelection = new HashMap<Integer, Boolean>();

    /**
     * Shows the send-status tick on right-side rows when true. It also picks which fragment gets
     * callbacks: true sends load-more and image-display calls to CHATINGFRAGMENT, false sends them
     * to GROUPCHATINGFRAGMENT.
     */
    boolean show_send_deliver = false;

    /**
     * The resource id is passed only to ArrayAdapter. getView always inflates
     * R.layout.row_chatitem itself.
     */
    public ChatAdapter(Context paramContext, int paramInt, List<TextMessage> paramList, boolean show_send_deliver) {
        super(paramContext, paramInt, paramList);
        this.mContext = paramContext;
        this.mMessages = paramList;
        this.show_send_deliver = show_send_deliver;
        activity = (XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext;
    }

    /**
     * Stores the flag for the position even when it is false, then redraws all rows.
     */
    public void setNewSelection(int position, boolean value) {
        mSelection.put(position, value);
        notifyDataSetChanged();
    }

    /**
     * Absent positions read as unchecked; only a stored true returns true.
     */
    public boolean isPositionChecked(int position) {
        Boolean result = mSelection.get(position);
        return result == null ? false : result;
    }

    /**
     * Returns the map's live key set, including positions stored with false. After clearSelection
     * the map is replaced, so a set taken before that call keeps its old keys.
     */
    public Set<Integer> getCurrentCheckedPosition() {
        return mSelection.keySet();
    }

    /**
     * Drops the entry entirely, so the row loses its highlight on the next redraw.
     */
    public void removeSelection(int position) {
        mSelection.remove(position);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        // Builds a new map rather than clearing the old one, so key sets handed out earlier are
        // left as they were.
        mSelection = new HashMap<Integer, Boolean>();
        notifyDataSetChanged();
    }

    /**
     * Swaps in the new list by reference and redraws; the selection map is kept. Synchronized on
     * the adapter, so two reloads cannot interleave their swap and redraw.
     */
    synchronized public void reloadList(List<TextMessage> paramList) {
        this.mMessages = paramList;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.mMessages.size();
    }

    public TextMessage getItem(int paramInt) {
        return this.mMessages.get(paramInt);
    }

    /**
     * The position doubles as the id, so a message's id changes whenever rows are added ahead of
     * it.
     */
    public long getItemId(int paramInt) {
        return paramInt;
    }

    /**
     * Formats the size label for media rows. A null, empty or "0" size gives an empty label; any
     * other text is returned unchanged, so "2.4 MB" stays "2.4 MB".
     */
    public String get_file_text(String fileSize) {
        String temp = "";

        // 0 MB
        if (fileSize == null || (fileSize.equalsIgnoreCase("0") || fileSize.equalsIgnoreCase(""))) {
            // Comparisons ignore case, but "0" has no case, so only that exact text, null or empty
            // hides the size.
            temp = "";
        } else {
            temp = fileSize;
        }
        return temp;
    }


    // start view holder class
    private static class ViewHolder {
        /**
         * Holds every widget a row can need, with separate left and right copies. One row uses
         * only the side and media type that apply; the rest are hidden. getView fills a new holder
         * on each call, and each click listener captures its own holder.
         */
        RelativeLayout load_more_data;

        TextView textLeft;
        TextView textRight;

        TextView textLeftTime;
        TextView textRightTime;

        /**
         * Delivery-state tick, used only on right-side rows.
         */
        ImageView message_send_or_not;

        RelativeLayout relLeft, relRight;
        ImageView imageviewLeft, imageviewRight, imageDownloadLeft, imageDownloadRight, imageUploadRight;
        LinearLayout imageDownloadLinearLeft, imageDownloadLinearRight, imageUploadLinearRight;
        TextView imageDownloadFileSizeTextLeft, imageDownloadFileSizeTextRight, imageUploadFileSizeTextRight;
        RelativeLayout imageViewRelativeLeft, imageViewRelativeRight;
        /**
         * Circular bars shared by image downloads and, on the right, image uploads. Their click
         * handlers cancel either kind of task.
         */
        CircularProgressBar imageViewRelativeDownloadProgressbarLeft, imageViewRelativeDownloadProgressbarRight;

        RelativeLayout audioViewLeft, audioViewRight;
        ImageView audioimageLeft, audioimageRight;
        ProgressBar audioDownloadProgressbarLeft, audioDownloadProgressbarRight;
        TextView downloadorpreviewbuttonaudioLeft, downloadorpreviewbuttonaudioRight;
        ImageView audio_play_stop_small_image_left, audio_play_stop_small_image_right;
        TextView audioViewDurationLeft, audioViewDurationRight;

        RelativeLayout videoViewLeft, videoViewRight;
        ImageView videoimageLeft, videoimageRight;
        TextView videoViewDurationLeft, videoViewDurationRight;

        ImageView videoDownloadLeft, videoDownloadRight, videoUploadRight;
        LinearLayout videoDownloadLinearLeft, videoDownloadLinearRight, videoUploadLinearRight;
        TextView videoDownloadFileSizeTextLeft, videoDownloadFileSizeTextRight, videoUploadFileSizeTextRight;

        ImageView videoPlayLeft, videoPlayRight;
        CircularProgressBar videoDownloadProgressbarLeft, videoDownloadProgressbarRight;

        /**
         * Four strips that take the tiled overlay drawable built in getView.
         */
        View video_overlay_left_left, video_overlay_left_right, video_overlay_right_left, video_overlay_right_right;
    }

    /**
     * Builds one row from scratch. It inflates the layout, finds every widget, sets side, time and
     * send state, then branches on the message type. Last it attaches all listeners, whether or
     * not their widgets are visible for this type. paramView is never reused, so every call pays
     * for a full inflate. In return, no visibility or text from a previous message can leak into
     * the row.
     */
    public View getView(final int postion, View paramView, ViewGroup viewGroup) {

        // getItem reads mMessages, so postion must be below mMessages.size().
        final TextMessage localTextMessage = getItem(postion);
        final ViewHolder holder = new ViewHolder();
        // A fresh view every time; the recycled view passed in is discarded.
        paramView = LayoutInflater.from(mContext).inflate(R.layout.row_chatitem, viewGroup, false);
        // Set holder
        holder.load_more_data = (RelativeLayout) paramView.findViewById(R.id.load_more_data);

        holder.textLeft = (TextView) paramView.findViewById(R.id.textLeft);
        holder.textRight = (TextView) paramView.findViewById(R.id.textRight);

        holder.textLeftTime = (TextView) paramView.findViewById(R.id.textLeftTime);
        holder.textRightTime = (TextView) paramView.findViewById(R.id.textRightTime);

        holder.message_send_or_not = (ImageView) paramView.findViewById(R.id.message_send_or_not);

        holder.relLeft = (RelativeLayout) paramView.findViewById(R.id.rel_left);
        holder.relRight = (RelativeLayout) paramView.findViewById(R.id.rel_right);

        holder.imageviewLeft = (ImageView) paramView.findViewById(R.id.imageViewLeft);
        holder.imageviewRight = (ImageView) paramView.findViewById(R.id.imageViewRight);

        holder.imageViewRelativeLeft = (RelativeLayout) paramView.findViewById(R.id.imageViewRelativeLeft);
        holder.imageViewRelativeRight = (RelativeLayout) paramView.findViewById(R.id.imageViewRelativeRight);

        holder.imageDownloadLeft = (ImageView) paramView.findViewById(R.id.imageDownloadLeft);
        holder.imageDownloadRight = (ImageView) paramView.findViewById(R.id.imageDownloadRight);
        holder.imageUploadRight = (ImageView) paramView.findViewById(R.id.imageUploadRight);
        holder.imageDownloadLinearLeft = (LinearLayout) paramView.findViewById(R.id.imageDownloadLinearLeft);
        holder.imageDownloadLinearRight = (LinearLayout) paramView.findViewById(R.id.imageDownloadLinearRight);
        holder.imageUploadLinearRight = (LinearLayout) paramView.findViewById(R.id.imageUploadLinearRight);
        holder.imageDownloadFileSizeTextLeft = (TextView) paramView.findViewById(R.id.imageDownloadFileSizeTextLeft);
        holder.imageDownloadFileSizeTextRight = (TextView) paramView.findViewById(R.id.imageDownloadFileSizeTextRight);
        holder.imageUploadFileSizeTextRight = (TextView) paramView.findViewById(R.id.imageUploadFileSizeTextRight);

        holder.imageViewRelativeDownloadProgressbarLeft = (CircularProgressBar) paramView.findViewById(R.id.imageViewRelativeDownloadProgressbarLeft);
        holder.imageViewRelativeDownloadProgressbarRight = (CircularProgressBar) paramView.findViewById(R.id.imageViewRelativeDownloadProgressbarRight);

        holder.audioViewLeft = (RelativeLayout) paramView.findViewById(R.id.audioViewLeft);
        holder.audioViewRight = (RelativeLayout) paramView.findViewById(R.id.audioViewRight);
        holder.audioimageLeft = (ImageView) paramView.findViewById(R.id.audioimageLeft);
        holder.audioimageRight = (ImageView) paramView.findViewById(R.id.audioimageRight);
        holder.audioDownloadProgressbarLeft = (ProgressBar) paramView.findViewById(R.id.audioDownloadProgressbarLeft);
        holder.audioDownloadProgressbarRight = (ProgressBar) paramView.findViewById(R.id.audioDownloadProgressbarRight);
        holder.downloadorpreviewbuttonaudioLeft = (TextView) paramView.findViewById(R.id.downloadorpreviewbuttonaudioLeft);
        holder.downloadorpreviewbuttonaudioRight = (TextView) paramView.findViewById(R.id.downloadorpreviewbuttonaudioRight);
        holder.audio_play_stop_small_image_left = (ImageView) paramView.findViewById(R.id.audio_play_stop_small_image_left);
        holder.audio_play_stop_small_image_right = (ImageView) paramView.findViewById(R.id.audio_play_stop_small_image_right);
        holder.audioViewDurationLeft = (TextView) paramView.findViewById(R.id.audioViewDurationLeft);
        holder.audioViewDurationRight = (TextView) paramView.findViewById(R.id.audioViewDurationRight);

        holder.videoViewLeft = (RelativeLayout) paramView.findViewById(R.id.videoViewLeft);
        holder.videoViewRight = (RelativeLayout) paramView.findViewById(R.id.videoViewRight);
        holder.videoimageLeft = (ImageView) paramView.findViewById(R.id.videoimageLeft);
        holder.videoimageRight = (ImageView) paramView.findViewById(R.id.videoimageRight);
        holder.videoViewDurationLeft = (TextView) paramView.findViewById(R.id.videoViewDurationLeft);
        holder.videoViewDurationRight = (TextView) paramView.findViewById(R.id.videoViewDurationRight);

        holder.videoDownloadLeft = (ImageView) paramView.findViewById(R.id.videoDownloadLeft);
        holder.videoDownloadRight = (ImageView) paramView.findViewById(R.id.videoDownloadRight);
        holder.videoUploadRight = (ImageView) paramView.findViewById(R.id.videoUploadRight);
        holder.videoDownloadLinearLeft = (LinearLayout) paramView.findViewById(R.id.videoDownloadLinearLeft);
        holder.videoDownloadLinearRight = (LinearLayout) paramView.findViewById(R.id.videoDownloadLinearRight);
        holder.videoUploadLinearRight = (LinearLayout) paramView.findViewById(R.id.videoUploadLinearRight);
        holder.videoDownloadFileSizeTextLeft = (TextView) paramView.findViewById(R.id.videoDownloadFileSizeTextLeft);
        holder.videoDownloadFileSizeTextRight = (TextView) paramView.findViewById(R.id.videoDownloadFileSizeTextRight);
        holder.videoUploadFileSizeTextRight = (TextView) paramView.findViewById(R.id.videoUploadFileSizeTextRight);

        holder.videoPlayLeft = (ImageView) paramView.findViewById(R.id.videoPlayLeft);
        holder.videoPlayRight = (ImageView) paramView.findViewById(R.id.videoPlayRight);
        holder.videoDownloadProgressbarLeft = (CircularProgressBar) paramView.findViewById(R.id.videoDownloadProgressbarLeft);
        holder.videoDownloadProgressbarRight = (CircularProgressBar) paramView.findViewById(R.id.videoDownloadProgressbarRight);

        // Video overlay
        holder.video_overlay_left_left = (View) paramView.findViewById(R.id.video_overlay_left_left);
        holder.video_overlay_left_right = (View) paramView.findViewById(R.id.video_overlay_left_right);
        holder.video_overlay_right_left = (View) paramView.findViewById(R.id.video_overlay_right_left);
        holder.video_overlay_right_right = (View) paramView.findViewById(R.id.video_overlay_right_right);

        // Decodes the overlay resource on each getView call. The drawable tiles vertically only,
        // so the strips repeat the image down their height.
        Bitmap b = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sqaure_video_overlay);
        BitmapDrawable bd = new BitmapDrawable(b);
        bd.setTileModeY(Shader.TileMode.REPEAT);

        // One drawable object serves all four overlay strips.
        holder.video_overlay_left_left.setBackgroundDrawable(bd);
        holder.video_overlay_left_right.setBackgroundDrawable(bd);
        holder.video_overlay_right_left.setBackgroundDrawable(bd);
        holder.video_overlay_right_right.setBackgroundDrawable(bd);

        paramView.setTag(holder);

        // Only the first row can show the load-more bar. It shows when the activity reports more
        // messages than are loaded: max 120 against current 40 shows it, and 40 against 40 hides
        // it. Other rows keep the layout's default visibility for it.
        if (postion == 0) {
            // load more data
            if (activity.max_message_size > activity.current_message_size) {
                holder.load_more_data.setVisibility(View.VISIBLE);
            } else {
                holder.load_more_data.setVisibility(View.GONE);
            }
        }

        // Direction true means a left bubble with its own time label. The right side also gets the
        // send-status tick.
        if (localTextMessage.direction) {
            holder.relLeft.setVisibility(View.VISIBLE);
            holder.relRight.setVisibility(View.GONE);
            // The stored datetime is turned into a short am/pm time by ConstantData.
            holder.textLeftTime.setText(ConstantData.full_date_to_am_pm_time(localTextMessage.datetime));
        } else {
            holder.relLeft.setVisibility(View.GONE);
            holder.relRight.setVisibility(View.VISIBLE);
            holder.textRightTime.setText(ConstantData.full_date_to_am_pm_time(localTextMessage.datetime));

            // UploadStatus chooses the tick. "Yes" gives the double tick and "No" the single tick.
            // Any other value, such as "Default", gives the unsent icon. The comparison ignores
            // case, and a null status would throw here.
            int imageResourceId = R.drawable.message_double_tick;
            if (localTextMessage.UploadStatus.equalsIgnoreCase("Yes")) {
                imageResourceId = R.drawable.message_double_tick;
            } else if (localTextMessage.UploadStatus.equalsIgnoreCase("No")) {
                imageResourceId = R.drawable.message_single_tick;
            } else {
                imageResourceId = R.drawable.message_unsent;
            }

            // A failure to set the icon is logged so the rest of the row still binds.
            try {
                holder.message_send_or_not.setImageResource(imageResourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The tick is hidden entirely in group chats, where show_send_deliver is false.
            if (show_send_deliver) {
                holder.message_send_or_not.setVisibility(View.VISIBLE);
            } else {
                holder.message_send_or_not.setVisibility(View.GONE);
            }
        }


        // Text rows hide every image, audio and video container on both sides. Only the text view
        // on the message's own side is made visible.
        if (localTextMessage.type.equalsIgnoreCase("text")) {
            holder.imageviewLeft.setVisibility(View.GONE);
            holder.imageviewRight.setVisibility(View.GONE);
            holder.imageViewRelativeLeft.setVisibility(View.GONE);
            holder.imageViewRelativeRight.setVisibility(View.GONE);
            holder.audioViewLeft.setVisibility(View.GONE);
            holder.audioViewRight.setVisibility(View.GONE);
            holder.videoViewLeft.setVisibility(View.GONE);
            holder.videoViewRight.setVisibility(View.GONE);

            if (localTextMessage.direction) {
                holder.textLeft.setVisibility(View.VISIBLE);
                // The empty-string concatenation turns any content into a String before it is set.
                holder.textLeft.setText("" + localTextMessage.content + "");
            } else {
                holder.textRight.setVisibility(View.VISIBLE);
                holder.textRight.setText("" + localTextMessage.content + "");
            }

        } else if (localTextMessage.type.equalsIgnoreCase("image")) {
            // Image rows hide the text, audio and video views on both sides before the image on
            // the message's side is set up.
            holder.textRight.setVisibility(View.GONE);
            holder.textLeft.setVisibility(View.GONE);
            holder.audioViewLeft.setVisibility(View.GONE);
            holder.audioViewRight.setVisibility(View.GONE);
            holder.videoViewLeft.setVisibility(View.GONE);
            holder.videoViewRight.setVisibility(View.GONE);

            String filePath = "";
            boolean status_download_or_not = false;
            boolean status_upload_or_not = false;

            if (!localTextMessage.content_download.equalsIgnoreCase("")) {
                filePath = "file://" + localTextMessage.content_download;
                status_upload_or_not = true;
            } else if (!localTextMessage.content.equalsIgnoreCase("")) {
                status_download_or_not = true;
            } else {
                filePath = "drawable://2131558400";
                status_upload_or_not = false;
                status_download_or_not = false;
            }

            if (localTextMessage.direction) {
                holder.imageviewLeft.setVisibility(View.VISIBLE);
                holder.imageViewRelativeLeft.setVisibility(View.VISIBLE);

                try {
                    // Picasso loads the picture into the view and tags the request with the
                    // context. Any exception or error is logged so the row still renders.
                    Picasso.with(mContext).load(filePath).tag(mContext).into(holder.imageviewLeft);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }

                // Left rows have a size label only on the download button, since upload controls
                // exist only on the right.
                holder.imageDownloadFileSizeTextLeft.setText(get_file_text(localTextMessage.Size));
                // For a remote-only image, a download task already registered under this mid means
                // the transfer is running. The button is hidden and the new row's circular bar is
                // handed to that task so progress keeps showing. Otherwise the download button is
                // shown.
                if (status_download_or_not) {
                    DownloadFileFromURL downloadFileFromURL = null;

                    downloadFileFromURL = ConstantData.downloadthread.get(localTextMessage.mid);
                    if (downloadFileFromURL != null) {
                        holder.imageDownloadLinearLeft.setVisibility(View.GONE);
                        downloadFileFromURL.setShowprogress(holder.imageViewRelativeDownloadProgressbarLeft);
                    } else {
                        holder.imageDownloadLinearLeft.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.imageviewRight.setVisibility(View.VISIBLE);
                holder.imageViewRelativeRight.setVisibility(View.VISIBLE);

                try {
                    Picasso.with(mContext).load(filePath).tag(mContext).into(holder.imageviewRight);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }

                // Both right-side buttons get the same size text; at most one of them is shown
                // below.
                holder.imageDownloadFileSizeTextRight.setText(get_file_text(localTextMessage.Size));
                holder.imageUploadFileSizeTextRight.setText(get_file_text(localTextMessage.Size));

                // Same running-download check as the left side. The upload button is also hidden,
                // since a remote-only image needs no upload.
                if (status_download_or_not) {
                    DownloadFileFromURL downloadFileFromURL = null;

                    downloadFileFromURL = ConstantData.downloadthread.get(localTextMessage.mid);
                    if (downloadFileFromURL != null) {
                        holder.imageDownloadLinearRight.setVisibility(View.GONE);
                        holder.imageUploadLinearRight.setVisibility(View.GONE);
                        downloadFileFromURL.setShowprogress(holder.imageViewRelativeDownloadProgressbarRight);
                    } else {
                        holder.imageDownloadLinearRight.setVisibility(View.VISIBLE);
                        holder.imageUploadLinearRight.setVisibility(View.GONE);
                    }

                }

                // For a local image, a running upload hides both buttons and re-attaches the
                // progress bar. With no task, the upload button shows only when UploadStatus is
                // neither "Yes" nor "No". That matches the unsent icon chosen above.
                if (status_upload_or_not) {
                    DownloadWebPageTask downloadFileFromURL = null;

                    downloadFileFromURL = ConstantData.uploadthread.get(localTextMessage.mid);
                    if (downloadFileFromURL != null) {
                        holder.imageDownloadLinearRight.setVisibility(View.GONE);
                        holder.imageUploadLinearRight.setVisibility(View.GONE);
                        downloadFileFromURL.setShowprogress(holder.imageViewRelativeDownloadProgressbarRight);
                    } else {
                        holder.imageDownloadLinearRight.setVisibility(View.GONE);

                        if (localTextMessage.UploadStatus.equalsIgnoreCase("Yes")) {
                            holder.imageUploadLinearRight.setVisibility(View.GONE);
                        } else if (localTextMessage.UploadStatus.equalsIgnoreCase("No")) {
                            holder.imageUploadLinearRight.setVisibility(View.GONE);
                        } else {
                            holder.imageUploadLinearRight.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else if (localTextMessage.type.equalsIgnoreCase("audio")) {
            // Audio rows have no thumbnail. The action is a text label that the label's click
            // handler reads back.
            holder.textRight.setVisibility(View.GONE);
            holder.textLeft.setVisibility(View.GONE);
            holder.imageviewLeft.setVisibility(View.GONE);
            holder.imageviewRight.setVisibility(View.GONE);
            holder.imageViewRelativeLeft.setVisibility(View.GONE);
            holder.imageViewRelativeRight.setVisibility(View.GONE);
            holder.videoViewLeft.setVisibility(View.GONE);
            holder.videoViewRight.setVisibility(View.GONE);

            String filePath = "";

            boolean status_upload_or_not = false;
            boolean status_download_or_not = false;

            // The first label chosen is PLAY for a local file, DOWNLOAD for a remote-only file, or
            // empty when there is neither. An empty label matches no branch in the click handlers,
            // so taps do nothing.
            if (!localTextMessage.content_download.equalsIgnoreCase("")) {
                filePath = "PLAY";
                status_upload_or_not = true;
            } else if (!localTextMessage.content.equalsIgnoreCase("")) {
                filePath = "DOWNLOAD";
                status_download_or_not = true;
            } else {
                filePath = "";
                status_upload_or_not = false;
                status_download_or_not = false;
            }

            if (localTextMessage.direction) {
                holder.audioViewLeft.setVisibility(View.VISIBLE);
                // Duration is shown as stored; it is not reformatted.
                holder.audioViewDurationLeft.setText(localTextMessage.Duration);

                // A download registered for this mid turns the label into CANCEL and gets the
                // row's horizontal bar. A tap then cancels rather than starting a second download.
                if (status_download_or_not) {

                    DownloadFileFromURL downloadFileFromURL = null;

                    downloadFileFromURL = ConstantData.downloadthread.get(localTextMessage.mid);
                    if (downloadFileFromURL != null) {
                        filePath = "CANCEL";
                        downloadFileFromURL.setShowprogressbar_hrzntl(holder.audioDownloadProgressbarLeft);
                    }
                }
                // The label text set here is the state the left click handler dispatches on.
                holder.downloadorpreviewbuttonaudioLeft.setText(filePath);

            } else {
                holder.audioViewRight.setVisibility(View.VISIBLE);
                holder.audioViewDurationRight.setText(localTextMessage.Duration);

                // Same running-download check as on the left, using the right-side horizontal bar.
                if (status_download_or_not) {
                    DownloadFileFromURL downloadFileFromURL = null;

                    downloadFileFromURL = ConstantData.downloadthread.get(localTextMessage.mid);
                    if (downloadFileFromURL != null) {
                        filePath = "CANCEL";
                        downloadFileFromURL.setShowprogressbar_hrzntl(holder.audioDownloadProgressbarRight);
                    }
                }

                // For a local file on the right, the label becomes "CANCEL" if an upload is
                // running and "UPLOAD" while the message is unsent; a sent one keeps "PLAY".
                if (status_upload_or_not) {
                    DownloadWebPageTask downloadFileFromURL = null;

                    downloadFileFromURL = ConstantData.uploadthread.get(localTextMessage.mid);
                    if (downloadFileFromURL != null) {
                        filePath = "CANCEL";
                        downloadFileFromURL.setShowprogressbar_hrzntl(holder.audioDownloadProgressbarRight);
                    } else if (localTextMessage.UploadStatus.equalsIgnoreCase("Default")) {
                        filePath = "UPLOAD";
                    }
                }
                // The right label can also be UPLOAD, which only the right click handler handles.
                holder.downloadorpreviewbuttonaudioRight.setText(filePath);
            }
        } else if (localTextMessage.type.equalsIgnoreCase("video")) {
            // Video rows hide text, images and audio on both sides, then show a thumbnail with
            // play, download or upload controls.
            holder.textRight.setVisibility(View.GONE);
            holder.textLeft.setVisibility(View.GONE);
            holder.imageviewLeft.setVisibility(View.GONE);
            holder.imageviewRight.setVisibility(View.GONE);
            holder.imageViewRelativeLeft.setVisibility(View.GONE);
            holder.imageViewRelativeRight.setVisibility(View.GONE);
            holder.audioViewLeft.setVisibility(View.GONE);
            holder.audioViewRight.setVisibility(View.GONE);

            // Default thumbnail source, kept when the message has neither a local nor a remote
            // file.
            String filePath = "drawable://2131558400";
            // "Play" when the video is stored locally, "Download" when only the remote copy exists
            String mediaAction = "";
            boolean status_download_or_not = false;
            boolean status_upload_or_not = false;

            if (!localTextMessage.content_download.equalsIgnoreCase("")) {
                String Extenstion = ConstantData.get_file_extension(localTextMessage.content_download);
                filePath = "file://" + localTextMessage.content_download.replace("." + Extenstion, ".png");
                mediaAction = "Play";
                status_upload_or_not = true;
                status_download_or_not = false;
            } else if (!localTextMessage.content.equalsIgnoreCase("")) {
                String Extenstion = ConstantData.get_file_extension(localTextMessage.content);
                filePath = localTextMessage.content.replace("." + Extenstion, ".png");
                mediaAction = "Download";
                status_download_or_not = true;
            } else {
                filePath = "drawable://2131558400";
                status_upload_or_not = false;
                status_download_or_not = false;
            }

            if (localTextMessage.direction) {
                holder.videoViewLeft.setVisibility(View.VISIBLE);
                holder.videoViewDurationLeft.setText(localTextMessage.Duration);

                try {
                    // The thumbnail load is guarded like the image loads, so a missing or bad
                    // thumbnail only logs.
                    Picasso.with(mContext).load(filePath).tag(mContext).into(holder.videoimageLeft);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }

                holder.videoDownloadFileSizeTextLeft.setText(get_file_text(localTextMessage.Size));

                // Play shows the play icon and Download shows the download button. With an empty
                // mediaAction neither branch runs and both keep their layout defaults.
                if (mediaAction.equalsIgnoreCase("Play")) {
                    holder.videoPlayLeft.setVisibility(View.VISIBLE);
                    holder.videoDownloadLinearLeft.setVisibility(View.GONE);
                } else if (mediaAction.equalsIgnoreCase("Download")) {
                    holder.videoPlayLeft.setVisibility(View.GONE);
                    holder.videoDownloadLinearLeft.setVisibility(View.VISIBLE);
                }

                // A running download hides both play and download and re-attaches the circular bar
                // to the task.
                if (status_download_or_not) {
                    DownloadFileFromURL downloadFileFromURL = null;

                    downloadFileFromURL = ConstantData.downloadthread.get(localTextMessage.mid);
                    if (downloadFileFromURL != null) {
                        holder.videoPlayLeft.setVisibility(View.GONE);
                        holder.videoDownloadLinearLeft.setVisibility(View.GONE);
                        downloadFileFromURL.setShowprogress(holder.videoDownloadProgressbarLeft);
                    }
                }

            } else {
                holder.videoViewRight.setVisibility(View.VISIBLE);
                holder.videoViewDurationRight.setText(localTextMessage.Duration);

                try {
                    Picasso.with(mContext).load(filePath).tag(mContext).into(holder.videoimageRight);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }

                holder.videoDownloadFileSizeTextRight.setText(get_file_text(localTextMessage.Size));
                holder.videoUploadFileSizeTextRight.setText(get_file_text(localTextMessage.Size));

                // For a local video on the right, a status of "Yes" or "No" means it was sent and
                // can be played. Any other status shows the upload button instead of play.
                if (mediaAction.equalsIgnoreCase("Play")) {
                    holder.videoDownloadLinearRight.setVisibility(View.GONE);

                    if (localTextMessage.UploadStatus.equalsIgnoreCase("Yes")) {
                        holder.videoPlayRight.setVisibility(View.VISIBLE);
                        holder.videoUploadLinearRight.setVisibility(View.GONE);
                    } else if (localTextMessage.UploadStatus.equalsIgnoreCase("No")) {
                        holder.videoPlayRight.setVisibility(View.VISIBLE);
                        holder.videoUploadLinearRight.setVisibility(View.GONE);
                    } else {
                        holder.videoPlayRight.setVisibility(View.GONE);
                        holder.videoUploadLinearRight.setVisibility(View.VISIBLE);
                    }
                } else if (mediaAction.equalsIgnoreCase("Download")) {
                    holder.videoPlayRight.setVisibility(View.GONE);
                    holder.videoDownloadLinearRight.setVisibility(View.VISIBLE);
                    holder.videoUploadLinearRight.setVisibility(View.GONE);
                }

                // A running download hides the right-side buttons and re-attaches the right
                // circular bar.
                if (status_download_or_not) {
                    DownloadFileFromURL downloadFileFromURL = null;

                    downloadFileFromURL = ConstantData.downloadthread.get(localTextMessage.mid);
                    if (downloadFileFromURL != null) {
                        holder.videoPlayLeft.setVisibility(View.GONE);
                        holder.videoDownloadLinearRight.setVisibility(View.GONE);
                        holder.videoUploadLinearRight.setVisibility(View.GONE);
                        downloadFileFromURL.setShowprogress(holder.videoDownloadProgressbarRight);
                    }
                }

                // A running upload for a local video hides the buttons and shows progress on the
                // same right circular bar as downloads.
                if (status_upload_or_not) {
                    DownloadWebPageTask downloadFileFromURL = null;

                    downloadFileFromURL = ConstantData.uploadthread.get(localTextMessage.mid);
                    if (downloadFileFromURL != null) {
                        holder.videoPlayLeft.setVisibility(View.GONE);
                        holder.videoDownloadLinearRight.setVisibility(View.GONE);
                        holder.videoUploadLinearRight.setVisibility(View.GONE);
                        downloadFileFromURL.setShowprogress(holder.videoDownloadProgressbarRight);
                    }
                }
            }
        }

        // load more data
        holder.load_more_data.setOnClickListener(new View.OnClickListener() {

            // Each tap moves the activity to the next page index, then asks the active fragment to
            // reload its list. The listener is set on every row, but the bar can only show on row
            // 0. Failures are logged and the tap is dropped.
            @Override
            public void onClick(View v) {
                try {
                    activity.page_index_chat = activity.page_index_chat + 1;

                    if (show_send_deliver) {
                        ConstantData.CHATINGFRAGMENT.reloadListView(false);
                    } else {
                        ConstantData.GROUPCHATINGFRAGMENT.reloadListView(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // for image view
        holder.imageviewLeft.setOnClickListener(new View.OnClickListener() {

            // A tap asks the active fragment to display the image from its local path in
            // content_download. Failures are logged.
            @Override
            public void onClick(View v) {
                try {
                    if (show_send_deliver) {
                        ConstantData.CHATINGFRAGMENT.image_display_by_image(localTextMessage.content_download);
                    } else {
                        ConstantData.GROUPCHATINGFRAGMENT.image_display_by_image(localTextMessage.content_download);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // for image view
        holder.imageviewRight.setOnClickListener(new View.OnClickListener() {

            // Same as the left image tap, for the right bubble.
            @Override
            public void onClick(View v) {
                try {
                    if (show_send_deliver) {
                        ConstantData.CHATINGFRAGMENT.image_display_by_image(localTextMessage.content_download);
                    } else {
                        ConstantData.GROUPCHATINGFRAGMENT.image_display_by_image(localTextMessage.content_download);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // The same circular bar can track a download or an upload for this mid, so a tap asks
        // ConstantData to cancel both. The bar is passed along with the mid.
        holder.imageViewRelativeDownloadProgressbarLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // download cancel
                ConstantData.asynctaskcancel(localTextMessage.mid, holder.imageViewRelativeDownloadProgressbarLeft);

                // upload cancel
                ConstantData.asynctaskUploadcancel(localTextMessage.mid, holder.imageViewRelativeDownloadProgressbarLeft);

            }
        });


        // Right-side counterpart. It cancels whichever transfer is running for this mid.
        holder.imageViewRelativeDownloadProgressbarRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // download cancel
                ConstantData.asynctaskcancel(localTextMessage.mid, holder.imageViewRelativeDownloadProgressbarRight);

                // upload cancel
                ConstantData.asynctaskUploadcancel(localTextMessage.mid, holder.imageViewRelativeDownloadProgressbarRight);
            }
        });


        // for download image view
        holder.imageDownloadLinearLeft.setOnClickListener(new View.OnClickListener() {

            // Hides the download button at once. It reuses a download already registered under the
            // mid, or starts one from the remote URL in content, tied to the left circular bar.
            // The task is registered under the mid so that later getView calls find it and
            // re-attach progress. The check before creating stops a second tap from starting a
            // duplicate.
            @Override
            public void onClick(View v) {

                // download code
                holder.imageDownloadLinearLeft.setVisibility(View.GONE);
                DownloadFileFromURL downloadFileFromURL = null;
                downloadFileFromURL = ConstantData.downloadthread.get(localTextMessage.mid);

                if (downloadFileFromURL == null) {
                    downloadFileFromURL = new DownloadFileFromURL();
                    downloadFileFromURL.DownloadFileFromURLSetData(activity, localTextMessage.mid, localTextMessage.type, holder.imageViewRelativeDownloadProgressbarLeft, null, false);
                    downloadFileFromURL.execute(localTextMessage.content);
                    ConstantData.downloadthread.put(localTextMessage.mid, downloadFileFromURL);
                } else {
                    downloadFileFromURL.setShowprogress(holder.imageViewRelativeDownloadProgressbarLeft);
                }
            }
        });

        // for download image view
        holder.imageDownloadLinearRight.setOnClickListener(new View.OnClickListener() {

            // Right-side download. It hides the upload button too, then starts or reuses the task
            // the same way as the left side.
            @Override
            public void onClick(View v) {

                // download code
                holder.imageDownloadLinearRight.setVisibility(View.GONE);
                holder.imageUploadLinearRight.setVisibility(View.GONE);

                DownloadFileFromURL downloadFileFromURL = null;
                downloadFileFromURL = ConstantData.downloadthread.get(localTextMessage.mid);

                if (downloadFileFromURL == null) {
                    downloadFileFromURL = new DownloadFileFromURL();
                    downloadFileFromURL.DownloadFileFromURLSetData(activity, localTextMessage.mid, localTextMessage.type, holder.imageViewRelativeDownloadProgressbarRight, null, false);
                    downloadFileFromURL.execute(localTextMessage.content);
                    ConstantData.downloadthread.put(localTextMessage.mid, downloadFileFromURL);
                } else {
                    downloadFileFromURL.setShowprogress(holder.imageViewRelativeDownloadProgressbarRight);
                }
            }
        });

        // for upload image view
        holder.imageUploadLinearRight.setOnClickListener(new View.OnClickListener() {

            // An empty content means the image has not been uploaded yet. If a local copy exists,
            // an upload is started or reused and registered under the mid in uploadthread. A
            // non-empty content means the file is already on the server, so only the chat message
            // is resent. Any failure is logged and the tap ends.
            @Override
            public void onClick(View v) {
                try {
                    // upload code
                    holder.imageDownloadLinearRight.setVisibility(View.GONE);
                    holder.imageUploadLinearRight.setVisibility(View.GONE);

                    if (localTextMessage.content.equalsIgnoreCase("")) {
                        if (!localTextMessage.content_download.equalsIgnoreCase("")) {
                            // upload image
                            DownloadWebPageTask downloadFileFromURL = null;
                            downloadFileFromURL = ConstantData.uploadthread.get(localTextMessage.mid);

                            if (downloadFileFromURL == null) {
                                downloadFileFromURL = new DownloadWebPageTask();

                                // The circular bar goes in the first progress slot; the horizontal
                                // slot is null, since image rows have no horizontal bar.
                                downloadFileFromURL.DownloadWebPageTaskSetData(activity, localTextMessage.type, localTextMessage, holder.imageViewRelativeDownloadProgressbarRight, null, false);
                                // The task gets two arguments: the upload endpoint and the local
                                // file to send.
                                downloadFileFromURL.execute("https://backoffice.example/MobileApplicationAPI/UtilityAPI/FileUploader.aspx", localTextMessage.content_download);
                                ConstantData.uploadthread.put(localTextMessage.mid, downloadFileFromURL);
                            } else {
                                downloadFileFromURL.setShowprogress(holder.imageViewRelativeDownloadProgressbarRight);
                            }
                        }
                    } else {
                        // upload done so retry for just send message
                        String msg = ConstantData.GetJsonMessageType(localTextMessage);

                        Message message = new Message(localTextMessage.contactJid, Message.Type.chat);
                        message.setBody(msg);
                        message.setFrom(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId"));
                        message.setTo(localTextMessage.contactJid);

                        XmppService.connection.sendPacket(message);
                        // The status is set to "No" only after sendPacket returns. The next
                        // getView then shows the single tick and hides the upload button. If the
                        // send throws, the outer catch logs it and the status is left unchanged.
                        ConstantData.myDbHelper.MsgID_upload_updated(localTextMessage.mid, "No");
                        Log.d("xmpp", "retry for uploaddata chat send message by Message_obj");
                        try {
                            // A failed reload is caught on its own so it does not hide a send that
                            // already succeeded.
                            ConstantData.CHATINGFRAGMENT.reloadListView(false);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        holder.downloadorpreviewbuttonaudioLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (holder.downloadorpreviewbuttonaudioLeft.getText().toString().equalsIgnoreCase("PLAY")) {

                    Log.d("openlink", localTextMessage.content_download);
                    Uri uri = Uri.parse("file://" + localTextMessage.content_download);

                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "audio/*");
                    try {
                        // With no app able to handle the intent, startActivity throws; the
                        // exception is logged.
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (holder.downloadorpreviewbuttonaudioLeft.getText().toString().equalsIgnoreCase("CANCEL")) {
                    // download cancel
                    ConstantData.asynctaskcancel(localTextMessage.mid, holder.audioDownloadProgressbarLeft);

                    // upload cancel
                    ConstantData.asynctaskUploadcancel(localTextMessage.mid, holder.audioDownloadProgressbarLeft);

                } else if (holder.downloadorpreviewbuttonaudioLeft.getText().toString().equalsIgnoreCase("DOWNLOAD")) {

                    DownloadFileFromURL downloadFileFromURL = null;
                    downloadFileFromURL = ConstantData.downloadthread.get(localTextMessage.mid);

                    if (downloadFileFromURL == null) {
                        // The label switches to CANCEL before the task starts, so a second tap
                        // cancels instead of starting again.
                        holder.downloadorpreviewbuttonaudioLeft.setText("CANCEL");

                        DownloadFileFromURL downloadaudio = new DownloadFileFromURL();
                        // Audio passes null for the circular bar and gives the horizontal bar
                        // instead.
                        downloadaudio.DownloadFileFromURLSetData(activity, localTextMessage.mid, localTextMessage.type, null, holder.audioDownloadProgressbarLeft, false);
                        downloadaudio.execute(localTextMessage.content);
                        ConstantData.downloadthread.put(localTextMessage.mid, downloadaudio);
                    }
                }
            }
        });

        holder.downloadorpreviewbuttonaudioRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same dispatch as the left button, plus UPLOAD for unsent local audio.
                if (holder.downloadorpreviewbuttonaudioRight.getText().toString().equalsIgnoreCase("PLAY")) {

                    Log.d("openlink", localTextMessage.content_download);
                    Uri uri = Uri.parse("file://" + localTextMessage.content_download);

                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "audio/*");
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (holder.downloadorpreviewbuttonaudioRight.getText().toString().equalsIgnoreCase("CANCEL")) {
                    // download cancel
                    ConstantData.asynctaskcancel(localTextMessage.mid, holder.audioDownloadProgressbarRight);

                    // upload cancel
                    ConstantData.asynctaskUploadcancel(localTextMessage.mid, holder.audioDownloadProgressbarRight);

                } else if (holder.downloadorpreviewbuttonaudioRight.getText().toString().equalsIgnoreCase("DOWNLOAD")) {

                    DownloadFileFromURL downloadFileFromURL = null;
                    downloadFileFromURL = ConstantData.downloadthread.get(localTextMessage.mid);
                    if (downloadFileFromURL == null) {
                        holder.downloadorpreviewbuttonaudioRight.setText("CANCEL");
                        DownloadFileFromURL downloadaudio = new DownloadFileFromURL();
                        downloadaudio.DownloadFileFromURLSetData(activity, localTextMessage.mid, localTextMessage.type, null, holder.audioDownloadProgressbarRight, false);
                        downloadaudio.execute(localTextMessage.content);
                        ConstantData.downloadthread.put(localTextMessage.mid, downloadaudio);
                    }
                } else if (holder.downloadorpreviewbuttonaudioRight.getText().toString().equalsIgnoreCase("UPLOAD")) {
                    // The label becomes CANCEL before the upload starts, so a quick second tap
                    // cancels it.
                    holder.downloadorpreviewbuttonaudioRight.setText("CANCEL");

                    try {
                        // The branches match the image upload: upload the local file if content is
                        // empty, otherwise resend the message and mark it "No".
                        if (localTextMessage.content.equalsIgnoreCase("")) {
                            if (!localTextMessage.content_download.equalsIgnoreCase("")) {
                                // upload audio
                                DownloadWebPageTask downloadFileFromURL = null;
                                downloadFileFromURL = ConstantData.uploadthread.get(localTextMessage.mid);

                                if (downloadFileFromURL == null) {
                                    downloadFileFromURL = new DownloadWebPageTask();

                                    // The horizontal bar goes in the second progress slot,
                                    // matching the audio download setup.
                                    downloadFileFromURL.DownloadWebPageTaskSetData(activity, localTextMessage.type, localTextMessage, null, holder.audioDownloadProgressbarRight, false);
                                    downloadFileFromURL.execute("https://backoffice.example/MobileApplicationAPI/UtilityAPI/FileUploader.aspx", localTextMessage.content_download);
                                    ConstantData.uploadthread.put(localTextMessage.mid, downloadFileFromURL);
                                } else {
                                    // Reusing a running upload only hands it this row's horizontal
                                    // bar.
                                    downloadFileFromURL.setShowprogressbar_hrzntl(holder.audioDownloadProgressbarRight);
                                }
                            }
                        } else {
                            // upload done so retry for just send message
                            String msg = ConstantData.GetJsonMessageType(localTextMessage);

                            Message message = new Message(localTextMessage.contactJid, Message.Type.chat);
                            message.setBody(msg);
                            message.setFrom(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId"));
                            message.setTo(localTextMessage.contactJid);

                            XmppService.connection.sendPacket(message);
                            ConstantData.myDbHelper.MsgID_upload_updated(localTextMessage.mid, "No");
                            Log.d("xmpp", "retry for uploaddata chat send message by Message_obj");
                            try {
                                ConstantData.CHATINGFRAGMENT.reloadListView(false);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        // for download video view
        holder.videoDownloadLinearLeft.setOnClickListener(new View.OnClickListener() {

            // Hides the download button and starts two downloads only when none is registered
            // under the mid. First the .png thumbnail, typed as image, is registered under mid
            // plus "Extra". Then the video itself, tied to the left circular bar, is registered
            // under the mid. For mid m42 the keys are m42Extra and m42. Only the plain mid is
            // checked, so a tap while the video is running starts nothing new.
            @Override
            public void onClick(View v) {

                // download code
                holder.videoDownloadLinearLeft.setVisibility(View.GONE);
                DownloadFileFromURL downloadFileFromURL = null;
                downloadFileFromURL = ConstantData.downloadthread.get(localTextMessage.mid);

                if (downloadFileFromURL == null) {

                    String Extenstion = ConstantData.get_file_extension(localTextMessage.content);
                    String filePath = localTextMessage.content.replace("." + Extenstion, ".png");

                    downloadFileFromURL = new DownloadFileFromURL();
                    // The thumbnail task gets no progress bars and the final flag set to true,
                    // unlike the main download.
                    downloadFileFromURL.DownloadFileFromURLSetData(activity, localTextMessage.mid, "image", null, null, true);
                    downloadFileFromURL.execute(filePath);
                    ConstantData.downloadthread.put(localTextMessage.mid + "Extra", downloadFileFromURL);

                    downloadFileFromURL = new DownloadFileFromURL();
                    downloadFileFromURL.DownloadFileFromURLSetData(activity, localTextMessage.mid, localTextMessage.type, holder.videoDownloadProgressbarLeft, null, false);
                    downloadFileFromURL.execute(localTextMessage.content);
                    ConstantData.downloadthread.put(localTextMessage.mid, downloadFileFromURL);
                }
            }
        });

        // for download video view
        holder.videoDownloadLinearRight.setOnClickListener(new View.OnClickListener() {

            // Right-side video download. It also hides the upload button, then registers the same
            // two tasks as the left side.
            @Override
            public void onClick(View v) {

                // download code
                holder.videoDownloadLinearRight.setVisibility(View.GONE);
                holder.videoUploadLinearRight.setVisibility(View.GONE);

                DownloadFileFromURL downloadFileFromURL = null;
                downloadFileFromURL = ConstantData.downloadthread.get(localTextMessage.mid);

                if (downloadFileFromURL == null) {

                    String Extenstion = ConstantData.get_file_extension(localTextMessage.content);
                    String filePath = localTextMessage.content.replace("." + Extenstion, ".png");

                    downloadFileFromURL = new DownloadFileFromURL();
                    downloadFileFromURL.DownloadFileFromURLSetData(activity, localTextMessage.mid, "image", null, null, true);
                    downloadFileFromURL.execute(filePath);
                    ConstantData.downloadthread.put(localTextMessage.mid + "Extra", downloadFileFromURL);

                    downloadFileFromURL = new DownloadFileFromURL();
                    downloadFileFromURL.DownloadFileFromURLSetData(activity, localTextMessage.mid, localTextMessage.type, holder.videoDownloadProgressbarRight, null, false);
                    downloadFileFromURL.execute(localTextMessage.content);
                    ConstantData.downloadthread.put(localTextMessage.mid, downloadFileFromURL);
                }
            }
        });

        // for upload video view
        holder.videoUploadLinearRight.setOnClickListener(new View.OnClickListener() {

            // Hides the controls, then picks the path by content, as for images. If content is
            // empty and a local copy exists, it uploads first a thumbnail made from the local
            // video, typed as image and registered under mid plus "Extra". Then it uploads the
            // video, tied to the right circular bar and registered under the mid. If the upload is
            // already running, it re-attaches the bar instead. A non-empty content means the file
            // is on the server, so only the message is resent.
            @Override
            public void onClick(View v) {
                try {
                    // upload code
                    holder.videoPlayLeft.setVisibility(View.GONE);
                    holder.videoDownloadLinearRight.setVisibility(View.GONE);
                    holder.videoUploadLinearRight.setVisibility(View.GONE);

                    if (localTextMessage.content.equalsIgnoreCase("")) {
                        if (!localTextMessage.content_download.equalsIgnoreCase("")) {
                            // upload thumbnail and video
                            DownloadWebPageTask downloadFileFromURL = null;
                            downloadFileFromURL = ConstantData.uploadthread.get(localTextMessage.mid);

                            if (downloadFileFromURL == null) {
                                // ConstantData writes the thumbnail file from the video and
                                // returns its path for the first upload.
                                String filePathThumb = ConstantData.save_image_from_video(localTextMessage.content_download);

                                downloadFileFromURL = new DownloadWebPageTask();
                                downloadFileFromURL.DownloadWebPageTaskSetData(activity, "image", localTextMessage, null, null, true);
                                downloadFileFromURL.execute("https://backoffice.example/MobileApplicationAPI/UtilityAPI/FileUploader.aspx", filePathThumb);
                                ConstantData.uploadthread.put(localTextMessage.mid + "Extra", downloadFileFromURL);

                                downloadFileFromURL = new DownloadWebPageTask();
                                downloadFileFromURL.DownloadWebPageTaskSetData(activity, localTextMessage.type, localTextMessage, holder.videoDownloadProgressbarRight, null, false);
                                downloadFileFromURL.execute("https://backoffice.example/MobileApplicationAPI/UtilityAPI/FileUploader.aspx", localTextMessage.content_download);
                                ConstantData.uploadthread.put(localTextMessage.mid, downloadFileFromURL);

                            } else {
                                downloadFileFromURL.setShowprogress(holder.videoDownloadProgressbarRight);
                            }
                        }
                    } else {
                        // upload done so retry for just send message
                        String msg = ConstantData.GetJsonMessageType(localTextMessage);

                        // Same resend as for images: the stored message as JSON in a Smack chat
                        // message, then status "No" and a list reload.
                        Message message = new Message(localTextMessage.contactJid, Message.Type.chat);
                        message.setBody(msg);
                        message.setFrom(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId"));
                        message.setTo(localTextMessage.contactJid);

                        XmppService.connection.sendPacket(message);
                        ConstantData.myDbHelper.MsgID_upload_updated(localTextMessage.mid, "No");
                        Log.d("xmpp", "retry for uploaddata chat send message by Message_obj");
                        try {
                            ConstantData.CHATINGFRAGMENT.reloadListView(false);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // download media click
        holder.videoDownloadProgressbarLeft.setOnClickListener(new View.OnClickListener() {

            // The left video bar can only belong to a download, but both cancel calls run, as on
            // the other bars.
            @Override
            public void onClick(View v) {
                // download cancel
                ConstantData.asynctaskcancel(localTextMessage.mid, holder.videoDownloadProgressbarLeft);

                // upload cancel
                ConstantData.asynctaskUploadcancel(localTextMessage.mid, holder.videoDownloadProgressbarLeft);
            }
        });

        // The right video bar serves both video download and video upload, so a tap cancels
        // whichever is running for the mid.
        holder.videoDownloadProgressbarRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // download cancel
                ConstantData.asynctaskcancel(localTextMessage.mid, holder.videoDownloadProgressbarRight);

                // upload cancel
                ConstantData.asynctaskUploadcancel(localTextMessage.mid, holder.videoDownloadProgressbarRight);
            }
        });

        // for video play
        holder.videoPlayLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("openlink", localTextMessage.content_download);
                Uri uri = Uri.parse("file://" + localTextMessage.content_download);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/*");
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // for video play
        holder.videoPlayRight.setOnClickListener(new View.OnClickListener() {

            // Same as the left play button, for the right bubble.
            @Override
            public void onClick(View v) {
                Log.d("openlink", localTextMessage.content_download);
                Uri uri = Uri.parse("file://" + localTextMessage.content_download);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/*");
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Any stored entry for the position, whether true or false, gets the highlight colour. No
        // else branch is needed, since every call inflates a fresh view with the layout's own
        // background.
        if (mSelection.get(postion) != null) {
            paramView.setBackgroundColor(mContext.getResources().getColor(R.color.holo_blue_light_transparent));
        }
        return paramView;

    }
}
