/*
 * Loads remote images into image views through Picasso, with each method choosing its own cache
 * behaviour. Every load is asynchronous and returns before the image appears.
 */
package com.velvatro.dotodo.essentials.util.image;

import android.content.Context;
import android.widget.ImageView;

import com.velvatro.dotodo.essentials.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class ImageFetcher {

    /**
     * Builds a Graph API large profile-picture address from the id. The picture is neither read
     * from nor stored in the memory cache, but the network cache policy is left at its default.
     */
    public static void fetchFacebookProfilePicture(Context ctx,String facebookId, ImageView imageView) {
        Picasso.with(ctx)
                .load("http://graph.facebook.com/" + facebookId + "/picture?type=large")
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(imageView);
    }
    /**
     * Fetching without caching (Full url)
     */
    public static void fetchWithoutCache(Context ctx,String url,ImageView imageView){
        // A null or empty url starts no request and leaves the view showing whatever it already
        // had.
        if(url!=null&&!url.equals("")){
            Picasso.with(ctx)
                    .load(url)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(imageView);
        }
    }
    public static void fetchWithPackagePlaceholder(Context ctx,String url,ImageView imageView){
        if(url!=null&&!url.equals("")){
            // Shows the package drawable until the download completes.
            Picasso.with(ctx).load(url).placeholder(R.drawable.pack)
                    .into(imageView);
        }
    }
    public static void fetchWithCache(Context ctx,String url,ImageView imageView){
        if(url!=null&&!url.equals("")){
            Picasso.with(ctx)
                    .load(url)
                    .into(imageView);
        }
    }

}
