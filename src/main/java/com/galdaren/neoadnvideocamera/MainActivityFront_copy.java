package com.galdaren.neoadnvideocamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * La Clase <b>MainActivityFront_copy<b> contiene al
 * <ul>
 * <li> SurfaceView para mostrar la imagen de la camara frontal.</li>
 * <li> ImageButton para la captura de audio y video.</li>
 * <li> ImageButton para activar/desactivar el Flash.</li>
 * </ul>
 * 
 * @see MediaRecorder
 * @see Camera
 */
public class MainActivityFront_copy extends Activity implements SwipeInterface{

	/**
	 * This is the only type for which getOutputMediaFile returns a file.
	 */
	public static final int MEDIA_TYPE_VIDEO = 2;
	/** Contiene la referencia de la camra. */
	private Camera mCamera;
	/** Vista previa de la camara. */
	private CameraPreview mPreview;
	/** Botones de la pantalla principal. */
	private ImageView iv_flash, iv_information, iv_folder, iv_focus,
			iv_balanced, iv_focus_auto, iv_focus_infinite, iv_point,
			iv_play, iv_zoom_minus, iv_zoom_plus, iv_camera_location, iv_recording,
			iv_options, iv_listview;
	private LinearLayout ll_items_focus, ll_items_point, ll_items_zoom, ll_items_info, ll_items_info_merge, ll_items_listview, ll_item_recording;
	private FrameLayout preview;
	/** Permite grabar. */
	private ImageView iv_record;
	/** Permite pausar la grabaci en video y audio. */
	private ImageView iv_pause;
	/** Animacion mostrada mientras la camara enfoca. */
	private ImageView iv_anim_focus;
	/** Permite manejar la toma de audio y video. */
	private MediaRecorder mMediaRecorder;
	private SharedPreferences pref;
	private CheckBox ch_info_load;
	private ListView lv_merge;
	private TextView tv_info_merge_info, tv_list_merge, tv_list_close, tv_list_del_all;
	private List<String> myList;

	private TextView tv_info_tit, tv_info_msg, tv_info_btn_info, tv_info_btn_news, 
	tv_info_btn_abou, tv_info_btn_feat, tv_info_btn_func;

	private ScrollView sv_items;

	/** Checks for Camera support any items. */
	private boolean hasFlash, 
	hasZoom, hasInfiniteFocus, hasFocusModeAuto, hasFocusVideoContinous, hasAntiBand, hasAutoWhiteBalance,
	flashOn, camera_back, camera_front, isRecording, hasPaused, itemsHasChecked, mergeOnFinish, load_info,
	copy_finished;

	/** Indicates camera focusing. */
	private boolean cameraFocusing;

	private ProgressReceiver rcv;
	private ProgressReceiverCopy rcv_copy;
	private String stado, stado_copy, nomArchFinal;
	private int total, unidos, prog, maxZoom, actZoom;

	private AdapterHelper ah;

	private static String playFile, fileName;
	private ProgressBar progressBar;

	private Camera.Parameters params;

	private String default_folder, movies_folder, dcim_folder, output_file, focusMode;

	/** Set the size of the SurfaceView to the ratio of the recording Video. */
	private int screenHeight, screenWidth, finalWidth, finalHeight;

	private float final_width, final_height, pWid, pHei;

	/**
	 * Set by getCameraInstance and used for the camcorder profiles of the camera just opened.
	 */
	private static int id;

	/** Used to show a recording icon and it shows the time while recording. */
	private Chronometer mChronometer;

	private boolean setCameraItm;

	/**
	 * Holds minus the recorded milliseconds while paused, and 0 otherwise.
	 */
	private long timeWhenStopped = 0;

	private String  colorRed = "#e30000", colorBlack = "#000000";


	private String TAG = "MainActivity";
	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //Keep screen on

		/** Initialized the ImageButton for capturing video. */
		iv_record = (ImageView) findViewById(R.id.button_capture);
		/** Initialized the ImageButton for pause video or audio recording. */
		iv_pause = (ImageView) findViewById(R.id.button_pause);
		/** Initialized the ImageButton to go to the SharedPreference. */
		iv_options  = (ImageView) findViewById(R.id.button_options);

		/** Initializes the SurfaceView of the camera. */
		preview = (FrameLayout) findViewById(R.id.camera_preview);

		/** Initializes the ScrollView to show the action items. */
		sv_items = (ScrollView) findViewById(R.id.scrollview_items);
		ll_items_point = (LinearLayout) findViewById(R.id.linear_items_point);
		ll_items_focus = (LinearLayout) findViewById(R.id.linear_items_focus_modes);
		ll_items_zoom = (LinearLayout) findViewById(R.id.linear_zoom);
		ll_item_recording = (LinearLayout) findViewById(R.id.linear_img_recording);
		/** Initializes the ListView. */
		ll_items_listview = (LinearLayout) findViewById(R.id.linear_listview_items);

		/** Initializes the Point ImageButton. */
		iv_point = (ImageView) findViewById(R.id.button_items_point);
		/** Initializes the AutoFocus ImageButton. */
		iv_focus = (ImageView) findViewById(R.id.button_focus);
		/** Initializes the WhiteBalance ImageButton. */
		iv_balanced = (ImageView) findViewById(R.id.button_balanced);
		/** Initializes the AutoFocus Enable ImageButton */
		iv_focus_auto = (ImageView) findViewById(R.id.button_focus_auto);
		/** Initializes the InfiniteFocus ImageButton */
		iv_focus_infinite = (ImageView) findViewById(R.id.button_focus_infinite);
		/** Initializes the Play ImageButton. */
		iv_play = (ImageView) findViewById(R.id.button_play_video);
		/** Initializes the Folder ImageButton. */
		iv_folder = (ImageView) findViewById(R.id.button_folder);
		/** Initializes the zoom minus ImageButton. */
		iv_zoom_minus = (ImageView) findViewById(R.id.button_zoom_minus);
		/** Initializes the zoom plus ImageButton. */
		iv_zoom_plus = (ImageView) findViewById(R.id.button_zoom_plus);
		/** Initializes the camera location ImageButton. */
		iv_camera_location = (ImageView) findViewById(R.id.button_camera_location);
		/** Initializes the recording icon. */
		iv_recording = (ImageView) findViewById(R.id.image_recording);
		/** Initializes the Information ImageButton. */
		iv_information = (ImageView) findViewById(R.id.button_information);
		/** Initializes the ImageView of focusing. */
		iv_anim_focus = (ImageView) findViewById(R.id.imageview_focusing);

		/** Initializes the Chronometer. */
		mChronometer = (Chronometer) findViewById(R.id.chrono);
		/** Initializes the listview. */
		lv_merge = (ListView) findViewById(R.id.listview_merge_videos);
		/** Initializes the tv_list_merge. */
		tv_list_merge = (TextView) findViewById(R.id.textview_button_merge);
		/** Initializes the tv_list_close. */
		tv_list_close = (TextView) findViewById(R.id.textview_button_back);
		/** Initializes the tv_list_del_all. */
		tv_list_del_all = (TextView) findViewById(R.id.textview_button_delete_all);
		/** Initializes the list view of item. */
		iv_listview = (ImageView) findViewById(R.id.button_listview);
		/** Initializes the information layout. */
		ll_items_info = (LinearLayout) findViewById(R.id.linearlayout_information_base);
		/** Initializes the merge information layout. */
		ll_items_info_merge = (LinearLayout) findViewById(R.id.linear_info_merge);
		/** Initializes the merge information text. */
		tv_info_merge_info = (TextView) findViewById(R.id.tv_info_merge_info_edit);

		/** Initializes the progress bar to show the progress of the merge video. */
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		sv_items.setVisibility(View.GONE);
		ll_items_point.setVisibility(View.GONE);
		ll_items_focus.setVisibility(View.GONE);

		ch_info_load = (CheckBox) findViewById(R.id.cb_info_load);

		default_folder = getResources().getString(R.string.pref_cat_00_dia_opt_03_fol_default);
		movies_folder  = getResources().getString(R.string.pref_cat_00_dia_opt_03_fol_movies);
		dcim_folder  = getResources().getString(R.string.pref_cat_00_dia_opt_03_fol_dcim);

