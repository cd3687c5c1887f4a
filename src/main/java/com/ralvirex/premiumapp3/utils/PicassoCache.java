/*
 * Builds one shared Picasso image loader whose downloads go through an OkHttp client with a 50 MB
 * disk cache in the app's cache folder. The private constructor configures that client, adds a
 * network interceptor that rewrites each outgoing request's cache headers, wraps the client in an
 * OkHttpDownloader and stores the built Picasso in a static field. getPicassoInstance runs the
 * constructor on its first call only and hands out the stored instance from then on.
 */
package com.ralvirex.premiumapp3.utils;

import android.content.Context;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class PicassoCache {                    

     /**
      * Each PicassoCache gets its own client, but only the one built during the first
      * getPicassoInstance call ends up inside the stored Picasso.
      */
     OkHttpClient mOkHttpClient = new OkHttpClient();
     private static Picasso picassoInstance = null;

     //singleton pattern
     private PicassoCache(Context context) {           

    	 // Responses are kept on disk in the app's cache folder, up to 50 MB.
    	 mOkHttpClient.setCache(new Cache(new File(context.getCacheDir(), "picasso-cache"), 50 * 1024 * 1024));

    	 // A network interceptor runs only for requests that actually go out to the network, not
    	 // for answers served from the disk cache.
    	 mOkHttpClient.networkInterceptors().add(new Interceptor() {
    		    @Override public Response intercept(Interceptor.Chain chain) throws IOException {
    		      Request originalRequest = chain.request();
    		      // header() replaces any Cache-Control value already on the request, so the value
    		      // sent is max-age=31536000, which is 60*60*24*365 seconds, one year.
    		      originalRequest = originalRequest.newBuilder().cacheControl(new CacheControl.Builder()
    			      .maxStale(365, TimeUnit.DAYS)
    			      .build())
    			      .header("Cache-Control", "max-age=" + (60 * 60 * 24 * 365))
    			      .build();
    		      Response originalResponse = chain.proceed(originalRequest);
                  
      		      // The response is passed back unchanged; only the request is rewritten.
      		      return originalResponse;
    		    }
    		});
    	
        Downloader okHttpDownloader = new OkHttpDownloader(mOkHttpClient);

        Picasso.Builder builder = new Picasso.Builder(context);
        builder.loggingEnabled(true);
        builder.downloader(okHttpDownloader);                  
        picassoInstance = builder.build();                       
    }

    /**
     * The constructor's only visible effect is setting picassoInstance, so the new object is
     * discarded and the static field is returned.
     */
    public static Picasso getPicassoInstance(Context context) {
    	  	
        if(picassoInstance == null) {
            new PicassoCache(context);  
            return picassoInstance;
        }
        
        // Reached only on the second and later calls, so the instance returned by the very first
        // call has not had indicators switched on yet.
        picassoInstance.setIndicatorsEnabled(true);   
        
        return picassoInstance;                                     
    }
    
    public void test() {
		try {
			// urls() reads the cache index and can throw IOException, which is only printed here.
			for (Iterator<String> iterator = mOkHttpClient.getCache().urls(); iterator.hasNext();) {
			    iterator.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
}
