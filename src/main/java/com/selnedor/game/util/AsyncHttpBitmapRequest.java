/*
 * Fetches one bitmap over HTTP off the main thread and reports it with the caller's id, so one
 * listener can tell several requests apart. Any failure, including a body that does not decode to
 * a bitmap, becomes onRequestFailed rather than an exception.
 */
package com.selnedor.game.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads the image at the URL given to execute() and reports it to the listener on the main thread. */
public class AsyncHttpBitmapRequest extends AsyncTask<String, Void, Bitmap>
{
	private final static String TAG = AsyncHttpBitmapRequest.class.getCanonicalName();

	public interface Listener
	{
		void onRequestSucceeded(int id, Bitmap bitmap);

		void onRequestFailed(int id);
	}

	private final int m_id;
	private final Listener m_listener;

	public AsyncHttpBitmapRequest(int id, Listener listener)
	{
		m_id = id;
		m_listener = listener;
	}

	@Override
	protected Bitmap doInBackground(String... urls)
	{
		try
		{
			// Only the first URL is used, and any extra arguments are ignored.
			HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			try (InputStream in = connection.getInputStream())
			{
				return BitmapFactory.decodeStream(in);
			}
			finally
			{
				// Runs after the stream is closed and releases the connection on success and
				// failure alike.
				connection.disconnect();
			}
		}
		catch (Throwable e)
		{
			Log.e(TAG, e.getLocalizedMessage(), e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap)
	{
		if (bitmap != null)
			m_listener.onRequestSucceeded(m_id, bitmap);
		else
			m_listener.onRequestFailed(m_id);
	}
}