		/**
		 * Focuses by clicking on the SurfaceView and shows the focusing animation.
		 */
		preview.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View v) { 		
				// cameraFocusing allows only one autoFocus at a time. Taps while it is set are
				// ignored.
				if (hasFocusModeAuto) {
					if (cameraFocusing) {

					} else {
						iv_anim_focus.setVisibility(View.VISIBLE);
						Animation myRotation = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.anim_focusing);
						iv_anim_focus.startAnimation(myRotation);
						cameraFocusing  = true;
						setCameraFocus();
					}
				}
			}
		});

		/** Starts or stops the recording, see 
		 * {@link MediaPrepareTask MediaPrepareTask}. */
		iv_record.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Taps are ignored while the information panel is shown.
				if(ll_items_info.getVisibility() != View.VISIBLE) {
					// Manage to record
					if (!isRecording && ah.videoNumber() > 0 && !hasPaused) {
						getItemsListOnResume();
					}else if (!isRecording && ah.videoNumber() > 0 && hasPaused) {
						actionButtonRec();
					}else if (!isRecording && ah.videoNumber() == 0) {
						actionButtonRec();
					}else if(isRecording) {
						actionButtonRec();
					}
					noClick();
				}

			}
		});

		/** Function to make a change of color to know when you press a button */
		iv_record.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent e)
			{			
				switch (e.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:
				{
					iv_record.setBackgroundColor(Color.parseColor("#8050a2ff"));
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					iv_record.setBackgroundColor(Color.parseColor("#0050a2ff"));
					break;
				}
				case MotionEvent.ACTION_CANCEL:	
				{
					iv_record.setBackgroundColor(Color.parseColor("#0050a2ff"));
					break;
				}								
				}
				// Returning false leaves the event unconsumed, so click and long-click handlers
				// still fire. Colors are #AARRGGBB: alpha 80 is about half opacity, 00 is fully
				// transparent.
				return false;
			}
		});

		/** Pauses or resumes the recording, see 
		 * {@link MediaPrepareTaskPause MediaPrepareTaskPause}. */
		iv_pause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				actionButtonPause();
				noClick();
			}
		});

		/** Function to make a change of color to know when you press a button */
		iv_pause.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent e)
			{			
				switch (e.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:
				{
					iv_pause.setBackgroundColor(Color.parseColor("#8050a2ff"));
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					iv_pause.setBackgroundColor(Color.parseColor("#0050a2ff"));
					break;
				}
				case MotionEvent.ACTION_CANCEL:	
				{
					iv_pause.setBackgroundColor(Color.parseColor("#0050a2ff"));
					break;
				}								
				}
				return false;
			}
		});

		/* The pause button stays hidden until a recording starts. */
		iv_pause.setVisibility(View.GONE);

		/** Opens the 
		 * {@link preferenceScreen preferenceScreen}. */
		iv_options.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(MainActivityFront_copy.this, preferenceScreen.class);
				startActivity(i);
			}
		});

		/** Function to make a change of color to know when you press a button */
		iv_options.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent e)
			{			
				switch (e.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:
				{
					iv_options.setBackgroundColor(Color.parseColor("#8050a2ff"));
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					iv_options.setBackgroundColor(Color.parseColor("#0050a2ff"));
					break;
				}
				case MotionEvent.ACTION_CANCEL:	
				{
					iv_options.setBackgroundColor(Color.parseColor("#0050a2ff"));
					break;
				}								
				}
				return false;
			}
		});

		/** Shows the sub items of the point button. */
		iv_point.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ll_items_point.getVisibility() == View.GONE) {
					iv_point.setVisibility(View.GONE);
					iv_play.setVisibility(View.GONE);
					ll_items_point.setVisibility(View.VISIBLE);
				}
			}
		});

		/** Hides the sub items of the point button when they are displayed. */
		ll_items_point.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ll_items_point.getVisibility() == View.VISIBLE) {

					// The play button returns only once a recording file name exists.
					if (!fileName.equalsIgnoreCase("")) {
						iv_play.setVisibility(View.VISIBLE);
					}

					iv_point.setVisibility(View.VISIBLE);
					ll_items_point.setVisibility(View.GONE);

					if (ll_items_focus.getVisibility() == View.VISIBLE) {
						ll_items_focus.setVisibility(View.GONE);
					}
				}	
			}
		});

		/** Shows the subitems in "Enfoque" */
		iv_focus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isRecording && !hasPaused) {
					if (ll_items_focus.getVisibility() == View.GONE) {
						ll_items_focus.setVisibility(View.VISIBLE);
					} else {
						ll_items_focus.setVisibility(View.GONE);
					}
				}
			}
		});

		iv_balanced.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(MainActivityFront_copy.this, "This function is not implemented.", Toast.LENGTH_SHORT).show();
			}
		});

		/** Function to view play the recording file */
		iv_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(output_file != null && output_file.contains(".mp4")) {
					File file = new File(output_file);
					if (file.exists()) {
						Uri uriFinal = Uri.fromFile(file);
						Intent intent = new Intent(); 
						intent.setAction(Intent.ACTION_VIEW); 
						intent.setDataAndType(uriFinal, "video/*");  
						startActivity(intent);
					} else {
						iv_play.setVisibility(View.GONE);
					}
				}else{
					Toast.makeText(MainActivityFront_copy.this, "No File", Toast.LENGTH_SHORT).show();
				}
			}
		});

		/** Function for opening the context menu and share, rename or delete the video */
		iv_play.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ah.dialogRenameDeleteShare(output_file, playFile).show();
				return true;
			}
		});


		/** Function to view the folder where videos are saved*/
		iv_folder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(MainActivityFront_copy.this, selectOrMerge.class);
				startActivity(i);

			}
		});

		iv_camera_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish only marks this activity to end after this callback, so startActivity
				// below still runs.
				finish();
				Intent i = new Intent(MainActivityFront_copy.this, 
						MainActivity.class);
				startActivity(i);
			}
		});

		/** Function to view the Information */
		iv_information.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadItmsInfo();

			}
		});

		iv_listview.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isRecording && hasPaused) {

				}else if (ah.videoNumber() > 0){
					getItemsListOnResume();
				}else {
					Toast.makeText(MainActivityFront_copy.this,
							getResources().getString(R.string.listview_toast_noitems),Toast.LENGTH_SHORT).show();
				}
			}
		});

		tv_list_merge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mergeVideo();
				ll_items_listview.setVisibility(View.GONE);
			}
		});

		tv_list_merge.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getAction())
				{
				case MotionEvent.ACTION_DOWN:
				{
					tv_list_merge.setBackgroundColor(Color.parseColor("#8050a2ff"));
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					tv_list_merge.setBackgroundColor(Color.parseColor("#40767474"));
					break;
				}
				case MotionEvent.ACTION_CANCEL:
				{
					tv_list_merge.setBackgroundColor(Color.parseColor("#40767474"));
					break;
				}
				}
				return false;
			}
		});

		tv_list_del_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogDeleteAllItemList();
			}
		});

		tv_list_del_all.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getAction())
				{
				case MotionEvent.ACTION_DOWN:
				{
					tv_list_del_all.setBackgroundColor(Color.parseColor("#8050a2ff"));
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					tv_list_del_all.setBackgroundColor(Color.parseColor("#40767474"));
					break;
				}
				case MotionEvent.ACTION_CANCEL:
				{
					tv_list_del_all.setBackgroundColor(Color.parseColor("#40767474"));
					break;
				}
				}
				return false;
			}
		});

		tv_list_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_items_listview.setVisibility(View.GONE);
			}
		});

		tv_list_close.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getAction())
				{
				case MotionEvent.ACTION_DOWN:
				{
					tv_list_close.setBackgroundColor(Color.parseColor("#8050a2ff"));
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					tv_list_close.setBackgroundColor(Color.parseColor("#40767474"));
					break;
				}
				case MotionEvent.ACTION_CANCEL:
				{
					tv_list_close.setBackgroundColor(Color.parseColor("#40767474"));
					break;
				}
				}
				return false;
			}
		});

		lv_merge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The list holds bare file names relative to folder().
				File file = new File(folder(), myList.get(position));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "video/mp4");
				startActivity(intent);
			}
		});

		lv_merge.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
					long id) {
				dialogDeleteItemList(myList.get(position));
				return true;
			}
		});

		/** Function to handle clicks while it is focus and make no use of them*/
		iv_anim_focus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		/* 
		 * Initializing variables of recording.
		 */
		isRecording = false;
		hasPaused = false;
		// fileName is static and is read with equalsIgnoreCase elsewhere, so it must be non-null
		// before those paths run.
		fileName = "";

		iv_play.setVisibility(View.GONE);

		final ActivitySwipeDetector swipe = new ActivitySwipeDetector(this);
		preview.setOnTouchListener(swipe);

		// The click listeners above use ah, but they run only after onCreate returns.
		ah = new AdapterHelper(this);
		pref = PreferenceManager.getDefaultSharedPreferences(this);

		iv_camera_location.setImageResource(R.drawable.ic_camera_front);

	}

	/** Swipe from left to right shows the items. */
	@Override
	public void left2right(View v) {
		switch (v.getId()) { 
		case R.id.camera_preview: 
			sv_items.setVisibility(View.VISIBLE);
			break; 
		}
	}
	
	@Override
	public void bottom2top(View v) {
		
	}
	
	/** Swipe from right to left hides the items. */
	@Override
	public void right2left(View v) {
		switch (v.getId()) { 
		case R.id.camera_preview: 
			sv_items.setVisibility(View.GONE);
			break; 
		}
	}
	
	@Override
	public void top2bottom(View v) {
		
	}

	/**
	 * getCameraInstance, get an instance of the front Camera object.
	 * @return the camera, or null if it is unavailable.
	 */
	public static Camera getCameraInstance(){
		Camera c = null;
		try {
			CameraBackFront cm = new CameraBackFront();
			// The static id is read later by CamcorderProfile.get in prepareVideoRecorder.
			id = cm.getFrontCameraId();

			// attempt to get a Camera instance
			c = Camera.open(id);
			if(c != null) {
				// Getting and setting the parameters once leaves the camera with its own default
				// parameters applied.
				Camera.Parameters params = c.getParameters();
				c.setParameters(params);

			}
		} catch (Exception e){
			// Camera is not available (in use or does not exist)
			Log.e("getCameraInstance", "Camera not available: " + e.getMessage());
		}
		return c; // returns null if camera is unavailable
	}

	/** reload Camera */
	public void reloadCamera() {
		mCamera = getCameraInstance();
		mPreview = new CameraPreview(this, mCamera);
		preview.addView(mPreview);
	}


	/** Create a media file name
	 * @return A File.
	 */
	@SuppressLint("SimpleDateFormat")
	private static File getOutputMediaFile(int type){

		File mediaStorageDir = null;
		File mediaFile = null;

		// folder() builds the same directory, and getFolder uses it for the default folder.
		mediaStorageDir =  new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_MOVIES), "galdarenVideo");

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()){
			if (!mediaStorageDir.mkdirs()){
				Log.d("MyCameraApp", "failed to create directory");
				// null is returned when the directory can't be created. A type other than
				// MEDIA_TYPE_VIDEO also returns null but still updates fileName.
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		// Names follow VID_yyyyMMdd_HHmmss.mp4 with one-second resolution.
		fileName = "VID_"+ timeStamp + ".mp4";
		if (type == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator +
					fileName);
		}

		return mediaFile;
	}

	// Creates folder if it does not exists
	private File folder() {
		// Create the storage directory if it does not exist
		File mediaStorageDir =  new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_MOVIES), "galdarenVideo");
		if (!mediaStorageDir.exists()){
			// The result of mkdirs is ignored; the path is returned either way.
			mediaStorageDir.mkdirs();
		}
		return mediaStorageDir;
	}

	/** videoRatio
	 * Get the ratio of the video resolution to adjust the SurfaceView.
	 */
	private void videoRatio() {

		// Get Screen Size
		screenHeight = this.getResources().getDisplayMetrics().heightPixels;
		screenWidth  = this.getResources().getDisplayMetrics().widthPixels;
		Log.i(TAG+"-ScreenSize",screenWidth+" - "+screenHeight);

		// Get videosize preferences
		int videoWidth = getVideoW();
		// videoWidth must be non-zero for the divisions below. getVideoW returns 0 only when the
		// quality preference matches none of its five labels.
		int videoHeight = getVideoH();
		Log.i(TAG+"-videoSize",videoWidth+" - "+videoHeight);

		int preWidth;
		int preHeight;

		// 720p,1080p videosize ratio 16:9
		if (qualityString().equalsIgnoreCase("High") || 
				qualityString().equalsIgnoreCase("1080p") || 
				qualityString().equalsIgnoreCase("720p")) {
			// Fit to the screen width first, then clamp to the height. Example: a 1920x1080 screen
			// and a 640x480 video give 1920*480/640 = 1440 > 1080, so the height becomes 1080 and
			// the width 1080*640/480 = 1440. Integer division truncates.
			preWidth = screenWidth;
			preHeight = screenWidth * videoHeight / videoWidth;

			if (preHeight > screenHeight){
				preHeight = screenHeight;
				preWidth = screenHeight * videoWidth / videoHeight;

				// The third argument is the layout weight, so with a width of 0 the horizontal
				// size comes from the weight preWidth.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, preHeight, preWidth);
				lp.gravity = Gravity.CENTER;

				Log.d("Final-Ratio_low", "Ancho:" + preWidth + " - Alto: " + preHeight);	
				preview.setLayoutParams(lp);
				// mPreview must already exist; onResume calls reloadCamera before this method.
				mPreview.getHolder().setSizeFromLayout();

			}else {

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, preHeight, preWidth);
				lp.gravity = Gravity.CENTER;

				Log.d("Final-Ratio_low", "Ancho:" + preWidth + " - Alto: " + preHeight);	
				preview.setLayoutParams(lp);
				mPreview.getHolder().setSizeFromLayout();

			}

		}else { //480 videosize ratio 4:3
			preWidth = screenWidth;
			preHeight = screenWidth * videoHeight / videoWidth;
			Log.i(TAG+"-480p",preWidth+" - "+preHeight);

			if (preHeight > screenHeight){
				preHeight = screenHeight;
				preWidth = screenHeight * videoWidth / videoHeight;
				Log.i(TAG+"-480p",preWidth+" - "+preHeight);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, preHeight, preWidth);
				lp.gravity = Gravity.CENTER;

				Log.d("Final-Ratio_low", "Ancho:" + preWidth + " - Alto: " + preHeight);
				preview.setLayoutParams(lp);
				mPreview.getHolder().setSizeFromLayout();
			}else {

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, preHeight, preWidth);
				lp.gravity = Gravity.CENTER;

				Log.d("Final-Ratio_low", "Ancho:" + preWidth + " - Alto: " + preHeight);
				preview.setLayoutParams(lp);
				mPreview.getHolder().setSizeFromLayout();
			}
		}

	}

	/** Get the width of the video resolution.
	 * @return A int.
	 */
	public int getVideoW() {

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		int videoW = 0;
		
		Log.i(TAG+"-quality", qualityString());

		if(qualityString().equalsIgnoreCase("High")) {
			// A stored value of 0 or less falls back to the default size for that quality.
			videoW = pref.getInt("high_w", videoW);
			if(videoW <= 0) {
				videoW = 1280;
			}
		}else if(qualityString().equalsIgnoreCase("1080p")) {
			videoW = pref.getInt("1080p_w", videoW);
			if(videoW <= 0) {
				videoW = 1920;
			}
		}else if(qualityString().equalsIgnoreCase("720p")) {
			videoW = pref.getInt("720p_w", 1280);
			if(videoW <= 0) {
				videoW = 1280;
			}
		}else if(qualityString().equalsIgnoreCase("480p")) {
			videoW = pref.getInt("480p_w", videoW);
			Log.i("480p_w",""+videoW);
			if(videoW <= 0) {
				videoW = 720;
			}
		}else if(qualityString().equalsIgnoreCase("Low")) {
			videoW = pref.getInt("low_w", videoW);
			if(videoW <= 0) {
				videoW = 720;
			}
		}

		return videoW;
	}

	/** Get the height of the video resolution.
	 * @return A int.
	 */
	public int getVideoH() {

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		int videoH = 0;

		if(qualityString().equalsIgnoreCase("High")) {
			videoH = pref.getInt("high_h", videoH);
			if(videoH <= 0) {
				videoH = 720;
			}
		}else if(qualityString().equalsIgnoreCase("1080p")) {
			videoH = pref.getInt("1080p_h", videoH);
			if(videoH <= 0) {
				videoH = 1080;
			}
		}else if(qualityString().equalsIgnoreCase("720p")) {
			videoH = pref.getInt("720p_h", videoH);
			if(videoH <= 0) {
				videoH = 720;
			}
		}else if(qualityString().equalsIgnoreCase("480p")) {
			videoH = pref.getInt("480p_h", videoH);
			Log.i("480p_h",""+videoH);
			if(videoH <= 0) {
				videoH = 480;
			}
		}else if(qualityString().equalsIgnoreCase("Low")) {
			videoH = pref.getInt("low_h", videoH);
			if(videoH <= 0) {
				videoH = 480;
			}
		}

		return videoH;
	}

	/** Get the quality of the video recording.
	 * @return A String.
	 */
	public String qualityString() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// "High" is used when no front-camera quality has been saved.
		String qualityString = pref.getString("quality_default_f", "High");
		return qualityString; 

	}

	/** prepareVideoRecorder<br>
	 * Initialize video camera
	 * @return True or False.
	 */
	private boolean prepareVideoRecorder(){

		// A fresh camera is opened here and the static id is refreshed, so the CamcorderProfile
		// lookups below use the front camera read on this open.
		mCamera = getCameraInstance();
		if (mCamera == null) return false; // Camera is busy or unavailable

		// Step 1: Unlock and set camera to MediaRecorder
		try {
			// The preview is detached and stopped before unlock, and the camera must be unlocked
			// before MediaRecorder.setCamera can take it over.
			mCamera.setPreviewDisplay(null);
		} catch (IOException ioe) {
			Log.d(TAG, "IOException nullifying preview display: " + ioe.getMessage());
		}
		mCamera.stopPreview();

		mMediaRecorder = new MediaRecorder();
		mCamera.unlock();
		mMediaRecorder.setCamera(mCamera);

		// Step 2: Set sources
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);


		// Step 3: Set a CamcorderProfile
		if(qualityString().equalsIgnoreCase("Low")) {
			mMediaRecorder.setProfile(CamcorderProfile.get(id, CamcorderProfile.QUALITY_LOW));
		}else if(qualityString().equalsIgnoreCase("High")) {
			mMediaRecorder.setProfile(CamcorderProfile.get(id, CamcorderProfile.QUALITY_HIGH));

		}else if(qualityString().equalsIgnoreCase("480p")) {
			mMediaRecorder.setProfile(CamcorderProfile.get(id, CamcorderProfile.QUALITY_480P));
		}else if(qualityString().equalsIgnoreCase("720p")) {
			mMediaRecorder.setProfile(CamcorderProfile.get(id, CamcorderProfile.QUALITY_720P));
		}else if(qualityString().equalsIgnoreCase("1080p")) {
			// Any exception from getting or applying the 1080p profile falls back to QUALITY_HIGH
			// for the same camera.
			try {
				mMediaRecorder.setProfile(CamcorderProfile.get(id, CamcorderProfile.QUALITY_1080P));
			} catch (Exception e) {
				mMediaRecorder.setProfile(CamcorderProfile.get(id, CamcorderProfile.QUALITY_HIGH));
			}
		}else {
			// Quality labels outside the five known ones use the profile of camera 0, not the
			// front camera id.
			mMediaRecorder.setProfile(CamcorderProfile.get(0, CamcorderProfile.QUALITY_HIGH));
		}

		// Step 4: Set output file
		mMediaRecorder.setOutputFile(getOutputMediaFile(MEDIA_TYPE_VIDEO).toString());

		addFileNameDB();

		// Step 5: Set the preview output
		mMediaRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());

		// Step 6: Prepare configured MediaRecorder
		try {
			mMediaRecorder.prepare();
		} catch (IllegalStateException e) {
			Log.d(TAG, "IllegalStateException preparing MediaRecorder: " + e.getMessage());
			releaseMediaRecorder();
			return false;
		} catch (IOException e) {
			Log.d(TAG, "IOException preparing MediaRecorder: " + e.getMessage());
			releaseMediaRecorder();
			return false;
		}
		return true;
	}

	/**<p>
	 * Starts, stops or finishes a paused recording.
	 * </p>
	 */
	public void actionButtonRec() {

		// Four states. Recording with no pause: one file, so the list is cleared and the file is
		// copied. Recording after pauses: parts stay in the database for the merge dialog. Paused
		// with the recorder already released: there is no stop call. Otherwise a new recording
		// starts.
		if(isRecording && !hasPaused) {

			// stop recording and release camera
			mMediaRecorder.stop();  // stop the recording
			releaseMediaRecorder(); // release the MediaRecorder object
			mCamera.lock();         // take camera access back from MediaRecorder
			isRecording = false;
			iv_pause.setVisibility(View.GONE);
			iv_record.setImageResource(R.drawable.ic_record_osc);
			// playVisibility and the copy both use the name set when this recorder was prepared,
			// before deleteAllList empties the database.
			playVisibility(); // Show or hidden play icon and buttondelete.
			deleteAllList();
			finishRecordingAction();
			copyFileToDefaultFolder();

		} else if(isRecording && hasPaused) {

			// stop recording and release camera
			mMediaRecorder.stop();  // stop the recording
			releaseMediaRecorder(); // release the MediaRecorder object
			mCamera.lock();         // take camera access back from MediaRecorder
			isRecording = false;
			hasPaused = false;
			iv_pause.setVisibility(View.GONE);
			iv_record.setImageResource(R.drawable.ic_record_osc);
			playVisibility(); // Show or hidden play icon and buttondelete.
			dialogSelectOrMerge();
			finishRecordingAction();

		} else if(!isRecording && hasPaused) {

			isRecording = false;
			hasPaused  = false;
			iv_pause.setVisibility(View.GONE);
			iv_record.setImageResource(R.drawable.ic_record_osc);

			// Parts in the database are offered for merging. With none, the last file is copied on
			// its own.
			if (ah.videoNumberObs() > 0){
				dialogSelectOrMerge();
				Log.i("select","ah.videonumber");
			}else{
				copyFileToDefaultFolder();
				deleteAllList();
				Log.i("select","no ah.videonumber");
			}
			finishRecordingAction();

		}else {

			// initialize video camera
			iv_pause.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			// Preparing runs off the UI thread. isRecording turns true only in onPostExecute,
			// after the recorder has started.
			new MediaPrepareTask().execute(null, null, null);
		}
	}

	/**<p>
	 * Pauses the recording, or resumes it when it is paused.
	 * </p>
	 */
	public void actionButtonPause() {
		// hasPaused is set in both branches, so after the first pause the session stays in paused
		// mode until actionButtonRec or onPause clears it.
		hasPaused = true;

		// Pausing stops and releases the recorder outright. Resuming goes through
		// MediaPrepareTaskPause, which records into a new timestamped file and adds it to the
		// database, so a paused session becomes a list of parts to merge.
		if(isRecording) {

			// pause recording and release camera
			mMediaRecorder.stop();  // stop the recording
			releaseMediaRecorder(); // release the MediaRecorder object
			mCamera.lock();         // take camera access back from MediaRecorder
			isRecording = false;    // inform the user that recording has stopped
			// isRecording is false at this point, so pauseRecordingAction takes its stop branch
			// and saves the elapsed time.
			pauseRecordingAction();
			iv_pause.setImageResource(R.drawable.ic_pause_blue);
			playVisibility(); // Show or hidden play icon and buttondelete.

		}else {
			new MediaPrepareTaskPause().execute(null, null, null);
		}
	}

	/**<p>
	 * Copy file to a copy service
	 * </p>
	 */

	public void copyFileToDefaultFolder() {
		File inputF = new File(folder(), playFile);
		String inputFile = inputF.getPath();

		File outputFile_def = new File(inputFile);

		File outputFile_mov = new File(ah.folderMovies(), playFile);
		File outputFile_dci = new File(ah.folderDCIM(), playFile);

		Intent copyIntent = new Intent(MainActivityFront_copy.this, intentServiceCopyVideo.class);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galdaren.intent.copy.action.PROGRESO");
		filter.addAction("com.galdaren.intent.copy.action.FIN");
		// Only one copy receiver is registered at a time; a newer copy replaces it in rcv_copy.
		try{unregisterReceiver(rcv_copy);}catch(Exception e){} // the previous one, if its copy never finished
		rcv_copy = new ProgressReceiverCopy();
		// The receiver is registered before startService so that no broadcast from the new copy is
		// missed. It stays registered even when the check below starts no service.
		registerReceiver(rcv_copy, filter);

		// Only a bare file name is joined to folder(), so the input path stays inside that
		// directory. playFile can come from a merge broadcast.
		if(isPlainFileName(playFile) && inputF.exists()) {
			if (getDefaultFolder().equalsIgnoreCase(default_folder)) {
				copyIntent.putExtra("path_input_file", inputFile);
				copyIntent.putExtra("path_output_file", outputFile_def.toString());
				// For the default folder the output path equals the input path, so the service is
				// told not to copy.
				copyIntent.putExtra("copy", false);

			}else if (getDefaultFolder().equalsIgnoreCase(dcim_folder)) {
				copyIntent.putExtra("path_input_file", inputFile);
				copyIntent.putExtra("path_output_file", outputFile_dci.toString());
				copyIntent.putExtra("copy", true);

			}else if (getDefaultFolder().equalsIgnoreCase(movies_folder)) {
				copyIntent.putExtra("path_input_file", inputFile);
				copyIntent.putExtra("path_output_file", outputFile_mov.toString());
				copyIntent.putExtra("copy", true);

			}
			// When the folder preference matches none of the three labels, the service starts with
			// none of these extras.
			startService(copyIntent);
		}
	}

	/** Checks that the name is a single file name without folder parts. */
	private static boolean isPlainFileName(String name) {
		// File.getName keeps only the last path segment, so "a/b.mp4" gives "b.mp4" and is
		// rejected. "." and ".." are their own names and are excluded explicitly. null returns
		// false.
		return name != null && name.equals(new File(name).getName())
				&& !name.equals(".") && !name.equals("..");
	}

	/**<p>
	 * Get the preferences default folder
	 * </p>
	 * @return A String.
	 */
	public String getDefaultFolder() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		return pref.getString("folder_default", "Default folder");
	}

	/**<p>
	 * Get the folder selected in the preferences.
	 * </p>
	 * @return A File.
	 */
	public File getFolder() {
		File folder = null;
		if (getDefaultFolder().equalsIgnoreCase(default_folder)) {
			folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "galdarenVideo");

		}else if (getDefaultFolder().equalsIgnoreCase(dcim_folder)) {
			folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");

		}else if (getDefaultFolder().equalsIgnoreCase(movies_folder)) {
			// The empty child name makes this the Movies directory itself. getFolder returns null
			// when the preference matches none of the labels.
			folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "");

		}
		return folder;
	}

	/**<p>
	 * Start Recording <br>
	 * The recording time will be displayed along with a small icon that must be turned on or off.
	 * </p>
	 */
	public void startRecordingAction() {
		ll_item_recording.setVisibility(View.VISIBLE);
		iv_recording.setVisibility(View.VISIBLE);
		// timeWhenStopped is 0 for a fresh recording and a negative offset after a pause, so the
		// displayed time continues instead of restarting.
		mChronometer.setBase(SystemClock.elapsedRealtime()+timeWhenStopped);
		mChronometer.start();
		mChronometer.setTextColor(Color.parseColor(colorRed));
	}

	/**<p>
	 * Pause Recording <br>
	 * The time is also on and off the icon.
	 * </p>
	 */
	public void pauseRecordingAction() {
		if (isRecording) {
			mChronometer.setBase(SystemClock.elapsedRealtime()+timeWhenStopped);
			mChronometer.start();
			mChronometer.setTextColor(Color.parseColor(colorRed));
			iv_recording.setVisibility(View.VISIBLE);

		}else if(!isRecording) {
			// The offset is minus the elapsed time: a base set 10000 ms ago gives -10000, and a
			// later setBase(now - 10000) makes the chronometer continue from 0:10.
			timeWhenStopped = mChronometer.getBase() - SystemClock.elapsedRealtime();
			mChronometer.stop();
			mChronometer.setTextColor(Color.parseColor(colorBlack));
			iv_recording.setVisibility(View.INVISIBLE);
		}
	}

	/**<p>
	 * Finished Recording<br>
	 * The time and icon are turned off.
	 * </p>
	 */
	public void finishRecordingAction() {
		ll_item_recording.setVisibility(View.GONE);
		timeWhenStopped = mChronometer.getBase() - SystemClock.elapsedRealtime();
		mChronometer.stop();
		mChronometer.setBase(SystemClock.elapsedRealtime());
		// Clearing the offset makes the next recording start at 0:00.
		timeWhenStopped = 0;
		mChronometer.setTextColor(Color.parseColor(colorBlack));
	}

	/**<p>
	 *	Obtain the dimensions of the video recording and pass them to CameraItemsOnPhone.
	 *	</p>
	 */
	public void getDimensionFile() {
		// This reads the newest recorder file by fileName, not output_file.
		File file = new File(folder(), fileName);
		MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
		metaRetriever.setDataSource(file.getPath());
		String height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
		String width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
		Log.i("QU", height+" - "+width); 
		try{
			metaRetriever.release();
			CameraItemsOnPhone itm = new CameraItemsOnPhone(this, mCamera);
			itm.setVideoRecordedQuality(qualityString(), width, height);
		}catch(Exception e) {
			Log.e(TAG+"Dimen",e.getLocalizedMessage());
		}

	}

	/**<p>
	 * delete all items on the database.
	 * </p>
	 */
	public void deleteAllList() {
		AdapterHelper ah = new AdapterHelper(this);
		// Videos are deleted only when the count is above zero.
		if(ah.videoNumberObs() > 0) {
			ah.deleteAllVideos();
		}
		Log.w(TAG+"-List", "List deleted");
	}

	/**<p>
	 * Shows the list of items on the database if there are any.
	 * </p>
	 */
	public void getItemsListOnResume() {
		AdapterHelper ah = new AdapterHelper(this);
		if (ah.videoNumberObs() > 0) {
			sv_items.setVisibility(View.GONE);
			ll_items_listview.setVisibility(View.VISIBLE);
			getItemsListView();
		}
	}

	/**<p>
	 * get All items on the database
	 * </p>
	 */
	public void getItemsListView() {
		AdapterHelper ah = new AdapterHelper(this);
		// lv_merge's item handlers read myList by position, so myList must be the same list the
		// adapter shows.
		myList = new ArrayList<String>();
		if(!myList.isEmpty()) {
			myList.clear();
			myList = ah.getListdb();
			lv_merge.setAdapter(new ArrayAdapter<String>(this, 
					R.layout.textview_custom_listview_low_size, myList));
		}else {
			myList = ah.getListdb();		
			lv_merge.setAdapter(new ArrayAdapter<String>(this,
					R.layout.textview_custom_listview_low_size, myList));
		}
	}

	/**<p>
	 * Create a dialog when click button "delete all". 
	 * In this dialog you can delete all items of the database. 
	 * </p>
	 */
	public void dialogDeleteAllItemList() {

		final String btnNeg = getResources().getString(R.string.dialog_delete_video_neg);
		final String btnPos = getResources().getString(R.string.dialog_delete_video_pos);
		final String tit = getResources().getString(R.string.dialog_delete_all_video_tit);
		final String mes = getResources().getString(R.string.dialog_delete_all_video_mes);
		new AlertDialog.Builder(this).setTitle(tit).setMessage(mes)
		.setPositiveButton(btnPos, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ah.deleteAllItemOnList();  
				ll_items_listview.setVisibility(View.GONE);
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

	/**<p>
	 * Create a dialog when an item is long clicked. 
	 * In this dialog you can delete 1 item of the database. 
	 * </p>
	 */
	public void dialogDeleteItemList(final String deleteName) {

		final String btnNeg = getResources().getString(R.string.dialog_delete_video_neg);
		final String btnPos = getResources().getString(R.string.dialog_delete_video_pos);
		final String tit = getResources().getString(R.string.dialog_delete_video_tit);
		final String mes = getResources().getString(R.string.dialog_delete_video_mes);
		new AlertDialog.Builder(this).setTitle(tit).setMessage(mes)
		.setPositiveButton(btnPos, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ah.deleteItemOnList(deleteName);
				getItemsListView();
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

	public void selectOrMerge() {
	}

	/**<p>
	 * Asks whether to merge the recorded parts or to choose them from the list,
	 * or merges them directly when mergeOnFinish is set.
	 * </p>
	 */
	public void dialogSelectOrMerge() {
		if (!mergeOnFinish) {

			final String btnNeg = getResources().getString(R.string.dialog_merge_video_neg);
			final String btnNeu = getResources().getString(R.string.dialog_merge_video_neu);
			final String btnPos = getResources().getString(R.string.dialog_merge_video_pos);
			final String tit = getResources().getString(R.string.dialog_merge_video_tit);
			final String mes = getResources().getString(R.string.dialog_merge_video_mes);
			new AlertDialog.Builder(this).setTitle(tit).setMessage(mes)
			.setPositiveButton(btnPos, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mergeVideo();
					dialog.cancel();
				}
			})
			.setNegativeButton(btnNeg, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The negative choice keeps the parts and shows them in the list.
					ll_items_listview.setVisibility(View.VISIBLE);
					getItemsListOnResume();
					dialog.cancel();
				}
			})
			.setNeutralButton(btnNeu, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			})
			.show();	
		} else if (mergeOnFinish) {
			mergeVideo();
		}
	}

	/**<p>
	 * Starts the merge service unless it is running or a recording is in progress.
	 * </p>
	 */
	public void mergeVideo() {
		// A merge starts only when no merge service is running and nothing is recording. Each
		// start registers a new rcv.
		if(!isServiceMergeVideoActive() && !isRecording) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.galdaren.intent.action.PROGRESO");
			filter.addAction("com.galdaren.intent.action.FIN");
			rcv = new ProgressReceiver();
			registerReceiver(rcv, filter);
			startService(new Intent(getBaseContext(), serviceMergeVideo.class));
			Log.i(TAG+"-Merge","Uniendo video");
		}else {
			Log.i(TAG+"-Merge","No Uniendo video");
		}
	}

	/** Stores the new file name in the database. */
	public void addFileNameDB() {
		AdaptadorBD db = new AdaptadorBD(this);
		db.abrir();
		db.insertarVideo(fileName, "");
		db.cerrar();
		AdapterHelper ah = new AdapterHelper(this);
		// playFile follows the newest part, so a copy without a merge handles only the latest
		// file.
		playFile = fileName;
		Log.i(TAG+"NUM VIDE", ""+ah.videoNumber());
		Log.i(TAG, "Add: "+fileName);
	}

	/**<p>
	 * Check the camera elements that have the device.
	 * </p>
	 */
	public void checkCameraItems() {

		CameraItemsOnPhone itm = new CameraItemsOnPhone(this, mCamera);
		hasFlash = itm.hasFlash();
		hasZoom = itm.hasZoom();
		hasInfiniteFocus = itm.hasInfiniteFocus();
		hasAntiBand = itm.hasAntiBand();
		hasAutoWhiteBalance = itm.hasAutoWhiteBalance();
		hasFocusModeAuto = itm.hasFocusModeAuto();
		hasFocusVideoContinous = itm.hasFocusModeContinuous();
		// Exceptions from these id lookups are ignored, and their results aren't used here.
		try{
			itm.getBackCameraId();
			itm.getFrontCameraId();
		}catch(Exception e){

		}
		itm.hasQualityVideoSupport();
		itm.hasQualityVideoSupportFront();
		setCameraItems();
	}

	/**<p>
	 * Set the status of the items that the camera has.
	 * </p>
	 */
	public void setCameraItems() {
		if(hasFlash) {
			iv_flash = (ImageView) findViewById(R.id.button_camera_flash);
			iv_flash.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!flashOn) {
						Camera.Parameters params = mCamera.getParameters();
						params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						mCamera.setParameters(params);
						iv_flash.setImageResource(R.drawable.ic_camera_flash_on);
						flashOn = true;

					}else {
						Camera.Parameters params = mCamera.getParameters();
						params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						mCamera.setParameters(params);
						iv_flash.setImageResource(R.drawable.ic_camera_flash_off);
						flashOn = false;
					}
				}
			});

			/** Function to make a change of color to know when you press a button */
			iv_flash.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					switch (e.getAction())
					{
					case MotionEvent.ACTION_DOWN:
					{
						iv_flash.setBackgroundColor(Color.parseColor("#8050a2ff"));
						break;
					}
					case MotionEvent.ACTION_UP:
					{
						iv_flash.setBackgroundColor(Color.parseColor("#00ffffff"));
						break;
					}
					case MotionEvent.ACTION_CANCEL:
					{
						iv_flash.setBackgroundColor(Color.parseColor("#00ffffff"));
						break;
					}
					}
					return false;
				}
			});

		}else {
			iv_flash = (ImageView) findViewById(R.id.button_camera_flash);
			iv_flash.setVisibility(View.GONE);
		}

		// Continuous video focus is preferred when supported, auto focus otherwise. iv_focus stays
		// visible only when continuous or infinite focus is supported.
		if (hasFocusVideoContinous) {
			iv_focus.setVisibility(View.VISIBLE);
			iv_focus_auto.setVisibility(View.VISIBLE);
			Camera.Parameters params = mCamera.getParameters();
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			mCamera.setParameters(params);
			iv_focus.setImageResource(R.drawable.ic_focus_auto);

			iv_focus_auto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Camera.Parameters params = mCamera.getParameters();
					params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
					mCamera.setParameters(params);
					iv_focus.setImageResource(R.drawable.ic_focus_auto);
					ll_items_focus.setVisibility(View.GONE);
					SharedPreferences.Editor editor = pref.edit();
					// focusModeOptions compares against these exact strings, so the stored values
					// and that method must stay in step.
					editor.putString("focus_mode", "focus_video_continuos");
					editor.commit();
				}
			});
			Log.i("ITEMS","FocusVideoContinuos");

		}else {
			if (hasFocusModeAuto) {
				Camera.Parameters params = mCamera.getParameters();
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				mCamera.setParameters(params);
				iv_focus_auto.setVisibility(View.GONE);
			}else {
				iv_focus.setVisibility(View.GONE);
				iv_focus_auto.setVisibility(View.GONE);
			}
		}

		if(hasInfiniteFocus) {
			Log.i("ITEMS","FocusInfinite");
			iv_focus_infinite.setVisibility(View.VISIBLE);
			iv_focus.setVisibility(View.VISIBLE);
			iv_focus_infinite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Camera.Parameters params = mCamera.getParameters();
					params.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
					mCamera.setParameters(params);
					iv_focus.setImageResource(R.drawable.ic_focus_infinity);
					ll_items_focus.setVisibility(View.GONE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("focus_mode", "focus_infinity");
					editor.commit();
				}
			});
		} else {
			iv_focus_infinite.setVisibility(View.GONE);
			if(!hasFocusVideoContinous) {
				iv_focus.setVisibility(View.GONE);
			}
		}

		if(hasZoom) {
			ll_items_zoom.setVisibility(View.VISIBLE);
			// params is read once here and reused by the zoom handlers. Each click writes this
			// whole cached Parameters object back to the camera.
			params = mCamera.getParameters();
			maxZoom = params.getMaxZoom();

			iv_zoom_minus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("ZOOM","zoom +");
					// Zoom moves in steps of 4, clamped to [0, maxZoom]. With maxZoom 30, 28 + 4
					// gives 32, which is clamped to 30.
					if (actZoom > 0) {
						actZoom = actZoom -4;
						if (actZoom < 0) {
							params.setZoom(0);
							mCamera.setParameters(params);
							actZoom = 0;
						} else {
							params.setZoom(actZoom);
							mCamera.setParameters(params);
						}
					}
				}
			});

			iv_zoom_minus.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					params.setZoom(0);
					mCamera.setParameters(params);
					actZoom = 0;
					return true;
				}
			});

			/** Function to make a change of img when you press a button */
			iv_zoom_minus.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					switch (e.getAction())
					{
					case MotionEvent.ACTION_DOWN:
					{
						iv_zoom_minus.setImageResource(R.drawable.ic_zoom_minus_clicked);
						break;
					}
					case MotionEvent.ACTION_UP:
					{
						iv_zoom_minus.setImageResource(R.drawable.ic_zoom_minus);
						break;
					}
					case MotionEvent.ACTION_CANCEL:
					{
						iv_zoom_minus.setImageResource(R.drawable.ic_zoom_minus);
						break;
					}
					}
					return false;
				}
			});

			iv_zoom_plus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("ZOOM","zoom +");
					if (actZoom >= 0) {
						actZoom = actZoom +4;
						if (actZoom > maxZoom) {
							params.setZoom(maxZoom);
							mCamera.setParameters(params);
							actZoom = maxZoom;
						} else {
							params.setZoom(actZoom);
							mCamera.setParameters(params);
						}
					}
				}
			});

			iv_zoom_plus.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					params.setZoom(maxZoom);
					mCamera.setParameters(params);
					actZoom = maxZoom;
					return true;
				}
			});

			/** Function to make a change of img when you press a button */
			iv_zoom_plus.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					switch (e.getAction())
					{
					case MotionEvent.ACTION_DOWN:
					{
						iv_zoom_plus.setImageResource(R.drawable.ic_zoom_plus_clicked);
						break;
					}
					case MotionEvent.ACTION_UP:
					{
						iv_zoom_plus.setImageResource(R.drawable.ic_zoom_plus);
						break;
					}
					case MotionEvent.ACTION_CANCEL:
					{
						iv_zoom_plus.setImageResource(R.drawable.ic_zoom_plus);
						break;
					}
					}
					return false;
				}
			});
		} else {
			ll_items_zoom.setVisibility(View.GONE);
		}
		// Set last so that checkCameraItems runs once per activity instance. The listeners reach
		// the camera through the mCamera field, so they act on whichever camera is current.
		itemsHasChecked = true;
	}

	/** noClick is activated when the buttons are pressed */
	public void noClick() {
		iv_pause.setClickable(false);
		iv_record.setClickable(false);
		// Both buttons stay unclickable for 2000 ms. onTick fires at the start and after about
		// 1000 ms, and onFinish restores the buttons.
		new CountDownTimer(2000, 1000) {

			public void onTick(long millisUntilFinished) {
				iv_record.setBackgroundColor(Color.parseColor("#40b2b2b2"));
				iv_pause.setBackgroundColor(Color.parseColor("#40b2b2b2"));			
			}

			public void onFinish() {
				iv_pause.setClickable(true);
				iv_record.setClickable(true);
				iv_record.setBackgroundColor(Color.parseColor("#0050a2ff"));
				iv_pause.setBackgroundColor(Color.parseColor("#0050a2ff"));
			}
		}.start();
	}

	/** Auto focus start when the user touches the SurfaceView. */
	public void setCameraFocus() {
		AutoFocusCallBackImpl autoFocusCallBack = new AutoFocusCallBackImpl();
		mCamera.autoFocus(autoFocusCallBack);    
		// Hides the focusing animation after 5 seconds
		new CountDownTimer(5000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {	
				if(iv_anim_focus.getVisibility() == View.VISIBLE) {
					iv_anim_focus.setVisibility(View.GONE);
				}
			}
		}.start();
		Log.i("autoFocus","autoFocusCallBack");
	}

	/**
	 * AutoFocus CallBack which is invoked by camera after focus is done automatically.
	 */
	private class AutoFocusCallBackImpl implements Camera.AutoFocusCallback {

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			iv_anim_focus.setVisibility(View.GONE);
			Log.i(TAG, "Inside autofocus callback. autofocused=" + success);
			// Clearing this flag lets the next tap on the preview start a new autoFocus.
			cameraFocusing = false;       // inform autofocus in progress is done
		}
	}

	/**
	 * MediaPrepareTask AsyncTack.
	 * Prepare video recording.
	 */
	class MediaPrepareTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... voids) {
			// The preview camera is released first because prepareVideoRecorder opens its own
			// instance.
			releaseCamera();
			// initialize video camera
			if (prepareVideoRecorder()) {
				// Camera is available and unlocked, MediaRecorder is prepared,
				// now you can start recording
				mMediaRecorder.start();
				return true;
			} else {
				// prepare didn't work, release the camera
				releaseMediaRecorder();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A failed prepare finishes the activity instead of leaving it without a camera.
			if (!result) {
				finish();
				return;
			}
			iv_record.setImageResource(R.drawable.ic_record_red);
			isRecording = true;
			startRecordingAction();
		}
	}

	/**
	 * MediaPrepareTaskPause AsyncTack.
	 * Prepare video recording.
	 */
	class MediaPrepareTaskPause extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... voids) {
			releaseCamera();
			// initialize video camera
			if (prepareVideoRecorder()) {
				// Camera is available and unlocked, MediaRecorder is prepared,
				// now you can start recording
				mMediaRecorder.start();
				return true;
			} else {
				// prepare didn't work, release the camera
				releaseMediaRecorder();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!result) {
				finish();
				return;
			}
			// isRecording must be true before pauseRecordingAction so that it takes the resume
			// branch and restarts the chronometer from the saved offset.
			isRecording = true;
			pauseRecordingAction();
			iv_pause.setImageResource(R.drawable.ic_pause_red);

		}
	}

	/**
	 * <p>
	 * Show or hidden play icon 
	 * </p>
	 */
	public void playVisibility() {
		try{
			if (!fileName.equalsIgnoreCase("")) {
				// iv_play is shown only after a copy has reported that it finished.
				if(copy_finished) {
					iv_play.setVisibility(View.VISIBLE);
				}
				try{
					// A null output_file ends up in the inner catch, so the rest of this method
					// still runs.
					if(output_file.contains(".mp4")) {
						File file = new File(output_file);
						if (file.exists()) {
							getDimensionFile();
						}
					} 
				} catch(Exception e) {
					Log.e("getDimen",e.getMessage());	
				}
			} else {
				iv_play.setVisibility(View.GONE);
			}
		} catch(Exception e) {
			Log.i(TAG+"-error","playvisibility");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// resetParametersOnPause must run first, while mMediaRecorder and mCamera are still set,
		// because it calls stop on the recorder.
		try{resetParametersOnPause();}catch(Exception e){}
		try{
			// The merge started by resetParametersOnPause keeps running in its service, but its
			// broadcasts stop reaching this activity once rcv is unregistered. unregisterReceiver
			// throws for a receiver that isn't registered, so each call is wrapped.
			unregisterReceiver(rcv);
		}catch(Exception e){}
		try{
			unregisterReceiver(rcv_copy);
		}catch(Exception e){}
		// releaseMediaRecorder calls mCamera.lock, so it must run before releaseCamera sets
		// mCamera to null.
		releaseMediaRecorder();       // if you are using MediaRecorder, release it first
		releaseCamera();              // release the camera immediately on pause event
	}

	private void releaseMediaRecorder(){
		// Any recorder that exists here needs mCamera to be non-null too, because of the lock call
		// below. After this method mMediaRecorder is null, so a repeated call does nothing.
		if (mMediaRecorder != null) {
			mMediaRecorder.reset();   // clear recorder configuration
			mMediaRecorder.release(); // release the recorder object
			mMediaRecorder = null;
			mCamera.lock();           // lock camera for later use
		}
	}

	private void releaseCamera(){
		if (mCamera != null){
			// mPreview stops receiving surface callbacks for its holder before the camera it uses
			// is released. mPreview must be non-null whenever mCamera is.
			mPreview.getHolder().removeCallback(mPreview);
			mCamera.release();        // release the camera for other applications
			mCamera = null;
			Log.d("onPause", "Camera Released!");
		}
	}

	/**<p>
	 * Get the options saved in the <b>onResume</b> function.
	 * </p>
	 */
	public void getOptionsSaved() {
		SharedPreferences pref = 
				PreferenceManager.getDefaultSharedPreferences(MainActivityFront_copy.this);
		// mergeOnFinish is reset on every resume, so dialogSelectOrMerge shows its dialog.
		mergeOnFinish = false;
		focusMode = pref.getString("focus_mode", "");
		load_info = pref.getBoolean("load_info_onresume", true);
		// "load_info_onresume" defaults to true, so the information panel opens on each resume
		// until the box is unchecked.
		ch_info_load.setChecked(load_info);
		if(load_info) {
			loadItmsInfo();
		}
		Log.i("focus_mode", focusMode);
		focusModeOptions();
	}

	/**<p>
	 * Change the focus mode.
	 * </p>
	 */
	public void focusModeOptions() {
		// The camera is reopened on every resume, so the saved focus mode is applied again here.
		// An empty or unknown value leaves the mode from setCameraItems.
		if (focusMode.equalsIgnoreCase("focus_video_continuos")) {
			Camera.Parameters params = mCamera.getParameters();
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			mCamera.setParameters(params);
			iv_focus.setImageResource(R.drawable.ic_focus_auto);
		} else if (focusMode.equalsIgnoreCase("focus_infinity")) {
			Camera.Parameters params = mCamera.getParameters();
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
			mCamera.setParameters(params);
			iv_focus.setImageResource(R.drawable.ic_focus_infinity);
		}

	}

	/**<p>
	 * When the activity is resumed, the front camera is reloaded, 
	 * or the back camera activity is started if there is no front camera.
	 * </p>
	 */
	@Override
	public void onResume() {
		super.onResume();
		cameraActions();
		// camera_front is true whenever a front camera id exists. The back-camera activity is
		// started only when there is none.
		if(camera_front) {
			// onPause has already stopped any recording, so both flags start cleared.
			isRecording = false;
			hasPaused = false;

			// Create our Preview view and set it as the content of our activity.
			preview.removeAllViews();
			reloadCamera();
			videoRatio();

			resetParametersOnResume();
			if (!itemsHasChecked) {
				checkCameraItems();
			}
		} else if(camera_back) {
			Intent i = new Intent(MainActivityFront_copy.this, MainActivity.class);
			startActivity(i);
		}

	}

	/** cameraActions */
	public void cameraActions() {
		camera_back = false;
		camera_front = false;
		CameraBackFront cBF = new CameraBackFront(this, getApplicationContext());
		// camera_back follows the back id alone and camera_front the front id alone; the nesting
		// doesn't change either result.
		if (cBF.getBackCameraId() != -1) {
			camera_back = true;
			if (cBF.getFrontCameraId() != -1) {
				camera_front = true;
			}
		}else {
			if (cBF.getFrontCameraId() != -1) {
				camera_front = true;
			}
		}
	}

	/** onBackPressed hides the information layout, or releases the camera and finishes. */
	@Override
	public void onBackPressed() {
		// The first back press only closes the information panel.
		if (ll_items_info.getVisibility() == View.VISIBLE) {
			ll_items_info.setVisibility(View.GONE);
		} else {
			// The recorder is released before the camera because releaseMediaRecorder locks
			// mCamera.
			releaseMediaRecorder();       // if you are using MediaRecorder, release it first
			releaseCamera();              // release the camera immediately on pause event
			finish();
		}
	}

	/**<p>
	 * During onResume, ImageView and TextView are initialized and some methods are activated. 
	 * </p>
	 */
	@SuppressLint("NewApi")
	public void resetParametersOnResume() {

		iv_record.setImageResource(R.drawable.ic_record_osc);
		iv_pause.setImageResource(R.drawable.ic_pause_osc);
		iv_pause.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		ll_items_listview.setVisibility(View.GONE);
		ll_item_recording.setVisibility(View.GONE);
		ll_items_info.setVisibility(View.GONE);
		iv_anim_focus.setVisibility(View.GONE);
		ll_items_info_merge.setVisibility(View.GONE);

		try{
			// Parts still in the database reopen the list. Any exception is ignored so the rest of
			// the resume still runs.
			getItemsListOnResume();
		}catch(Exception e){

		}

		// getOptionsSaved can reopen the information panel that was hidden just above.
		getOptionsSaved();

	}

	/**<p>
	 * When the activity is paused, a running or paused recording is stopped and merged. 
	 * </p>
	 */
	public void resetParametersOnPause() {
		if (isRecording) {
			mMediaRecorder.stop();
			releaseMediaRecorder();
			mCamera.lock();
			isRecording = false;
			hasPaused = false;
			// mergeVideo refuses to start while isRecording is true, so the flag has to be cleared
			// before this call.
			mergeVideo();
		}else if(hasPaused){
			isRecording = false;
			hasPaused  = false;
			mergeVideo();
		}
	}

	/**<p>
	 * Loads the layout info.
	 * </p>
	 */
	public void loadItmsInfo() {
		final StringHelper sh = new StringHelper(this, getApplicationContext());

		tv_info_tit = (TextView) findViewById(R.id.textview_info_01_tittle);
		tv_info_msg = (TextView) findViewById(R.id.textview_info_01_text);

		tv_info_btn_info = (TextView) findViewById(R.id.tv_info_btn_info);
		tv_info_btn_news = (TextView) findViewById(R.id.tv_info_btn_news);
		tv_info_btn_func = (TextView) findViewById(R.id.tv_info_btn_func);
		tv_info_btn_abou = (TextView) findViewById(R.id.tv_info_btn_abou);
		tv_info_btn_feat = (TextView) findViewById(R.id.tv_info_btn_feat);

		ll_items_info.setVisibility(View.VISIBLE);

		tv_info_tit.setText(tv_info_btn_info.getText().toString());
		tv_info_msg.setText(sh.getMessageInfo(tv_info_btn_info.getText().toString()));

		tv_info_msg.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tv_info_tit.getText().toString().
						equalsIgnoreCase(
								getResources().getString(R.string.info_text_info))) {

					Uri uriUrl = Uri.parse("https://downloads.example/app/videocamera.apk");
					Intent iDonate = new Intent(Intent.ACTION_VIEW, uriUrl);
					startActivity(iDonate);

				}else if(tv_info_tit.getText().toString().
						equalsIgnoreCase(
								getResources().getString(R.string.info_text_abou))){

					Uri uriUrl = Uri.parse("http://homepage.example/android");
					Intent iDonate = new Intent(Intent.ACTION_VIEW, uriUrl);
					startActivity(iDonate);

				}
			}
		});

		tv_info_btn_info.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				tv_info_tit.setText(tv_info_btn_info.getText().toString());
				tv_info_msg.setText(sh.getMessageInfo(tv_info_btn_info.getText().toString()));

			}
		});

		tv_info_btn_news.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				tv_info_tit.setText(tv_info_btn_news.getText().toString());
				tv_info_msg.setText(sh.getMessageInfo(tv_info_btn_news.getText().toString()));

			}
		});

		tv_info_btn_func.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				tv_info_tit.setText(tv_info_btn_func.getText().toString());
				tv_info_msg.setText(sh.getMessageInfo(tv_info_btn_func.getText().toString()));

			}
		});

		tv_info_btn_abou.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				tv_info_tit.setText(tv_info_btn_abou.getText().toString());
				tv_info_msg.setText(sh.getMessageInfo(tv_info_btn_abou.getText().toString()));

			}
		});

		tv_info_btn_feat.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				tv_info_tit.setText(tv_info_btn_feat.getText().toString());
				tv_info_msg.setText(sh.getMessageInfo(tv_info_btn_feat.getText().toString()));

			}
		});

		ch_info_load.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				boolean checked = ch_info_load.isChecked();
				SharedPreferences pref = 
						PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = pref.edit();
				if(!checked) {

					editor.putBoolean("load_info_onresume", false);

				} else {

					editor.putBoolean("load_info_onresume", true);
				}
				editor.commit();
			}
		});

	}

	/** isServiceMergeVideoActive */
	private boolean isServiceMergeVideoActive() {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// getRunningServices still lists this app's own services on newer Android releases, and
		// serviceMergeVideo is one of them.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceMergeVideo.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/** <b>ProgressReceiver</b> receives the progress of the merge service. */
	public class ProgressReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.galdaren.intent.action.PROGRESO")) {		

				ll_items_info_merge.setVisibility(View.VISIBLE);
				total = intent.getIntExtra("total", 0);
				unidos = intent.getIntExtra("unidos", 0);
				prog = intent.getIntExtra("progreso", 0);
				stado = intent.getStringExtra("state");
				nomArchFinal = intent.getStringExtra("nombre");
				Drawable customDrawable = getResources().getDrawable(R.drawable.custom_progressbar);
				progressBar.setProgressDrawable(customDrawable);
				if(progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(prog);
				tv_info_merge_info.setText(stado);
				return; 

			}else if(intent.getAction().equals("com.galdaren.intent.action.FIN")) {

				progressBar.setProgress(100);
				// The merged file replaces playFile, so the copy below handles the merge result,
				// not the last part.
				playFile = intent.getStringExtra("nombre");
				stado = intent.getStringExtra("state");
				tv_info_merge_info.setText(stado);
				copyFileToDefaultFolder();
				Log.i("playFile",playFile);
				// The receiver unregisters itself. mergeVideo registers a new one for the next
				// merge.
				try{unregisterReceiver(rcv);}catch(Exception e){}

				new CountDownTimer(5000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) { 
					}

					@Override
					public void onFinish() {
						// The merge panel stays visible while the copy service still reports its
						// copying state, because the two services share this panel.
						if(!getResources().getString(R.string.copy_text_state_coping).equalsIgnoreCase(stado_copy)) {
							ll_items_info_merge.setVisibility(View.GONE);
						}
						progressBar.setVisibility(View.GONE);
					}
				}.start();
			}
		}
	}

	/** <b>ProgressReceiverCopy</b> receives the progress of the copy service. */
	public class ProgressReceiverCopy extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.galdaren.intent.copy.action.PROGRESO")) { 

				if(ll_items_info_merge.getVisibility() == View.GONE) {
					ll_items_info_merge.setVisibility(View.VISIBLE);
				}
				stado_copy = intent.getStringExtra("state");
				// Progress broadcasts default copy_finished to false, and FIN defaults it to true.
				copy_finished = intent.getBooleanExtra("finished", false);
				tv_info_merge_info.setText(stado_copy);

				playVisibility();

			}else if(intent.getAction().equals("com.galdaren.intent.copy.action.FIN")) {

				stado_copy = intent.getStringExtra("state");
				copy_finished = intent.getBooleanExtra("finished", true);
				// output_file is set only here, so iv_play shows "No File" until a copy has
				// finished.
				output_file = intent.getStringExtra("output_file");
				tv_info_merge_info.setText(stado_copy);

				playVisibility();

				new CountDownTimer(5000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) { 
					}

					@Override
					public void onFinish() {
						ll_items_info_merge.setVisibility(View.GONE);
					}
				}.start();
				try{unregisterReceiver(rcv_copy);}catch(Exception e){}

			}
		}
	}

}
