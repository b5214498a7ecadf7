/*
 * Loads an image into an ImageView with Glide and picks the source from the url. Web addresses
 * load directly, "file:" paths load a local File, and anything else is read as a child path of the
 * Firebase storage reference.
 */
package mwg.com.zendemex.fiesp.helpers;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.helpers.IImageHelper;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import mwg.com.zendemex.fiesp.base.GlideApp;
import mwg.com.zendemex.fiesp.base.GlideRequest;
import mwg.com.zendemex.fiesp.base.GlideRequests;

public class LocalImageHelper implements IImageHelper {

	@Override
	public void setImageUrl(Activity activity, ImageView imageView,String url,boolean circle,int width, int height){
		// An empty or null url returns at once, so the view keeps whatever image it already had.
		if( TextUtils.isEmpty(url) ){
			return;
		}

		try {
			GlideRequests requests = GlideApp.with(activity);
			GlideRequest<Drawable> requestImage = null;

			if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
				requestImage = requests.load(url);
			} else if (url.toLowerCase().startsWith("file:")) {
				// For example, "file:/sdcard/a.png" loads /sdcard/a.png.
				requestImage = requests.load(new File(url.replace("file:", "")));
			} else {
				requestImage = requests.load(FirebaseInstance.getInstance().getStorageReference().child(url));
			}

			// Both sizes must be positive; if either is 0, Glide's default sizing applies.
			if( width > 0 && height >0 ){
				requestImage = requestImage.override(width,height);
				requestImage = requestImage.centerCrop();
			}



			if( circle ){
				requestImage = requestImage.apply(RequestOptions.circleCropTransform());
			}
			// Any exception thrown while building or starting the request is caught and ignored,
			// leaving the view unchanged.
			requestImage.into(imageView);
		}catch (Exception e){

		}
	}
}
