/*
 * Shows one picture whose address comes in the SourceID extra. It downloads and decodes the
 * picture on a new thread, then hands the bitmap or the error message back to the UI thread.
 */
package cn.ralrotra.client172728;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;

public class ImageViewerActivity extends Activity {
	/**
	 * Filled once the download ends, and stays empty if the download fails.
	 */
	ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		image = new ImageView(this);
		setContentView(image);
		final String address = getIntent().getStringExtra("SourceID");
		// 图片在后台线程中下载
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(address).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// Views may only be changed on the UI thread, so the bitmap is passed back
					// with runOnUiThread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							image.setImageBitmap(bitmap);
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ImageViewerActivity.this, e.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}
}
