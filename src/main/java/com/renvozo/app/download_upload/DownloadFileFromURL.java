/*
 * Call DownloadFileFromURLSetData before execute(), since the background step reads type and
 * videothumbnail. Progress goes to whichever bar is attached, and the last percent is kept so a
 * bar attached later resumes from it. When the download finishes, the entry in
 * ConstantData.downloadthread is removed and the chat fragments are reloaded.
 */
package com.renvozo.app.download_upload;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import com.renvozo.app.CircularProgressBar;
import com.renvozo.app.ConstantData;
import com.renvozo.app.utils.FileDownloader;

import java.io.File;

/**
 * Downloads a received chat file (the twin of DownloadWebPageTask, which uploads): execute(url)
 * saves it as <external storage>/MSFL/Chat/<Images|Videos|Audios|Files>/<last part of the url>,
 * shows the progress on the attached bar and stores the local path in the message's row. A video's
 * thumbnail (videothumbnail) goes beside the video, under ConstantData.downloadthread's key
 * mid+"Extra", and changes no row.
 */
public class DownloadFileFromURL extends AsyncTask<String, Integer, String> {

	Context cntxt;
	String mid = "";
	String type = "";
	CircularProgressBar showprogress;
	ProgressBar showprogressbar_hrzntl;
	boolean videothumbnail = false;
	int progressbar_complete_process = 0;
	File file;

	/**
	 * Precondition for execute(): type must be non-empty unless videothumbnail is true, because
	 * the folder name is built from its first character.
	 */
	public void DownloadFileFromURLSetData(Context cntxt, String mid, String type,
			CircularProgressBar showprogress, ProgressBar showprogressbar_hrzntl, boolean videothumbnail) {
		this.cntxt = cntxt;
		this.mid = mid;
		this.type = type;
		this.showprogress = showprogress;
		this.showprogressbar_hrzntl = showprogressbar_hrzntl;
		this.videothumbnail = videothumbnail;
	}

	/**
	 * The newly attached bar starts at the last published percent instead of zero.
	 */
	public void setShowprogress(CircularProgressBar showprogress) {
		this.showprogress = showprogress;
		showprogress.setVisibility(View.VISIBLE);
		showprogress.setProgress(progressbar_complete_process);
	}

	public void setShowprogressbar_hrzntl(ProgressBar showprogressbar_hrzntl) {
		this.showprogressbar_hrzntl = showprogressbar_hrzntl;
		showprogressbar_hrzntl.setVisibility(View.VISIBLE);
		showprogressbar_hrzntl.setProgress(progressbar_complete_process);
	}

	/**
	 * The circular bar wins when both bars are set; the result is null when neither is.
	 */
	private ProgressBar progressBar() {
		return showprogress != null ? showprogress : showprogressbar_hrzntl;
	}

	@Override
	protected void onPreExecute() {
		if (progressBar() != null) {
			progressBar().setVisibility(View.VISIBLE);
			progressBar().setProgress(0);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String url = params[0];
		// For example, type "image" gives the folder "Images". A thumbnail always goes to
		// "Videos", whatever the type.
		String folder = videothumbnail ? "Videos" : Character.toUpperCase(type.charAt(0)) + type.substring(1) + "s";
		File dir = new File(Environment.getExternalStorageDirectory() + "/MSFL/Chat/" + folder);
		dir.mkdirs();
		// The file name is the text after the last '/', so ".../x/clip.mp4" gives "clip.mp4"; a
		// url with no '/' is used whole.
		file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
		return FileDownloader.downloadFile(url, file, percent -> publishProgress(percent));
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Kept so that setShowprogress or setShowprogressbar_hrzntl can resume a later bar here.
		progressbar_complete_process = values[0];
		if (progressBar() != null) {
			progressBar().setProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(String path) {
		// A thumbnail has its own key, so it can run beside the video's download. It returns
		// before hiding the bar or writing any row.
		ConstantData.downloadthread.remove(videothumbnail ? mid + "Extra" : mid);
		if (videothumbnail) {
			return;
		}
		if (progressBar() != null) {
			progressBar().setVisibility(View.GONE);
		}
		// A null path leaves the message row unchanged.
		if (path != null) {
			ConstantData.initDataBase(cntxt);
			ConstantData.myDbHelper.MsgID_download_updated(mid, path);
		}
		reloadChat();
	}

	@Override
	protected void onCancelled(String path) {
		if (file != null) {
			file.delete();
		}
		reloadChat();
	}

	/**
	 * Each fragment is reloaded in its own try, so a failure in one still lets the other reload.
	 */
	private void reloadChat() {
		try {
			ConstantData.CHATINGFRAGMENT.reloadListView(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			ConstantData.GROUPCHATINGFRAGMENT.reloadListView(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
