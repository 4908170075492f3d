/*
 * Application start-up that initialises the shared Setting and ServiceManager singletons with the
 * application context, installs a Picasso singleton with disk and memory caches sized from integer
 * resources, sets up Drift, and enables vector drawables from resources.
 */
package com.lormerex.homeprise;

import android.app.Application;
import android.support.v7.app.AppCompatDelegate;

import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.Service.ServiceManager;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import drift.com.drift.Drift;

public class HomePriseApplication extends Application {

	@Override
    public void onCreate() {
		super.onCreate();

		Setting.getInstance().init(getApplicationContext());
		ServiceManager.getInstance().init(getApplicationContext());


		//Network Setting
		OkHttp3Downloader okHttp3Downloader = new OkHttp3Downloader(
				this,
				getResources().getInteger(R.integer.max_disk_cache_size)
		);

		LruCache lruCache = new LruCache(getResources().getInteger(R.integer.max_memory_cache_size));
		Picasso picasso = new Picasso.Builder(this).downloader(okHttp3Downloader).memoryCache(lruCache).build();
		// Must run before any Picasso.with call, since Picasso refuses to replace an existing
		// singleton.
		Picasso.setSingletonInstance( picasso );

		Drift.setupDrift(this, "YOUR_DRIFT_EMBED_ID");

		//SVG Module
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

}
