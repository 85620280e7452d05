/*
 * Callback receiving an ads address and a loading-ads URL as strings.
 */
package com.dralarex.listener;

public interface LoadingAdsListener {

	void loadingAdsListener(String adsAddress, String loadingAdsUrl);
	
}
