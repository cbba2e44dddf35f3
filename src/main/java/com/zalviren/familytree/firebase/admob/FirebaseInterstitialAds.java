/*
 * Sets up the Mobile Ads SDK and starts loading one interstitial ad, kept in static fields so
 * screens can fetch it later with getInterstitialAd. getInstance builds the object only while the
 * static ad is null, so repeated calls reuse the first ad and skip the SDK setup and new request.
 */
package com.zalviren.familytree.firebase.admob;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class FirebaseInterstitialAds {
    private static InterstitialAd mInterstitialAd;
    private static FirebaseInterstitialAds firebaseInterstitialAds;

    public FirebaseInterstitialAds(Context context) {
        MobileAds.initialize(context, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        AdRequest adRequest = new AdRequest.Builder().build();

        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);
    }

    public static FirebaseInterstitialAds getInstance(Context context){
        if(mInterstitialAd == null){
            firebaseInterstitialAds = new FirebaseInterstitialAds(context);
        }
        return firebaseInterstitialAds;
    }

    public static InterstitialAd getInterstitialAd() {
        return mInterstitialAd;
    }
}
