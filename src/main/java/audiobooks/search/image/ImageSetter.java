/*
 * Runs on the UI thread after a load. It checks once more that the view still wants this url, then
 * shows the bitmap, or the placeholder if the load failed and a placeholder is set.
 */
package audiobooks.search.image;

import android.graphics.Bitmap;

/**
 * Used to display bitmap in the UI thread
 */
final class ImageSetter implements Runnable {
	final ImageLoader loader;
	Bitmap bitmap;
	ImageRequest request;

	public ImageSetter(ImageLoader loader, Bitmap bitmap, ImageRequest request) {
		this.loader = loader;
		this.bitmap = bitmap;
		this.request = request;
	}

	@Override
	public final void run() {
		if (loader.imageViewReused(request))
			return;
		if (bitmap != null)
			request.imageView.setImageBitmap(bitmap);
		else if (loader.placeholderRes != 0)
			request.imageView.setImageResource(loader.placeholderRes);
	}
}
