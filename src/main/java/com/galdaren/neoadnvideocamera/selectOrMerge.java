/*
 * Lists the .mp4 files in the storage folder picked on the settings screen and lets the user play,
 * share or delete each one. onResume rebuilds the list each time the screen comes to the
 * foreground. getFolder maps the stored folder label to a public storage directory, and loadList
 * collects matching file names into myList and binds them to the list view. A tap opens a
 * play-or-share dialog, and a long press asks for confirmation before deleting the file and
 * reloading the list.
 */
package com.galdaren.neoadnvideocamera;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class selectOrMerge extends ListActivity{
	/**
	 * Assigned by getFolder only when the stored label matches one of the three known labels.
	 */
	private File folder;
	/**
	 * Holds the file names shown in the list; its positions match the adapter rows, which both
	 * click handlers use to pick the file.
	 */
	private List<String> myList;
	/**
	 * Resource labels that the settings screen also stores as preference values; getFolder matches
	 * against them.
	 */
	private String default_folder;
	private String movies_folder;
	private String dcim_folder;

		
		
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        // These labels are loaded before any list action can run, because getFolder and
	        // getDefaultFolder compare against them.
	        default_folder = getResources().getString(R.string.pref_cat_00_dia_opt_03_fol_default);
	        movies_folder=getResources().getString(R.string.pref_cat_00_dia_opt_03_fol_movies);
			dcim_folder=getResources().getString(R.string.pref_cat_00_dia_opt_03_fol_dcim);
	        myList= new ArrayList<String>();
	        
		   getListView().setLongClickable(true);
		   getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			   	@Override
			    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id){
			        	dialogDeleteFile(myList.get(position));
			        	Log.i("selectOrMerge","longClick: "+myList.get(position));

					return true;
			    }
		   });
		   
		   getListView().setClickable(true);
		   getListView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
			    public void onItemClick(AdapterView<?> parent, View v, int position, long id){
			    	dialogSeeFile(myList.get(position));
			    	Log.i("selectOrMerge","Click: "+myList.get(position));

			    }
		   });
	    }

		/**
		 * Matches the stored label case-insensitively. The default label maps to a subfolder of
		 * the public Movies directory, the DCIM label to DCIM/Camera, and the movies label to the
		 * Movies directory itself, through an empty child name. For example, a stored DCIM label
		 * gives the public DCIM path plus "/Camera".
		 */
		public File getFolder(){
	     	if(getDefaultFolder().equalsIgnoreCase(default_folder)){	     	
	    		folder = new File(Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
							("galdarenVideo"));
	     	}
	     	else if(getDefaultFolder().equalsIgnoreCase(dcim_folder)){
	     		folder = new File(Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
							("Camera"));
	     	}
	     	else if(getDefaultFolder().equalsIgnoreCase(movies_folder)){
	     		folder = new File(Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
							(""));
	     	}
	     	return folder;
	     }
	     
	     /**
	      * Falls back to the default label when nothing is stored, so a fresh install resolves to
	      * the default folder.
	      */
	     public String getDefaultFolder(){
	     	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
	     	return pref.getString("folder_default", default_folder);
	     }
	     
	public void dialogDeleteFile(final String file){
		String btnNeg=getResources().getString(R.string.merge_dialog_del_neg);
		String btnPos=getResources().getString(R.string.merge_dialog_del_pos);
		String tit=getResources().getString(R.string.merge_dialog_del_tit);
		String mes=getResources().getString(R.string.merge_dialog_del_mes);
		new AlertDialog.Builder(this)
	       .setTitle(tit)
	       .setMessage(mes)
	       .setPositiveButton(btnPos, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) { 
	        		delFile(file);
	                dialog.cancel();

	           }
	       })
	       .setNegativeButton(btnNeg, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	        	   dialog.cancel();
	           }
	       })
	       .show();
	}
	
	
	/**
	 * The name is resolved against the current folder. The list reloads only when the file existed
	 * at that moment.
	 */
	public void delFile(String fileName){
		File file = new File(getFolder(), fileName);
		if(file.exists()){
			file.delete();
			reloadList();
		}
	}
	
	/**
	 * The positive button plays the file and the negative button shares it; both buttons then
	 * close the dialog.
	 */
	public void dialogSeeFile(final String file){
		String btnNeg=getResources().getString(R.string.merge_dialog_see_neg);
		String btnPos=getResources().getString(R.string.merge_dialog_see_pos);
		String tit=getResources().getString(R.string.merge_dialog_see_tit);
		String mes=getResources().getString(R.string.merge_dialog_see_mes);
		new AlertDialog.Builder(this)
	       .setTitle(tit)
	       .setMessage(mes)
	       .setPositiveButton(btnPos, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) { 
	        		seeFile(file);
	                dialog.cancel();

	           }
	       })
	       .setNegativeButton(btnNeg, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	        	   shareFile(file);
	        	   dialog.cancel();
	           }
	       })
	       .show();
	}
	
	
	public void seeFile(String fileName){
		File file = new File(getFolder(), fileName);
		try{
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "video/*");
			startActivity(intent);
		}
		catch(Exception e){
			Toast.makeText(this, "This is not a video", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Passes the file URI as a stream extra and lets the user pick the target app from a chooser.
	 */
	public void shareFile(String fileName){
		File file = new File(getFolder(), fileName);
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("video/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.merge_dialog_see_share_dialog)));
	}
	
	
	/**
	 * Appends to myList without clearing it, so callers must empty the list first, as reloadList
	 * does. A name is kept if it contains ".mp4" anywhere, so "clip.mp4.part" is also listed. If
	 * listFiles returns null, reading list.length throws inside the try, the toast shows, and the
	 * adapter is still bound to the current list.
	 */
	public void loadList(){
		
		File[] list = getFolder().listFiles();
        
        try{
		for(int i = 0;i <list.length;i++){
			if(list[i].getName().contains(".mp4")){
				myList.add(list[i].getName());
				
			}
			
		}
		
	}
		catch(Exception e){
			Toast.makeText(this, "No files", Toast.LENGTH_SHORT).show();
		}
	
	// A new adapter is set on each load, so the view reflects myList as rebuilt above.
	setListAdapter(new ArrayAdapter<String>(this,R.layout.textview_custom_listview, myList));
	}

	/**
	 * Both branches end in loadList, and the list is cleared only when it holds names, so each
	 * reload starts from an empty list and never shows duplicates.
	 */
	public void reloadList(){
		if(!myList.isEmpty()){
			myList.clear();
			loadList();
		}
		else
			loadList();
	}
	
	/**
	 * Runs on first display and each time the screen returns to the foreground, so files deleted
	 * elsewhere or a changed folder choice show up without restarting the screen.
	 */
	public void onResume(){
	     super.onResume();
	     reloadList();
	}



}
