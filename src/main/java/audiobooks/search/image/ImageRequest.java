/*
 * Pairs a url with the view that asked for it, so tasks can check whether that view still wants
 * it.
 */
package audiobooks.search.image;

import android.widget.ImageView;

/**
 * Every asynchronous image load is represented with a request
 */
final class ImageRequest {
	final ImageLoader loader;
	public String url;
	public ImageView imageView;

	public ImageRequest(ImageLoader loader, String url, ImageView imageView) {
		this.loader = loader;
		this.url = url;
		this.imageView = imageView;
	}
}
