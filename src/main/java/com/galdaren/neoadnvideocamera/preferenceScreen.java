/*
 * Runs the app's settings screen: it loads the preference layout, sets a custom font on the
 * action-bar title, reads the installed version name, and attaches click handlers to named
 * preferences. The quality and folder entries share one cycle: a dialog offers choices, the chosen
 * text is written to the default SharedPreferences, a custom toast confirms it, and a load method
 * rewrites that preference's title to show the stored value. The contact entries launch email,
 * browser and store intents. The about entry shows the version in a toast.
 */
package com.galdaren.neoadnvideocamera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class preferenceScreen extends PreferenceActivity  {

	String prefName;
	/**
	 * Filled in onCreate from the package info and read only by onClickAbout, so it must be set
	 * before the about entry can be clicked.
	 */
	String versionApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference);

        //CAMBIO DE FUENTE EN TITULO DE ACTIVIDAD
		 getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Looks up the platform's action-bar title view by its system resource name; the null
		// check below leaves the default font in place when no such view is found.
		int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        TextView yourTextView = (TextView) getWindow().findViewById(titleId);
        Typeface roboto_bold_condensed_italic= Typeface.createFromAsset(getAssets(),"vcfont.ttf");
        if (yourTextView != null) {
            yourTextView.setTypeface(roboto_bold_condensed_italic);
        }
        //GET THE VERSION
        PackageInfo pInfo = null;
        try {
			// Flag 0 requests no extra package details; only versionName is used.
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0 );
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        versionApp=pInfo.versionName;
        
        //LISTENER PARA EL GRUPO DE VIDEO
        final Preference button1= findPreference("preference_list_quality");
        // Each listener returns true to report the click as handled.
        button1.setOnPreferenceClickListener(new OnPreferenceClickListener(){
        	public boolean onPreferenceClick(Preference preference){
                dialogQualityPreference();
                return true;
        	}
        });
        
        final Preference button1_0= findPreference("preference_list_quality_front");
        button1_0.setOnPreferenceClickListener(new OnPreferenceClickListener(){
        	public boolean onPreferenceClick(Preference preference){
        	dialogQualityPreferenceFront();
                return true;
            	
        	}
        });
        
        final Preference button1_1= findPreference("preference_default_folder");
        button1_1.setOnPreferenceClickListener(new OnPreferenceClickListener(){
        	public boolean onPreferenceClick(Preference preference){
        		dialogFolderPreference();
        		
                return true;
            	
        	}
        });
        
        //LISTENER PARA EL GRUPO DE CONTACTAR
        final Preference button2= findPreference("preference_01_btn_sendmail");
        button2.setOnPreferenceClickListener(new OnPreferenceClickListener(){
        	public boolean onPreferenceClick(Preference preference){
        		enviarCorreo();
                return true;
        	}
        });
        
        final Preference button3= findPreference("preference_01_btn_apps");
        button3.setOnPreferenceClickListener(new OnPreferenceClickListener(){
        	public boolean onPreferenceClick(Preference preference){
        		appsMarket();
                return true;
        	}
        });
        
        final Preference button4= findPreference("preference_01_btn_web");
        button4.setOnPreferenceClickListener(new OnPreferenceClickListener(){
        	public boolean onPreferenceClick(Preference preference){
        		webGaldaren();
                return true;
        	}
        });
        
        final Preference button6= findPreference("preference_01_btn_rate");
        button6.setOnPreferenceClickListener(new OnPreferenceClickListener(){
        	public boolean onPreferenceClick(Preference preference){
        		rateApp();
                return true;
        	}
        });
        
        //LISTENER PARA EL GRUPO DE ACERCA DE
        final Preference button5= findPreference("preference_02_btn_about");
        button5.setOnPreferenceClickListener(new OnPreferenceClickListener(){
        	public boolean onPreferenceClick(Preference preference){
        		onClickAbout();
                return true;
        	}
        });
		
		// These run after the preferences are loaded, so the quality, front-quality and folder
		// titles show the saved choices, or their defaults, as soon as the screen opens.
		loadDefaultQuality();
		loadDefaultQualityFront();
		loadDefaultFolder();
	}


	/**
	 * Any exception raised while building or launching the email chooser is caught here and shown
	 * as a short toast.
	 */
	public void enviarCorreo(){
		try{
			String[] to = {"support@mail.example",""};
			
	        enviar(to,"Aplicación VIDEOCAM VC PAUSE","");
		}catch (Exception e){
			Toast.makeText(this, "No se puede enviar.", Toast.LENGTH_SHORT ).show();
		}
	}
	
	/**
	 * Sets the recipients, subject and body as extras and opens a chooser titled "Email ".
	 * Intent.setType clears data set earlier, so the message/rfc822 type, not the mailto data,
	 * decides which apps are offered.
	 */
	private void enviar(String[] to,String asunto,String mensaje){
	    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	    emailIntent.setData(Uri.parse("mailto:"));
	    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
	    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, asunto);
	    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,mensaje);
	    emailIntent.setType("message/rfc822");

	    startActivity(Intent.createChooser(emailIntent, "Email "));
	}
	
	
	/**
	 * Opens the store page listing the developer's apps with a plain view intent.
	 */
	public void appsMarket(){
		Uri uriUrl = Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper");
		Intent cargarApps = new Intent(Intent.ACTION_VIEW, uriUrl);
		startActivity(cargarApps);
		
	}
	
	public void webGaldaren(){
		Uri uriUrl = Uri.parse("http://developer-site.example/android");
		Intent cargarWeb = new Intent(Intent.ACTION_VIEW, uriUrl);
		startActivity(cargarWeb);

	}
	/**
	 * Opens this package's store listing with a view intent so the user can rate it.
	 */
	public void rateApp(){
		Uri uriUrl = Uri.parse("https://play.google.com/store/apps/details?id=com.galdaren.neoadnvideocamera");
		Intent cargarApps = new Intent(Intent.ACTION_VIEW, uriUrl);
		startActivity(cargarApps);
	}
	public void donateApp(){
		Uri uriUrl = Uri.parse("http://developer-site.example/android#!donaciones/c106");
		Intent iDonate = new Intent(Intent.ACTION_VIEW, uriUrl);
		startActivity(iDonate);
	}
	/**
	 * Shows a long, centred toast that uses the custom_toast layout. Its text is the first
	 * resource string, a blank line, the second string, a space and versionApp.
	 */
	public void onClickAbout() {
		String textToast = getResources().getString(R.string.pref_cat_02_text_opt_01_01)+"\n\n"+
				getResources().getString(R.string.pref_cat_02_text_opt_01_02)+" "+
				versionApp;
		  LayoutInflater inflater = getLayoutInflater();
		// The same inflate-and-toast steps are repeated in each save method below; only the text
		// and the gravity differ.
		View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.custom_toast_layout_id));

		// set a message
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(textToast);

		// Toast...
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
		  
	}

	/**
	 * Builds the item list from boolean flags in the default preferences, in the fixed order Low,
	 * 480p, 720p, 1080p, High, and keeps only the flags that are true. The flags default to false
	 * and this class never writes them, so with no flag set the dialog has no items. For example,
	 * if only quality_low and quality_720p are true, items is {"Low","720p"}, and tapping row 1
	 * stores "720p".
	 */
	public void  dialogQualityPreference (){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		String qualityPref=pref.getString("quality_default", "High Quality");
		boolean qLow=pref.getBoolean("quality_low", false);
		boolean qHigh=pref.getBoolean("quality_high", false);
		boolean q480p=pref.getBoolean("quality_480p", false);
		boolean q720p=pref.getBoolean("quality_720p", false);
		boolean q1080p=pref.getBoolean("quality_1080p", false);
		

		ArrayList<String> supportedVideo = new ArrayList<String>();
		
		if (qLow) {
			supportedVideo.add("Low");
		}
		if (q480p) {
			supportedVideo.add("480p");
		}
		if (q720p) {
			supportedVideo.add("720p");
		}
		if (q1080p) {
			supportedVideo.add("1080p");
		}
		if (qHigh) {
			supportedVideo.add("High");
		}
		// The list is copied into a final array so that the listener can index it by the tapped
		// row.
		final String items[]= new String[supportedVideo.size()]; 
		supportedVideo.toArray(items);

		AlertDialog.Builder builder = new AlertDialog.Builder(preferenceScreen.this);
		
   
      builder.setItems(items, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int item) {
        	  // The tapped label itself, not its index, is what gets stored.
        	  saveDefaul(items[item]);
        	  Log.i("QUALITY_VIDEO","Opción elegida: " + items[item]);
         
          }
      });
      
      final  Dialog d = builder.create();
   	  // Must be called before show, because a window feature can only be requested before the
   	  // dialog installs its content.
   	  d.requestWindowFeature(Window.FEATURE_NO_TITLE);

      d.show();
	}
	
	/**
	 * Works like dialogQualityPreference for the second camera entry. It offers only Low and High,
	 * reads flags with the _f suffix, and stores the choice through saveDefaulFront.
	 */
	public void  dialogQualityPreferenceFront(){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		String qualityPref=pref.getString("quality_default_f", "High Quality");
		boolean qLow=pref.getBoolean("quality_low_f", false);
		boolean qHigh=pref.getBoolean("quality_high_f", false);


		ArrayList<String> supportedVideo = new ArrayList<String>();
		
		if (qLow) {
			supportedVideo.add("Low");
		}

		if (qHigh) {
			supportedVideo.add("High");
		}
		final String items[]= new String[supportedVideo.size()]; 
		supportedVideo.toArray(items);

		AlertDialog.Builder builder = new AlertDialog.Builder(preferenceScreen.this);
		
   
      builder.setItems(items, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int item) {
        	  saveDefaulFront(items[item]);
        	  Log.i("QUALITY_VIDEO","Opción elegida: " + items[item]);
         
          }
      });
      
      final  Dialog d = builder.create();
   	  d.requestWindowFeature(Window.FEATURE_NO_TITLE);

      d.show();
	}
	
	/**
	 * commit applies the new quality_default before returning, so the loadDefaultQuality call at
	 * the end reads the new value and retitles the preference. The confirmation toast sits at the
	 * bottom and shows the selected-text resource followed by the label, for example "<selected>
	 * 720p".
	 */
	public void saveDefaul(String defQua){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = pref.edit();
	
		editor.putString("quality_default", defQua);
		editor.commit();
		Log.i("QUALITY_VIDEO","Opción guardad: " + defQua);
		//MESSAGE PREFS
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.custom_toast_layout_id));

		// set a message
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(getResources().getString(R.string.pref_dialog_selected)+" "+defQua);

		// Toast...
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
		
		loadDefaultQuality();
	}
	
	/**
	 * The counterpart of saveDefaul for the front entry. It writes quality_default_f and then
	 * refreshes that entry's title through loadDefaultQualityFront.
	 */
	public void saveDefaulFront(String defQua){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = pref.edit();
	
		editor.putString("quality_default_f", defQua);
		editor.commit();
		Log.i("QUALITY_VIDEO","Opción guardad: " + defQua);
		//MESSAGE PREFS
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.custom_toast_layout_id));

		// set a message
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(getResources().getString(R.string.pref_dialog_selected)+" "+defQua);

		// Toast...
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
		
		loadDefaultQualityFront();
	}
	
	/**
	 * Offers three labels taken from resources, in the order default, movies, DCIM, and stores the
	 * tapped label's text. selectOrMerge.getFolder compares the stored text with these same
	 * resource strings, so the labels serve as the keys that select a directory.
	 */
	public void dialogFolderPreference(){
		
		String folderMovies=getResources().getString(R.string.pref_cat_00_dia_opt_03_fol_movies);
		String folderDCIM=getResources().getString(R.string.pref_cat_00_dia_opt_03_fol_dcim);
		String folderDefault=getResources().getString(R.string.pref_cat_00_dia_opt_03_fol_default);
		

		ArrayList<String> supportedVideo = new ArrayList<String>();
		
		supportedVideo.add(folderDefault);
		supportedVideo.add(folderMovies);
		supportedVideo.add(folderDCIM);
		
		final String items[]= new String[supportedVideo.size()]; 
		supportedVideo.toArray(items);

		AlertDialog.Builder builder = new AlertDialog.Builder(preferenceScreen.this);
		
   
      builder.setItems(items, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int item) {
        	saveDefaultFolder(items[item]);
        	Log.i("FOLDER","Opción elegida: " + items[item]);
          
          }
      });
      
      final  Dialog d = builder.create();
   	  d.requestWindowFeature(Window.FEATURE_NO_TITLE);

      d.show();
	}
	
	/**
	 * Follows the same steps as saveDefaul, but the toast shows only the folder label, and the
	 * title refresh goes through loadDefaultFolder.
	 */
	public void saveDefaultFolder(String defFolder){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = pref.edit();
	
			editor.putString("folder_default", defFolder);
			editor.commit();
		Log.i("FOLDER_DEFAULT","Opción guardad: " + defFolder);
		//MESSAGE PREFS
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.custom_toast_layout_id));

		// set a message
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(defFolder);

		// Toast...
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
		
		loadDefaultFolder();
		
	}
	
	/**
	 * Sets the title to "<title>: <folder>". When folder_default is missing or empty, the
	 * default-folder label is used, so a fresh install shows "<title>: <default label>".
	 */
	public void loadDefaultFolder(){
		String tittleFolder=getResources().getString(R.string.pref_cat_00_tit_opt_03);
		String folderDefault=getResources().getString(R.string.pref_cat_00_dia_opt_03_fol_default);
		Preference pref= findPreference("preference_default_folder");
		SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(this);
        String defaultTiFolder= sharedPreferences.getString("folder_default", "");
        if (defaultTiFolder.equalsIgnoreCase("")){
        	pref.setTitle(tittleFolder+": "+folderDefault);
        }else{
           pref.setTitle(tittleFolder+": "+defaultTiFolder);
        	
        }
      
		
	}
	 /**
	  * A missing or empty quality_default shows the literal "High Quality". After a choice is
	  * saved, the stored label is shown instead, for example "<title>: 1080p".
	  */
	 public void loadDefaultQuality(){
			String tittleQuality=getResources().getString(R.string.pref_cat_00_tit_opt_02);
			String qualityDefault="High Quality";
			Preference pref= findPreference("preference_list_quality");
			SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(this);
	        String defaultTiQuality= sharedPreferences.getString("quality_default", "");
	        if (defaultTiQuality.equalsIgnoreCase("")){
	        	pref.setTitle(tittleQuality+": "+qualityDefault);
	        }else{
	           pref.setTitle(tittleQuality+": "+defaultTiQuality);
	        	
	        }
	      
			
		}
	 
	 /**
	  * Does the same as loadDefaultQuality for the front entry, using the quality_default_f key
	  * and its own title resource.
	  */
	 public void loadDefaultQualityFront(){
			String tittleQuality=getResources().getString(R.string.pref_cat_00_tit_opt_02_1);
			String qualityDefault="High Quality";
			Preference pref= findPreference("preference_list_quality_front");
			SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(this);
	        String defaultTiQuality= sharedPreferences.getString("quality_default_f", "");
	        if (defaultTiQuality.equalsIgnoreCase("")){
	        	pref.setTitle(tittleQuality+": "+qualityDefault);
	        }else{
	           pref.setTitle(tittleQuality+": "+defaultTiQuality);
	        	
	        }
	      
			
		}
}
