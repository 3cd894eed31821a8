package tsou.lib.tools;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tsou.lib.config.NetworkConstant;
import tsou.lib.util.ToastShow;

/**
 * Saves pictures of the content server to the phone's Pictures folder.
 */
public class AsyncImageLoaderToFileSoftReference {

	/**
	 * Downloads the picture in the background while the dialog shows, scales it down so that no
	 * side is longer than maxSide pixels and writes it under the external Pictures directory,
	 * keeping its file name. Then the dialog is dismissed, the media scanner is told of the saved
	 * file so that the gallery shows it, and a toast tells where the picture went or that saving
	 * failed. A url without "http" is a file of the server's upload folder.
	 */
	public void saveBitMap(final String url, final int maxSide, final ProgressDialog dialog, final ToastShow toast) {
		dialog.show();
		new AsyncTask<Void, Void, File>() {
			@Override
			protected File doInBackground(Void... params) {
				String fullUrl = url.startsWith("http") ? url : NetworkConstant.url_image + url;
				try {
					Bitmap bitmap = download(fullUrl);
					if (bitmap == null) {
						return null;
					}
					int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
					if (longest > maxSide) {
						float scale = maxSide * 1f / longest;
						bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
								Math.max(1, (int) (bitmap.getHeight() * scale)), true);
					}
					return write(bitmap, fileName(fullUrl));
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(File file) {
				dialog.dismiss();
				if (file != null) {
					dialog.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
					toast.show("图片已保存到" + file.getPath());
				} else {
					toast.show("图片保存失败");
				}
			}
		}.execute();
	}

	private static Bitmap download(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			if (conn.getResponseCode() >= 400) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			byte[] data = bytes.toByteArray();
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} finally {
			conn.disconnect();
		}
	}

	/** The last part of the URL's path, or a time-stamped name when it has none. */
	private static String fileName(String url) {
		String path = url;
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (name.length() == 0) {
			name = "IMG_" + System.currentTimeMillis();
		}
		String lower = name.toLowerCase();
		if (!lower.endsWith(".png") && !lower.endsWith(".jpg") && !lower.endsWith(".jpeg")) {
			name += ".jpg";
		}
		return name;
	}

	private static File write(Bitmap bitmap, String name) throws IOException {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File file = new File(dir, name);
		OutputStream out = new FileOutputStream(file);
		try {
			if (name.toLowerCase().endsWith(".png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
			}
		} finally {
			out.close();
		}
		return file;
	}
}
