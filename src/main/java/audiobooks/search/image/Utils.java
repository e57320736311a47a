/*
 * Static helpers: a one-shot download and decode of a bitmap, a percentage of a millisecond count
 * in whole seconds, duration formatting, and the chunked stream copy ImageLoader uses to fill its
 * disk cache.
 */
package audiobooks.search.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Utils {
	public static Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		try {
			URL surl = new URL(url);
			HttpURLConnection con = (HttpURLConnection) surl.openConnection();
			con.setDoInput(true);
			con.connect();
			InputStream input = con.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
			con.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static int percentOf(int a, int num) {
		int i = num / 1000;
		// num is truncated to whole seconds, scaled, truncated again, and returned in ms. Example:
		// a=25 and num=90500 give 90, then 22.5 truncated to 22, so the result is 22000.
		return (int) (i * (a / 100.0)) * 1000;
	}

	public static String formatDuration(long time) {
		// Example: 3725000 ms gives 1 hour, 2 minutes and 5 seconds, formatted "1:02:05". 65000 ms
		// gives "1:05", because minutes are zero-padded only when hours are shown.
		int hour = (int) (time / 3600000);
		int minute = (int) (time % 3600000) / 60000;
		int second = (int) (time % 3600000 % 60000) / 1000;
		String h = (hour > 0) ? hour + ":" : "";
		String m = (hour > 0 && minute < 10) ? "0" + minute : String.valueOf(minute);
		String s = (second < 10) ? "0" + second : String.valueOf(second);
		String result = h + m + ":" + s;
		return result;
	}

	/**
	 * A read or write that fails part way throws, so the caller can drop what was copied.
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException
    {
        // The copy runs in 1024-byte chunks until read returns -1. Neither stream is closed here,
        // so the caller closes both.
        final int buffer_size=1024;
        byte[] bytes=new byte[buffer_size];
        for(;;)
        {
          int count=is.read(bytes, 0, buffer_size);
          if(count==-1)
              break;
          os.write(bytes, 0, count);
        }
    }
}
