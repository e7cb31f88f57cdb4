package com.galdaren.neoadnvideocamera.helper;

import android.app.Activity;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Base activity that counts its pauses and shows the interstitial on the first one. The banner is
 * paused, resumed and destroyed along with the activity.
 */
public class AdmobHelperGaldaren extends Activity {
	//Admob
	private AdView adView;
	private InterstitialAd interstitial;
	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private static final String MY_AD_UNIT_ID = "ca-app-pub-YYYYYYYYYYYYYYYY/YYYYYYYYYY";
	private boolean recargar;
		
	protected int pausas =0; //CONTADOR DE PAUSAS....
	
	@Override
	public void onResume(){
		super.onResume();
		if (adView != null) {
	        adView.resume(); //Define that the Ad Resume
	    }
	}
	
	@Override
	public void onPause(){
		// Counted before the banner is paused. Only this instance's first pause tries to show the
		// interstitial.
		sumarPausa(); //Sumar Nueva Pausa
		if (adView != null) {
			adView.pause(); //Define that the Ad Pause
	    }
		
		super.onPause();
		
	}
	
	//Destroy Admob Banner
	@Override
	public void onDestroy(){
		if (adView != null) {
	        adView.destroy();
	    }
		
		super.onDestroy();
	}
	
	//Timer Para Load Banner
	public void loadIntersticialBaner(){
		// Starts loading only after 3000 ms. onTick does nothing because only the finish matters.
		new CountDownTimer(3000, 1000) {
		     public void onTick(long millisUntilFinished) {
		     }

		     public void onFinish() {
		  	   showBannerInterstitial();
		     }
		  }.start();
	}
	
	//Mostar Anunc Cuando Carga
	public void showBannerInterstitial(){
		// Create the interstitial.
	      interstitial = new InterstitialAd(this);
	      interstitial.setAdUnitId(MY_AD_UNIT_ID);
	      
	      // Create ad request.
	      AdRequest adRequest = new AdRequest.Builder().build();
	         
	      // Begin loading your interstitial.
	      interstitial.loadAd(adRequest);
	}
	
	/**
	 * Needs showBannerInterstitial to have run first. If the ad is not loaded yet, it retries
	 * every 1.5 s through loadBannerTimer until the ad loads or the activity finishes.
	 */
	public void displayInterstitial() {
       //If Interstitial is Loaded Show this...
	   if (interstitial.isLoaded()) {
		  try {
			  interstitial.show();
		  } catch (Exception e) {}
	   }else{
		   Log.e("Interstitial", "noloaded");
		   loadBannerTimer(); //Load Banner
	   }
	}
	
	//TIMER PARA CARGAR BANNER
	public void loadBannerTimer(){
		new CountDownTimer(1500, 1000) {
		     public void onTick(long millisUntilFinished) {   	 	
		     }

		     public void onFinish() {
		   	  if(!isFinishing()){ //La pantalla ya se cierra: no reintentar
		   		  displayInterstitial();
		   	  }
		     }
		  }.start();
	}
	
	public boolean androidMayorQue22(){
		boolean devolver;
		
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// Returns true from API 9 (GINGERBREAD) upward. The log tag records which branch ran.
		if (currentapiVersion >= android.os.Build.VERSION_CODES.GINGERBREAD){
		   devolver = true; //RESPONDEMOS TRUE SI ES MAYOR DE ANDROID 2.2   
		   Log.i("VERSION", "MAYOR: "+currentapiVersion);
		} else{
		   devolver = false;  //RESPONDEMOS FALSE SI ES ANDROID 2.2 O MENOR   
		   Log.i("VERSION", "MENOR: "+currentapiVersion);
		}
		
		return devolver;
	}
	
	//Show the interstitial on the first pause
	public void sumarPausa(){
		pausas++;
		// Later pauses only raise the counter. Any exception from the display attempt is discarded
		// so onPause still finishes.
		if (pausas == 1){
			try{
				displayInterstitial(); //MISTRAMOS BANNER
			}catch(Exception e){}
		}
		
	}
}
