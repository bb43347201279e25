/*
 * Fetches a voice file over HTTP on a new thread, saves it as a temporary file and plays it with
 * MediaPlayer on the main thread. The file is deleted once playback ends or fails.
 * downloadFileAndPlay drives the flow: download returns the file or null, and play holds the
 * player until its completion callback releases it. setDownloadFileServerUrl must be called first,
 * since the request URL is that value with the file name appended.
 */
package cn.weltavex.helpbuy.util.voice;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a voice message from the file server and plays it.
 */
public class TalkNetManager {

	private static final String TAG = "TalkNetManager";

	private String downloadFileServerUrl;
	/** The player while a voice plays; null before playing and after it has played to the end. */
	private MediaPlayer mPlayer;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public void setDownloadFileServerUrl(String downloadFileServerUrl) {
		this.downloadFileServerUrl = downloadFileServerUrl;
	}

	/**
	 * Downloads the server url + fileName on a background thread, then plays it on the main thread.
	 */
	public void downloadFileAndPlay(final String fileName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = download(fileName);
				// A failed download yields null, so nothing is posted and no sound plays.
				if (file != null) {
					// Posting to the main looper creates the player there, so its completion
					// callback arrives on that thread too and mPlayer changes only there.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							play(file);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Stores the file in the temporary directory, which Android sets to the app's cache directory.
	 */
	private File download(String fileName) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(downloadFileServerUrl + fileName).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// Any status other than 200 counts as failure, and no file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "download " + fileName + ": HTTP " + conn.getResponseCode());
				return null;
			}
			int dot = fileName.lastIndexOf('.');
			// The temp file keeps the name's extension, e.g. "a.amr" gives ".amr"; with no dot the
			// suffix is null, which createTempFile turns into ".tmp".
			File file = File.createTempFile("voice", dot < 0 ? null : fileName.substring(dot));
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return file;
		} catch (IOException e) {
			Log.e(TAG, "download " + fileName + " failed", e);
			return null;
		} finally {
			// Both streams and the connection are closed on every path, including early returns
			// and exceptions.
			close(in);
			close(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void play(final File file) {
		final MediaPlayer player = new MediaPlayer();
		mPlayer = player;
		try {
			player.setDataSource(file.getAbsolutePath());
			player.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// 播放完毕，释放播放器
					mp.release();
					// Clears mPlayer only if it still refers to this player, leaving a newer one
					// from a later play call in place.
					if (mPlayer == mp) {
						mPlayer = null;
					}
					file.delete();
				}
			});
			player.prepare();
			player.start();
		} catch (Exception e) {
			Log.e(TAG, "play " + file + " failed", e);
			// On failure the player is released and the file deleted at once, because no
			// completion callback will come.
			player.release();
			mPlayer = null;
			file.delete();
		}
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				Log.e(TAG, "close failed", e);
			}
		}
	}

	public MediaPlayer getMPlayer() {
		return mPlayer;
	}

}
