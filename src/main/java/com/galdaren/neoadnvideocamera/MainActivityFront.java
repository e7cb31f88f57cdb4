/*
 * Runs a video recorder screen on the camera id returned by getFrontCameraId. It shows a live
 * preview and records takes with a MediaRecorder, which is built fresh for every take in
 * prepareVideoRecorder. Pause works by stopping the current take and later starting a new one.
 * Each take's file name is stored in a database, and the stored takes are later joined by
 * serviceMergeVideo and handed to intentServiceCopyVideo; broadcast receivers show the progress of
 * both services. The flags isRecording and hasPaused, together with the fields fileName, playFile,
 * output_file, mCamera and mMediaRecorder, carry state between button handlers, lifecycle
 * callbacks and background tasks. onResume reopens the camera and sizes the preview, and onPause
 * stops any take, then releases the recorder before the camera.
 */
package com.galdaren.neoadnvideocamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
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
 * Camera and MediaRecorder calls here use the android.hardware.Camera API, so deprecation warnings
 * are suppressed for the whole class. SwipeInterface lets the ActivitySwipeDetector attached to
 * the preview call back into left2right, right2left, top2bottom and bottom2top.
 */
@SuppressWarnings("deprecation")
public class MainActivityFront extends Activity implements SwipeInterface {
	//FRONT CAMERA
	private boolean cameraFocusing;

	/**
	 * Current zoom index, moved in steps of 4 and kept within 0..maxZoom by the zoom buttons; the
	 * recording tasks reapply it after the camera is reopened.
	 */
	private int actZoom;
	/**
	 * Read once from the camera parameters in setCameraItems; it is the upper clamp for actZoom.
	 */
	private int maxZoom;
	/**
	 * Replaced by a newly opened camera in reloadCamera and in prepareVideoRecorder, and set to
	 * null in releaseCamera, so a handler may see a different instance from one call to the next.
	 */
	private Camera mCamera;
	private CameraPreview mPreview;

	private ImageView iv_record;
	/**
	 * Together with hasPaused this forms the session state: false/false is idle, true/false is a
	 * plain recording, false/true is paused between takes, and true/true is a take started after a
	 * pause.
	 */
	private boolean isRecording=false;
	private boolean hasPaused=false;
	/**
	 * Capability flags below are filled once by checkCameraItems and decide which controls
	 * setCameraItems shows.
	 */
	private boolean hasInfiniteFocus;
	private boolean hasFlash;
	private boolean hasZoom;
	private boolean mergeOnFinish;
	/**
	 * Set at the end of setCameraItems so that onResume runs checkCameraItems only once for this
	 * activity instance.
	 */
	private boolean itemsHasChecked;
	private boolean hasAutoWhiteBalance;
	private boolean hasAntiBand;
	private boolean hasFocusModeAuto;
	private boolean hasFocusVideoContinous;

	private boolean camera_back;
	private boolean camera_front;
	
	/**
	 * getOutputMediaFile builds a File only when asked for this type.
	 */
	public static final int MEDIA_TYPE_VIDEO = 2;
	/**
	 * Name of the newest take, set as a side effect of getOutputMediaFile; static, so onCreate
	 * clears it. An empty value is read as "nothing recorded yet" by playVisibility and by the
	 * point panel.
	 */
	private static String fileName="";
	/**
	 * Name of the file to play or copy: the last take (set in addFileNameDB) or the merged result
	 * (set by ProgressReceiver on finish).
	 */
	private static String playFile;

	/**
	 * One shared parameters object taken in setCameraItems; the zoom handlers and the recording
	 * tasks change its zoom and apply it to whatever camera mCamera holds at that time.
	 */
	private Camera.Parameters params;

	private final String TAG = "MainActivity";

	private ImageView iv_focus_infinite;
	private ImageView iv_pause;
	private ImageView iv_options;
	private boolean setCameraItm;
	private ImageView iv_flash;
	/**
	 * Tracks the torch toggle so that each tap on the flash button switches between torch and off.
	 */
	private boolean flashOn;	
	private ImageView iv_camera_location;
	private ImageView iv_focus;
	private ImageView iv_folder;
	private ImageView iv_focus_auto;
	private ImageView iv_balanced;
	private ImageView iv_zoom_minus;
	private ImageView iv_zoom_plus;
	private ImageView iv_point;
	private ImageView iv_play;
	private LinearLayout ll_item_recording;
	private LinearLayout ll_items_listview;
	private LinearLayout ll_items_info;
	private ListView lv_merge;

	private FrameLayout preview;
	private LinearLayout ll_items_zoom;
	private LinearLayout ll_items_focus;
	private LinearLayout ll_items_point;
	private Chronometer mChronometer;
	private ImageView iv_recording;
	private ImageView iv_information;
	/**
	 * Full path reported by the copy service when it finishes; the play button and playVisibility
	 * only act on it when it contains ".mp4".
	 */
	private String output_file;
	private ImageView iv_anim_focus;
	private ImageView iv_listview;
	private SharedPreferences pref;
	private ProgressBar progressBar;
	/**
	 * Saved by releaseCamera just before the camera is released, so onResume and
	 * MediaPrepareTaskPause can turn the torch back on for the new camera.
	 */
	private boolean flashONpause;
	private String flashStatus;
	private List<String> myList;
	private AdapterHelper ah;
	private TextView tv_list_close;
	private TextView tv_list_del_all;
	private TextView tv_list_merge;
	private LinearLayout ll_items_info_merge;
	/**
	 * Receivers are registered only while a merge or a copy is running, and each unregisters
	 * itself when its finish broadcast arrives.
	 */
	private ProgressReceiver rcv;
	private ProgressReceiverCopy rcv_copy;
	/**
	 * Last values read from a merge progress broadcast: the total count, the joined count, the
	 * progress percentage, the state text and the output name.
	 */
	private int total;
	private int prog;
	private int unidos;
	private String nomArchFinal;
	private String stado;
	private TextView tv_info_msg;
	private String focusMode;
	private TextView tv_info_tit;
	private TextView tv_info_merge_info;
	private final String colorRed="#e30000";
	private final String colorBlack="#000000";
	/**
	 * Mirrors the stored load_info_onresume flag; when true, the info panel is opened on each
	 * resume.
	 */
	private boolean load_info;
	private CheckBox ch_info_load;
	private TextView tv_info_btn_info;
	private TextView tv_info_btn_news;
	private TextView tv_info_btn_func;
	private TextView tv_info_btn_abou;
	private TextView tv_info_btn_feat;
	private String default_folder;
	private String movies_folder;
	private String dcim_folder;
	private ScrollView sv_items;	
	private ImageView iv_m_open;
	private ImageView iv_m_close;
	private int screenHeight;
	private int screenWidth;
	/**
	 * State text of the latest copy broadcast; the merge-finish timer compares it with the copying
	 * label to keep the panel visible during a copy.
	 */
	private String stado_copy;
	/**
	 * True only once a copy broadcast reports it has finished; playVisibility shows the play
	 * button only then.
	 */
	private boolean copy_finished;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call below, or every lookup returns null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Keeps the display awake while this window is shown, so the screen does not time out
		// during a long take.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// A missing camera only produces a toast; setup continues either way.
		if(checkCameraHardware(this)) {
		}else{
			Toast.makeText(this, getResources().getString(R.string.toast_not_camera), Toast.LENGTH_SHORT).show();
		}

		//Creng referencia a los botones
		iv_record = (ImageView)findViewById(R.id.button_capture);
		iv_pause = (ImageView)findViewById(R.id.button_pause);
		iv_options = (ImageView)findViewById(R.id.button_options);		
		preview = (FrameLayout) findViewById(R.id.camera_preview);

		sv_items = (ScrollView) findViewById(R.id.scrollview_items);	
		
		ll_items_point = (LinearLayout)findViewById(R.id.linear_items_point);
		ll_items_focus = (LinearLayout)findViewById(R.id.linear_items_focus_modes);
		ll_items_zoom = (LinearLayout)findViewById(R.id.linear_zoom);
		ll_item_recording = (LinearLayout)findViewById(R.id.linear_img_recording);	
		ll_items_listview = (LinearLayout)findViewById(R.id.linear_listview_items);
		
		iv_point = (ImageView)findViewById(R.id.button_items_point);
		iv_focus = (ImageView)findViewById(R.id.button_focus);
		iv_balanced = (ImageView)findViewById(R.id.button_balanced);
		iv_focus_auto = (ImageView)findViewById(R.id.button_focus_auto);
		iv_focus_infinite = (ImageView)findViewById(R.id.button_focus_infinite);		
		iv_play = (ImageView)findViewById(R.id.button_play_video);	
		iv_folder = (ImageView)findViewById(R.id.button_folder);
		iv_zoom_minus = (ImageView)findViewById(R.id.button_zoom_minus);
		iv_zoom_plus = (ImageView)findViewById(R.id.button_zoom_plus);
		iv_camera_location = (ImageView)findViewById(R.id.button_camera_location);
		iv_recording = (ImageView)findViewById(R.id.image_recording);
		iv_information = (ImageView)findViewById(R.id.button_information);	
		iv_anim_focus = (ImageView)findViewById(R.id.imageview_focusing);
		mChronometer = (Chronometer) findViewById(R.id.chrono);
		lv_merge = (ListView)findViewById(R.id.listview_merge_videos);
		tv_list_merge = (TextView)findViewById(R.id.textview_button_merge);
		tv_list_close = (TextView)findViewById(R.id.textview_button_back);
		tv_list_del_all = (TextView)findViewById(R.id.textview_button_delete_all);		
		iv_listview = (ImageView)findViewById(R.id.button_listview);
		ll_items_info = (LinearLayout)findViewById(R.id.linearlayout_information_base);
		ll_items_info_merge = (LinearLayout)findViewById(R.id.linear_info_merge);
		tv_info_merge_info = (TextView)findViewById(R.id.tv_info_merge_info_edit);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		// Menus start hidden; they are opened by a swipe, by iv_m_open or by iv_point.
		sv_items.setVisibility(View.GONE);
		ll_items_point.setVisibility(View.GONE);
		ll_items_focus.setVisibility(View.GONE);
		
		iv_m_open = (ImageView) findViewById(R.id.button_menu_open);
		iv_m_close = (ImageView) findViewById(R.id.button_menu_close);
		
		ch_info_load = (CheckBox)findViewById(R.id.cb_info_load);
		
		// Localized labels of the three folder choices; getFolder compares the saved preference
		// against these strings, so the stored value must match one of them to resolve to a
		// folder.
		default_folder = getResources().getString(R.string.pref_cat_00_dia_opt_03_fol_default);
		movies_folder = getResources().getString(R.string.pref_cat_00_dia_opt_03_fol_movies);
		dcim_folder = getResources().getString(R.string.pref_cat_00_dia_opt_03_fol_dcim);

		// A tap on the preview starts a one-shot autofocus with a rotating indicator, but only
		// when no focus is already running and the camera reports auto or continuous-video focus.
		preview.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
					if (cameraFocusing==false && (hasFocusModeAuto==true || hasFocusVideoContinous==true))
					{
						iv_anim_focus.setVisibility(View.VISIBLE);
						Animation myRotation = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.anim_focusing);
						iv_anim_focus.startAnimation(myRotation);
						cameraFocusing = true;
						setCameraFocus();
					}			
			}
		});

		// Behaviour depends on the session state and the stored takes. When idle and not paused
		// with takes still stored, the button opens the take list instead of recording. In every
		// other state it goes to actionButtonRec. Taps are ignored while the info panel is open,
		// and noClick locks both buttons for two seconds afterwards.
		iv_record.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ll_items_info.getVisibility()!=View.VISIBLE){
							// ah is created at the end of onCreate; this runs only on a click,
							// after that assignment.
							if(isRecording==false && ah.videoNumber()>0 && hasPaused==false){
								getItemsListOnResume();
							}
							else if(isRecording==false && ah.videoNumber()>0 && hasPaused==true){
								actionButtonRec();
							}
							else if (isRecording==false && ah.videoNumber()==0){
								actionButtonRec();
							}
							else if (isRecording) {
								actionButtonRec();
							}
							noClick();
						}
					}
				}
				);
		// Tints the button while pressed and clears it on release or cancel; returning false
		// leaves the event unconsumed so the click listener still fires.
		iv_record.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: iv_record.setBackgroundColor(Color.parseColor("#8050a2ff"));
				break;
				case MotionEvent.ACTION_UP: iv_record.setBackgroundColor(Color.parseColor("#0050a2ff"));
				break;
				case MotionEvent.ACTION_CANCEL: iv_record.setBackgroundColor(Color.parseColor("#0050a2ff"));
				break;
				}
				return false;
			}
		});

		// Pause toggles between stopping the current take and starting a new one; see
		// actionButtonPause.
		iv_pause.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							actionButtonPause();
						noClick();
					}
				}
				);
		iv_pause.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: iv_pause.setBackgroundColor(Color.parseColor("#8050a2ff"));
				break;
				case MotionEvent.ACTION_UP: iv_pause.setBackgroundColor(Color.parseColor("#0050a2ff"));
				break;
				case MotionEvent.ACTION_CANCEL: iv_pause.setBackgroundColor(Color.parseColor("#0050a2ff"));
				break;
				}
				return false;
			}
		});
		// Hidden until recording starts; the idle branch of actionButtonRec makes it visible.
		iv_pause.setVisibility(View.GONE);


		iv_options.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the preferences screen; the quality, folder and focus choices made
						// there are read again in later calls through the shared preferences.
						Intent i = new Intent(MainActivityFront.this, preferenceScreen.class);
						startActivity(i);
					}
				}
				);
		iv_options.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: iv_options.setBackgroundColor(Color.parseColor("#8050a2ff"));
				break;
				case MotionEvent.ACTION_UP: iv_options.setBackgroundColor(Color.parseColor("#0050a2ff"));
				break;
				case MotionEvent.ACTION_CANCEL: iv_options.setBackgroundColor(Color.parseColor("#0050a2ff"));
				break;
				}
				return false;
			}
		});


		// Expanding the point panel hides the point and play buttons, which the panel's own click
		// listener later restores.
		iv_point.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(ll_items_point.getVisibility()==View.GONE){
							iv_point.setVisibility(View.GONE);
							iv_play.setVisibility(View.GONE);
							ll_items_point.setVisibility(View.VISIBLE);
						}
					}
				}
				);

		// Collapsing the panel brings play back only when a take exists in this instance (fileName
		// not empty), and also closes the focus sub-menu.
		ll_items_point.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(ll_items_point.getVisibility()==View.VISIBLE){
							if (!fileName.equalsIgnoreCase("")){
								iv_play.setVisibility(View.VISIBLE);
							}
							iv_point.setVisibility(View.VISIBLE);
							ll_items_point.setVisibility(View.GONE);
							if(ll_items_focus.getVisibility()==View.VISIBLE){
								ll_items_focus.setVisibility(View.GONE);
							}
						}
					}
				}
				);

		// The focus menu can only be toggled while idle, so the focus mode is not changed during a
		// take or a paused session.
		iv_focus.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {						
						if(isRecording==false && hasPaused==false ){
							if(ll_items_focus.getVisibility()==View.GONE){
								ll_items_focus.setVisibility(View.VISIBLE);							
							}
							else{
								ll_items_focus.setVisibility(View.GONE);
							}
						}
					}
				}
				);

		iv_balanced.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(MainActivityFront.this, "This function is not implemented.", Toast.LENGTH_SHORT).show();
					}
				}
				);

		// Hands output_file to any app that views video, but only if it is an .mp4 path that
		// exists; if the file is gone the play button is hidden instead. Exceptions while
		// launching are caught and ignored.
		iv_play.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(output_file != null && output_file.contains(".mp4")){
							try{
								File file = new File(output_file);
								if (file.exists()){

									Uri uriFinal = Uri.fromFile(file); 
									Intent intent = new Intent();
									intent.setAction(android.content.Intent.ACTION_VIEW);
									intent.setDataAndType(uriFinal, "video/*");
									startActivity(intent);

								}
								else{
									iv_play.setVisibility(View.GONE);

								}
							}catch(Exception e){}
						}
						else
						{
							Toast.makeText(MainActivityFront.this,"No File", Toast.LENGTH_SHORT).show();
						}					
					}
				}
				);
		// Long press opens the rename, delete and share dialog that AdapterHelper builds for the
		// current output path and file name.
		iv_play.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ah.dialogRenameDeleteShare(output_file, playFile).show();
				return true;
			}
		});

		iv_folder.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(MainActivityFront.this, selectOrMerge.class);
						startActivity(i);
					}
				}
				);

		// Finishes this activity and starts MainActivity in its place.
		iv_camera_location.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MainActivityFront.this.finish();						
						Intent i = new Intent(MainActivityFront.this, MainActivity.class);
						startActivity(i);
					}
				}
				);

		// Opens the info panel; see loadItmsInfo.
		iv_information.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadItmsInfo();
					}
				}
				);

		iv_listview.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The condition is false only when both flags are true, so the list opens
						// in every state except while a take recorded after a pause is running.
						if(isRecording==false || hasPaused==false){
							if(ah.videoNumber()>0){
								getItemsListOnResume();
							}
							else{
								Toast.makeText(MainActivityFront.this, getResources().getString(R.string.listview_toast_noitems), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
				);

		// Starts the merge (if none is running and nothing is recording) and closes the list
		// either way.
		tv_list_merge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mergeVideo();
				ll_items_listview.setVisibility(View.GONE);
			}
		});
		tv_list_merge.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: tv_list_merge.setBackgroundColor(Color.parseColor("#8050a2ff"));
				break;
				case MotionEvent.ACTION_UP: tv_list_merge.setBackgroundColor(Color.parseColor("#40767474"));
				break;
				case MotionEvent.ACTION_CANCEL: tv_list_merge.setBackgroundColor(Color.parseColor("#40767474"));
				break;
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
		tv_list_del_all.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: tv_list_del_all.setBackgroundColor(Color.parseColor("#8050a2ff"));
				break;
				case MotionEvent.ACTION_UP: tv_list_del_all.setBackgroundColor(Color.parseColor("#40767474"));
				break;
				case MotionEvent.ACTION_CANCEL: tv_list_del_all.setBackgroundColor(Color.parseColor("#40767474"));
				break;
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
		tv_list_close.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: tv_list_close.setBackgroundColor(Color.parseColor("#8050a2ff"));
				break;
				case MotionEvent.ACTION_UP: tv_list_close.setBackgroundColor(Color.parseColor("#40767474"));
				break;
				case MotionEvent.ACTION_CANCEL: tv_list_close.setBackgroundColor(Color.parseColor("#40767474"));
				break;
				}
				return false;
			}
		});
		// The position indexes myList, the same list bound to the adapter in getItemsListView, so
		// the row tapped and the file played match; the file is resolved in the current getFolder.
		lv_merge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				File file = new File(getFolder(), myList.get(position)); 
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW); 
				intent.setDataAndType(Uri.fromFile(file), "video/mp4"); 
				MainActivityFront.this.startActivity(intent); 
			}
		});
		// Returning true consumes the long press, so onItemClick does not also play the file.
		lv_merge.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					int position, long id) {
				dialogDeleteItemList(myList.get(position));
				return true;
			}
		}); 
		
		// The close and open buttons mirror each other: exactly one of the scroll menu and
		// iv_m_open is visible at a time.
		iv_m_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sv_items.getVisibility()==View.VISIBLE){
					sv_items.setVisibility(View.GONE);
					iv_m_open.setVisibility(View.VISIBLE);
				}
			}
		});
		iv_m_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sv_items.getVisibility()==View.GONE){
					sv_items.setVisibility(View.VISIBLE);
					iv_m_open.setVisibility(View.GONE);
				}
			}
		});

		// An empty listener makes the focus indicator clickable, so taps on it stop at the
		// indicator instead of going to views beneath it.
		iv_anim_focus.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){}
		});	

		// fileName is static and may hold a name from an earlier instance, so it is cleared
		// together with the session flags.
		isRecording = false;
		hasPaused=false;
		fileName="";
		iv_play.setVisibility(View.GONE);

		// Swipes over the preview are reported to left2right and right2left below, which open and
		// close the side menu.
		ActivitySwipeDetector swipe = new ActivitySwipeDetector(this);
		preview.setOnTouchListener(swipe);
		// Created after the listeners, which use it only when clicked.
		ah = new AdapterHelper(this);
		pref =  PreferenceManager.getDefaultSharedPreferences(this);
	}

	@Override
	public void left2right(View v) {
		// A left-to-right swipe on the preview opens the scroll menu and hides its open button;
		// other views are ignored.
		switch(v.getId()){
		case R.id.camera_preview:
			sv_items.setVisibility(View.VISIBLE);
			iv_m_open.setVisibility(View.GONE);
			break;
		}
	}
	@Override
	public void bottom2top(View v) {
	}
	@Override
	public void right2left(View v) {
		// A right-to-left swipe on the preview closes the menu and shows the open button again.
		switch(v.getId()){
		case R.id.camera_preview:
			sv_items.setVisibility(View.GONE);
			iv_m_open.setVisibility(View.VISIBLE);
			break;
		}
	}
	@Override
	public void top2bottom(View v) {
	}

	//IF Camera exists.
	private boolean checkCameraHardware(Context context) {
		// Checks only the general camera feature of the device, not which cameras are present.
		if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
			return true;
		}
		else{
			return false;
		}
	}
	/** A safe way to get an instance of the Camera object. */
	public static Camera getCameraInstance(){
		// Opens the camera whose id comes from getFrontCameraId and stores that id in the static
		// id field, which prepareVideoRecorder later passes to CamcorderProfile.get. It reads the
		// parameters and writes them back unchanged. If opening fails, the error is logged and
		// null is returned.
		Camera c = null;
		try {
			CameraBackFront cm = new CameraBackFront();
			id = cm.getFrontCameraId();
			c = Camera.open(id);
			if (c!=null) {
				Camera.Parameters params = c.getParameters();
				c.setParameters(params);
			}
		}
		catch (Exception e){ Log.e("getCameraInstance", "Camera not available: " + e.getMessage()); } // Camera is not available (in use or does not exist)

		return c; // returns null if camera is unavailable
	}	
	//Restart Camera
	public void reloadCamera(){		
		// Each call opens a camera and adds a new preview view to the container; onResume calls
		// removeAllViews first so earlier previews do not pile up.
		mCamera = getCameraInstance();
		mPreview = new CameraPreview(this, mCamera);
		preview.addView(mPreview);	
	}
	/**
	 * Written by getCameraInstance; shared by every instance because it is static.
	 */
	private static int id;
	private MediaRecorder mMediaRecorder;
	/**
	 * Opens a camera and turns it over to a new MediaRecorder, then configures that recorder in
	 * the order MediaRecorder requires: camera, sources, profile, output file, preview surface,
	 * and last prepare. The caller must have released the previous camera first, which both
	 * recording tasks do with releaseCamera. It returns false if no camera can be opened or
	 * prepare fails, and the recorder is released in the failure case.
	 */
	private boolean prepareVideoRecorder() {

		mCamera = getCameraInstance();		
		if (mCamera == null) return false; // Camera is busy or unavailable

		// Step 1: Unlock and set camera to MediaRecorder
		try{
			// Detaching the preview and stopping it frees the camera before it is unlocked for the
			// recorder.
			mCamera.setPreviewDisplay(null);
		} catch (IOException ioe) {
			Log.d(TAG, "IOException nullifying preview display: " + ioe.getMessage());
		}
		mCamera.stopPreview();

		mMediaRecorder = new MediaRecorder();
		// unlock must come before setCamera so the recorder process can use the camera;
		// releaseMediaRecorder locks it again.
		mCamera.unlock();
		mMediaRecorder.setCamera(mCamera);

		// Step 2: Set sources
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		// Step 3: Set a CamcorderProfile

		if(qualityString().equalsIgnoreCase("Low")){
			mMediaRecorder.setProfile(CamcorderProfile.get(id,CamcorderProfile.QUALITY_LOW));
		}else if(qualityString().equalsIgnoreCase("High")){
			mMediaRecorder.setProfile(CamcorderProfile.get(id,CamcorderProfile.QUALITY_HIGH));
		}else if(qualityString().equalsIgnoreCase("480p")){
			mMediaRecorder.setProfile(CamcorderProfile.get(id,CamcorderProfile.QUALITY_480P));
		}else if(qualityString().equalsIgnoreCase("720p")){
			mMediaRecorder.setProfile(CamcorderProfile.get(id,CamcorderProfile.QUALITY_720P));
		}else if(qualityString().equalsIgnoreCase("1080p")){
			try{
				mMediaRecorder.setProfile(CamcorderProfile.get(id,CamcorderProfile.QUALITY_1080P));
			}catch(Exception e){
				mMediaRecorder.setProfile(CamcorderProfile.get(id,CamcorderProfile.QUALITY_HIGH));
			}
		}else{
			mMediaRecorder.setProfile(CamcorderProfile.get(0, CamcorderProfile.QUALITY_HIGH));
		}									

		// Step 4: Set output file		
		mMediaRecorder.setOutputFile(getOutputMediaFile(MEDIA_TYPE_VIDEO).toString());

		// Stores the take name in the database and in playFile; the merge service later works from
		// that stored list.
		addFileNameDB();

		// Step 5: Set the preview output
		mMediaRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());
		// Step 6: Prepare configured MediaRecorder
		try {
			// On either failure the recorder is released and false is returned; the calling task
			// then finishes the activity.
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
	//ACTION BUTTON PULSED!
	public void actionButtonRec() {

		// Single take: the stored list is cleared because nothing needs merging, and the file
		// named in playFile is copied.
		if (isRecording==true && hasPaused==false){
			mMediaRecorder.stop();
			releaseMediaRecorder();
			mCamera.lock();
			isRecording = false;
			iv_pause.setVisibility(View.GONE);
			iv_record.setImageResource(R.drawable.ic_record_osc);
			playVisibility();
			deleteAllList();
			finishRecordingAction();
			copyFileToDefaultFolder();
		}	
		else if (isRecording==true && hasPaused==true){
			mMediaRecorder.stop();
			releaseMediaRecorder();
			mCamera.lock();
			isRecording = false;
			hasPaused = false;
			iv_pause.setVisibility(View.GONE);
			iv_record.setImageResource(R.drawable.ic_record_osc);
			playVisibility();
			dialogSelectOrMerge();
			finishRecordingAction();
		}
		else if (isRecording==false && hasPaused==true ){
			isRecording = false;
			hasPaused = false;
			iv_pause.setVisibility(View.GONE);
			iv_record.setImageResource(R.drawable.ic_record_osc);
			if(ah.videoNumberObs()>0){
				dialogSelectOrMerge();
				Log.i("select", "ah.videonumber");
			}else{
				copyFileToDefaultFolder();
				deleteAllList();
				Log.i("select", "no ah.videonumber");
			}
			finishRecordingAction();
		}
		else {
			iv_pause.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			new MediaPrepareTask().execute(null, null, null);
		}
	}
	/**
	 * hasPaused is set in both branches, so once pause has been pressed the session stays in a
	 * paused state until actionButtonRec or onPause clears it. A running take is stopped;
	 * otherwise MediaPrepareTaskPause starts a new take, which adds a new stored entry.
	 */
	public void actionButtonPause(){
		hasPaused=true;
		if (isRecording)
		{
			mMediaRecorder.stop();
			releaseMediaRecorder();
			mCamera.lock();
			isRecording = false;
			// isRecording is set false before this call so that the stop branch runs and saves the
			// elapsed offset.
			pauseRecordingAction();
			iv_pause.setImageResource(R.drawable.ic_pause_blue);
			playVisibility();
		}
		else {
			new MediaPrepareTaskPause().execute(null, null, null);
		}
	}
	/**
	 * Sends the file named in playFile, resolved in getFolder, to intentServiceCopyVideo with the
	 * same path as input and output and the copy flag false. Any earlier copy receiver is
	 * unregistered first, and the exception thrown when none is registered is ignored. The service
	 * starts only if the file exists, though the receiver is registered either way.
	 */
	public void copyFileToDefaultFolder(){
		File inputF = new File(getFolder(), playFile);
		String inputFile = inputF.getPath();
		File outputFile_def = new File(inputFile);
		new File(ah.folderMovies(), playFile);
		new File(ah.folderDCIM(), playFile);

		Intent copyService = new Intent(this, intentServiceCopyVideo.class);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galdaren.intent.copy.action.PROGRESO");
		filter.addAction("com.galdaren.intent.copy.action.FIN");
		try{
			unregisterReceiver(rcv_copy); // the previous one, if its copy never finished
		}catch(Exception e){}
		rcv_copy = new ProgressReceiverCopy();

		registerAppReceiver(rcv_copy, filter);

		if (inputF.exists()){
			copyService.putExtra("path_input_file", inputFile);
			copyService.putExtra("path_output_file", outputFile_def.toString());
			copyService.putExtra("copy", false);
			startService(copyService);
		}
	}
	/**
	 * Returns the stored folder choice, or "Default folder" when none has been saved.
	 */
	public String getDefaultFolder(){
		SharedPreferences pref =  PreferenceManager.getDefaultSharedPreferences(this);
		String defaultFolder = pref.getString("folder_default", "Default folder");
		return defaultFolder; 
	}
	/**
	 * Maps the saved folder label to a directory: a subfolder of public Movies, the DCIM Camera
	 * folder, or Movies itself. When the saved value matches none of the three labels, it returns
	 * null.
	 */
	public File getFolder(){
		File folder = null;

		if(getDefaultFolder().equalsIgnoreCase(default_folder)){
			folder =  new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "galdarenVideo");
		}
		else if(getDefaultFolder().equalsIgnoreCase(dcim_folder)){
			folder =  new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		}
		else if(getDefaultFolder().equalsIgnoreCase(movies_folder)){
			folder =  new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "");
		}
		return folder;
	}

	/**
	 * Offset in milliseconds (zero or negative) added to the current clock when the chronometer
	 * restarts. For example, started at 10000 and paused at 25000 gives -15000; resuming at 40000
	 * sets the base to 25000, so the display goes on from 15 s.
	 */
	private long timeWhenStopped = 0;
	public void startRecordingAction(){
		// Uses timeWhenStopped as well, so a start after a pause continues the elapsed time
		// instead of starting again from zero.
		ll_item_recording.setVisibility(View.VISIBLE);
		iv_recording.setVisibility(View.VISIBLE);
		mChronometer.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
		mChronometer.start(); 
		mChronometer.setTextColor(Color.parseColor(colorRed));
	}
	/**
	 * Chooses its branch by isRecording, so callers must update that flag first: true resumes the
	 * chronometer and the recording icon, false saves the offset and dims both.
	 */
	public void pauseRecordingAction(){		
		if(isRecording){
			mChronometer.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
			mChronometer.start();
			mChronometer.setTextColor(Color.parseColor(colorRed));
			iv_recording.setVisibility(View.VISIBLE);
		}
		else if(!isRecording){
			timeWhenStopped = mChronometer.getBase() - SystemClock.elapsedRealtime();
			mChronometer.stop();
			mChronometer.setTextColor(Color.parseColor(colorBlack));
			iv_recording.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Resets the chronometer to zero and clears the stored offset so that the next session starts
	 * from zero.
	 */
	public void finishRecordingAction(){
		ll_item_recording.setVisibility(View.GONE);
		timeWhenStopped = mChronometer.getBase() - SystemClock.elapsedRealtime();
		mChronometer.stop();
		mChronometer.setBase(SystemClock.elapsedRealtime());
		timeWhenStopped = 0;
		mChronometer.setTextColor(Color.parseColor(colorBlack));
	}
	/**
	 * Reads the height and width of the newest take in getFolder and passes them, with the current
	 * quality name, to CameraItemsOnPhone.setVideoRecordedQuality. setDataSource throws if the
	 * file cannot be read; playVisibility catches that.
	 */
	public void getDimensionFile(){
		File file = new File(getFolder(), fileName);
		MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
		metaRetriever.setDataSource(file.getPath());
		String height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
		String width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

		Log.i("QU",height + " - " + width );
		
		try {
			metaRetriever.release();
			CameraItemsOnPhone itm = new CameraItemsOnPhone(this, mCamera);
			itm.setVideoRecordedQuality(qualityString(), width, height);
		}catch (Exception e){
			Log.e("MainActivityDimen",e.getLocalizedMessage());		
		}
	}
	/**
	 * Uses its own AdapterHelper rather than the field, and deletes only when at least one stored
	 * entry is counted.
	 */
	public void deleteAllList(){
		AdapterHelper ah = new AdapterHelper(this);
		if(ah.videoNumberObs()>0){
			ah.deleteAllVideos();
		}
		Log.w("MainActivity-List", "List deleted");
	}
	/**
	 * Opens the list only when stored takes exist, and hides the menu so the two panels do not
	 * overlap.
	 */
	public void getItemsListOnResume(){		
		AdapterHelper ah = new AdapterHelper(this);
		if(ah.videoNumberObs()>0){
			sv_items.setVisibility(View.GONE);
			ll_items_listview.setVisibility(View.VISIBLE);
			getItemsListView();
		}
	}
	/**
	 * myList has just been created and is empty, so the else branch runs: it takes the list from
	 * getListdb and binds it. myList and the adapter end up sharing that list, which the row click
	 * listeners depend on.
	 */
	public void getItemsListView(){
		AdapterHelper ah = new AdapterHelper(this);
		myList = new ArrayList<String>();
		if(!myList.isEmpty()){
			myList.clear();
			myList = ah.getListdb();
			lv_merge.setAdapter(new ArrayAdapter<String>(this, R.layout.textview_custom_listview_low_size, myList));
		}else{
			myList = ah.getListdb();		
			lv_merge.setAdapter(new ArrayAdapter<String>(this, R.layout.textview_custom_listview_low_size, myList));
		}
	}
	/**
	 * Confirms before deleting every stored take and closes the list on confirmation.
	 */
	public void dialogDeleteAllItemList(){

		String btnNeg = getResources().getString(R.string.dialog_delete_video_neg);
		String btnPos = getResources().getString(R.string.dialog_delete_video_pos);
		String tit = getResources().getString(R.string.dialog_delete_all_video_tit);
		String mes = getResources().getString(R.string.dialog_delete_all_video_mes);

		new AlertDialog.Builder(this)
		.setTitle(tit)
		.setMessage(mes)
		.setPositiveButton(btnPos, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ah.deleteAllItemOnList();	
				ll_items_listview.setVisibility(View.GONE);
				dialog.cancel();
			}})
			.setNegativeButton(btnNeg, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}            	
			}).show();		
	}

	/**
	 * After deleting one entry, the list is rebuilt so that rows and myList match the remaining
	 * entries.
	 */
	public void dialogDeleteItemList(final String deleteName){

		String btnNeg = getResources().getString(R.string.dialog_delete_video_neg);
		String btnPos = getResources().getString(R.string.dialog_delete_video_pos);
		String tit = getResources().getString(R.string.dialog_delete_video_tit);
		String mes = getResources().getString(R.string.dialog_delete_video_mes);

		new AlertDialog.Builder(this)
		.setTitle(tit)
		.setMessage(mes)
		.setPositiveButton(btnPos, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ah.deleteItemOnList(deleteName);
				getItemsListView();
				dialog.cancel();
			}})
			.setNegativeButton(btnNeg, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}            	
			}).show();		
	}
	public void selectOrMerge(){}


	/**
	 * mergeOnFinish is set false in getOptionsSaved, so the dialog is shown: positive merges,
	 * negative opens the take list, neutral just closes. When the flag is true, the merge starts
	 * without asking.
	 */
	public void dialogSelectOrMerge(){
		if(mergeOnFinish==false){
			String btnNeg = getResources().getString(R.string.dialog_merge_video_neg);
			String btnNeu = getResources().getString(R.string.dialog_merge_video_neu); 
			String btnPos = getResources().getString(R.string.dialog_merge_video_pos);
			String tit = getResources().getString(R.string.dialog_merge_video_tit);
			String mes = getResources().getString(R.string.dialog_merge_video_mes);

			new AlertDialog.Builder(this)
			.setTitle(tit)
			.setMessage(mes)
			.setPositiveButton(btnPos, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mergeVideo();
					dialog.cancel();
				}})
				.setNegativeButton(btnNeg, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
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
		}else{
			mergeVideo();
		}

	}
	/**
	 * A merge starts only if serviceMergeVideo is not already running and no take is recording.
	 * The receiver is registered before the service starts, so its progress broadcasts have a
	 * listener from the start. ProgressReceiver unregisters itself on finish, and onPause
	 * unregisters it too.
	 */
	public void mergeVideo(){		
		if (isServiceMergeVideoActive()==false && isRecording == false) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.galdaren.intent.action.PROGRESO");
			filter.addAction("com.galdaren.intent.action.FIN");
			rcv = new ProgressReceiver();													
			registerAppReceiver(rcv, filter);
			startService(new Intent(getBaseContext(), serviceMergeVideo.class));
			Log.i("MainActivity-Merge", "Uniendo video");
		}
		else{
			Log.i("MainActivity-Merge", "No Uniendo video");
		}
	}
	/**
	 * From API 33 on, the receiver is registered as not exported, so other apps cannot send to it;
	 * older versions use the plain overload.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	@SuppressLint("SimpleDateFormat")
	private File getOutputMediaFile(int type){
		File file = null;
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.
		// This location works best if you want the created images to be shared
		// between applications and persist after your app has been uninstalled.

		File mediaStorageDir = getFolder();

		// Create the storage directory if it does not exist
		if (! mediaStorageDir.exists() && ! mediaStorageDir.mkdirs()){
			Log.d("MyCameraApp", "failed to create directory");
		}
		else {
			// Create a media file name
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			fileName = "VID_"+ timeStamp + ".mp4" ;
			if (type == MEDIA_TYPE_VIDEO) {
				file = new File(mediaStorageDir.getPath() + File.separator + fileName);
			}
		}
		return file;
	}
	/**
	 * Sizes the preview to the video's aspect ratio. It first fills the screen width; if the
	 * height that gives is taller than the screen, it fills the height instead. For example, a
	 * 640x480 video on a 1920x1080 screen gives 1920*480/640 = 1440, which is above 1080, so the
	 * height is 1080 and the width is 1080*640/480 = 1440. Both quality branches compute the same
	 * way.
	 */
	private void videoRatio(){

        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        Log.i("MainActivity-ScreenSize",screenWidth + " - " + screenHeight );
        
        int videoWidth = getVideoW();
        int videoHeight = getVideoH();
        Log.i("MainActivity-videoSize",videoWidth + " - " + videoHeight );
        
        int finalWidth = 0;
        int finalHeight = 0;
        
        if(qualityString().equalsIgnoreCase("High") || qualityString().equalsIgnoreCase("1080p") || qualityString().equalsIgnoreCase("720p")){       	
        	finalWidth = screenWidth;
        	finalHeight = (screenWidth * videoHeight) / videoWidth;
			if(finalHeight > screenHeight) {
				finalHeight = screenHeight;
				finalWidth = (screenHeight * videoWidth) / videoHeight;
				// Width is 0 and finalWidth is passed as the layout weight, so the parent
				// LinearLayout sizes the width from the weight; integer division has already
				// truncated both values.
				LinearLayout.LayoutParams lp = 
						new LinearLayout.LayoutParams(0, finalHeight,
								finalWidth);
				lp.gravity = Gravity.CENTER;
				Log.d("Final-Ratio_low", "Ancho:" + finalWidth + " - Alto: "
						+ finalHeight);
				preview.setLayoutParams(lp);
				mPreview.getHolder().setSizeFromLayout();
			} else {
				LinearLayout.LayoutParams lp = 
						new LinearLayout.LayoutParams(0, finalHeight,
								finalWidth);
				lp.gravity = Gravity.CENTER;
				Log.d("Final-Ratio_low", "Ancho:" + finalWidth + " - Alto: "
						+ finalHeight);
				preview.setLayoutParams(lp);
				mPreview.getHolder().setSizeFromLayout();
			}
        }
        else{        	
        	finalWidth = screenWidth;
        	finalHeight = (screenWidth * videoHeight) / videoWidth;
			Log.i("MainActivity-480p",finalWidth + " - " + finalHeight );
			if(finalHeight > screenHeight) {
				finalHeight = screenHeight;
				finalWidth = (screenHeight * videoWidth) / videoHeight;
				Log.i("MainActivity-480p",finalWidth + " - " + finalHeight );
				LinearLayout.LayoutParams lp = 
						new LinearLayout.LayoutParams(0, finalHeight,
								finalWidth);
				lp.gravity = Gravity.CENTER;
				Log.d("Final-Ratio_low", "Ancho:" + finalWidth + " - Alto: "
						+ finalHeight);
				preview.setLayoutParams(lp);
				mPreview.getHolder().setSizeFromLayout();
			} else {
				LinearLayout.LayoutParams lp = 
						new LinearLayout.LayoutParams(0, finalHeight,
								finalWidth);
				lp.gravity = Gravity.CENTER;
				Log.d("Final-Ratio_low", "Ancho:" + finalWidth + " - Alto: "
						+ finalHeight);
				preview.setLayoutParams(lp);
				mPreview.getHolder().setSizeFromLayout();
			}
        }
	}
	/**
	 * Returns the stored width for the current quality, or a built-in default when nothing
	 * positive is stored. It returns 0 when the quality matches none of the five names.
	 */
	public int getVideoW(){
        SharedPreferences pref =  PreferenceManager.getDefaultSharedPreferences(this);
        int videoW=0;
        Log.i("MainActivity-quality",qualityString());

        if(qualityString().equalsIgnoreCase("High")){
        	videoW = pref.getInt("high_w", videoW);
        	if(videoW<=0){
        		videoW=1280;
        	}
        }else if(qualityString().equalsIgnoreCase("1080p")){
        	videoW = pref.getInt("1080p_w", videoW);
        	if(videoW<=0){
        		videoW=1920;
        	}
        }else if(qualityString().equalsIgnoreCase("720p")){
        	videoW = 1280;
        	videoW = pref.getInt("720p_w", videoW);
        	if(videoW<=0){
        		videoW=1280;
        	}
        }else if(qualityString().equalsIgnoreCase("480p")){
        	videoW = pref.getInt("480p_w", videoW);
        	Log.i("480p_w",""+videoW);
        	if(videoW<=0){
        		videoW=720;
        	}
        }else if(qualityString().equalsIgnoreCase("Low")){
        	videoW = pref.getInt("low_w", videoW);
        	if(videoW<=0){
        		videoW=720;
        	}
        }
        return videoW;
	}
	/**
	 * Counterpart of getVideoW for height; the same keys pattern and default rule apply, and it
	 * also returns 0 for an unknown quality.
	 */
	public int getVideoH(){
        SharedPreferences pref =  PreferenceManager.getDefaultSharedPreferences(this);
        int videoH=0;

        if(qualityString().equalsIgnoreCase("High")){
        	videoH = pref.getInt("high_h", videoH);
        	if(videoH<=0){
        		videoH=720;
        	}
        }else if(qualityString().equalsIgnoreCase("1080p")){
        	videoH = pref.getInt("1080p_h", videoH);
        	if(videoH<=0){
        		videoH=1080;
        	}
        }else if(qualityString().equalsIgnoreCase("720p")){
        	videoH = pref.getInt("720p_h", videoH);
        	if(videoH<=0){
        		videoH=720;
        	}
        }else if(qualityString().equalsIgnoreCase("480p")){
        	videoH = pref.getInt("480p_h", videoH);
        	Log.i("480p_h",""+videoH);
        	if(videoH<=0){
        		videoH=480;
        	}
        }else if(qualityString().equalsIgnoreCase("Low")){
        	videoH = pref.getInt("low_h", videoH);
        	if(videoH<=0){
        		videoH=480;
        	}
        }
        return videoH;
	}
	/**
	 * Quality names are compared case-insensitively everywhere; "High" is used when nothing is
	 * stored.
	 */
	public String qualityString(){
		SharedPreferences pref =  PreferenceManager.getDefaultSharedPreferences(this);
		String qual = pref.getString("quality_default_f", "High");
		return qual;		
	}
	/**
	 * Shows play only when this instance has a take and the copy has finished. It then reads the
	 * dimensions only if output_file is an existing .mp4; a null output_file throws inside the
	 * inner try, which returns. All exceptions are caught, so a call never fails.
	 */
	public void playVisibility(){

		try {
			if(fileName.equalsIgnoreCase("") ){
				iv_play.setVisibility(View.GONE);
			}else{
				if(copy_finished){
					iv_play.setVisibility(View.VISIBLE);
				}
				try
				{
					if (!output_file.contains(".mp4"))
					{
					return;
					}
					File file = new File(output_file);
					if (!file.exists()) {
						Log.i("MainActivityfile", "no exist");
						return;
					}
					Log.i("MainActivityfile", "exist");
				}catch (Exception e){
					Log.e("getDimen","error-");
					return;
				}
				try {
					getDimensionFile();
				}catch (Exception e){}
			}
		}catch (Exception e){}
	}
	/**
	 * Inserts the new take name with an empty second field, and makes it the file to play and
	 * copy.
	 */
	public void addFileNameDB(){
		AdaptadorBD db = new AdaptadorBD(this);
		db.abrir();
		db.insertarVideo(fileName,"");		
		db.cerrar();
		AdapterHelper ah = new AdapterHelper(this);
		playFile = fileName; 
		Log.i(TAG+"NUM VIDE",""+ah.videoNumber());
		Log.i(TAG,"Add: "+fileName);
	}
	/**
	 * Fills the capability flags from CameraItemsOnPhone for the current camera, then builds the
	 * controls. The id lookups and quality checks are called for their effect inside
	 * CameraItemsOnPhone; their results are not used here.
	 */
	public void checkCameraItems(){		
		CameraItemsOnPhone itm = new CameraItemsOnPhone(this,mCamera);
		hasFlash = itm.hasFlash();
		hasZoom = itm.hasZoom();
		hasInfiniteFocus = itm.hasInfiniteFocus();
		hasAntiBand = itm.hasAntiBand();
		hasAutoWhiteBalance = itm.hasAutoWhiteBalance();
		hasFocusModeAuto = itm.hasFocusModeAuto();
		hasFocusVideoContinous = itm.hasFocusModeContinuous();
		try {
			itm.getBackCameraId();
			itm.getFrontCameraId();
		}
		catch (Exception e) {}

		itm.hasQualityVideoSupport();
		itm.hasQualityVideoSupportFront();
		setCameraItems();
	}
	/**
	 * Shows and wires only the controls the camera supports. Flash switches between torch and off.
	 * Focus prefers continuous video, then auto, and otherwise hides the focus controls. Infinity
	 * focus adds its own option. Zoom moves in steps of 4 within 0..maxZoom. Each focus choice
	 * made by the user is saved for focusModeOptions.
	 */
	public void setCameraItems(){
		if (hasFlash){
			iv_flash = (ImageView) findViewById(R.id.button_camera_flash);
			iv_flash.setVisibility(View.VISIBLE);
			iv_flash.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (flashOn == false){
								Camera.Parameters params = mCamera.getParameters();
								params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
								mCamera.setParameters(params);							
								iv_flash.setImageResource(R.drawable.ic_camera_flash_on);
								flashOn = true;
							}
							else{
								Camera.Parameters params = mCamera.getParameters();
								params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
								mCamera.setParameters(params);
								iv_flash.setImageResource(R.drawable.ic_camera_flash_off);
								flashOn = false;
							}
						}
					}
					);
			iv_flash.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: iv_flash.setBackgroundColor(Color.parseColor("#8050a2ff"));
					break;
					case MotionEvent.ACTION_UP: iv_flash.setBackgroundColor(Color.parseColor("#00ffffff"));
					break;
					case MotionEvent.ACTION_CANCEL: iv_flash.setBackgroundColor(Color.parseColor("#00ffffff"));
					break;
					}
					return false;
				}
			});    		    		
		}
		else{
			iv_flash = (ImageView) findViewById(R.id.button_camera_flash);
			iv_flash.setVisibility(View.GONE);
		}					
		// Continuous video focus is checked first, so auto focus is set only on cameras without
		// it.
		if (hasFocusVideoContinous==true){
			iv_focus.setVisibility(View.VISIBLE);
			iv_focus_auto.setVisibility(View.VISIBLE);
			Camera.Parameters params = mCamera.getParameters();
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			mCamera.setParameters(params);
			iv_focus.setImageResource(R.drawable.ic_focus_auto);			
			iv_focus_auto.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Camera.Parameters params = mCamera.getParameters();
							params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
							mCamera.setParameters(params);
							iv_focus.setImageResource(R.drawable.ic_focus_auto);
							ll_items_focus.setVisibility(View.GONE);
							SharedPreferences.Editor editor = pref.edit();
							editor.putString("focus_mode", "focus_video_continuos");
							editor.commit();
						}
					}
					);
			Log.i("ITEMS", "FocusVideoContinuos");
		}
		else if (hasFocusModeAuto==true){
			Camera.Parameters params = mCamera.getParameters();
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			mCamera.setParameters(params);
			iv_focus_auto.setVisibility(View.GONE);
		}
		else{
			iv_focus.setVisibility(View.GONE);
			iv_focus_auto.setVisibility(View.GONE);
		}
		if (hasInfiniteFocus==true){
			Log.i("ITEMS", "FocusInfinite");
			iv_focus_infinite.setVisibility(View.VISIBLE);
			iv_focus.setVisibility(View.VISIBLE);
			iv_focus_infinite.setOnClickListener(
					new View.OnClickListener() {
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
					}
					);
		}
		else{
			iv_focus_infinite.setVisibility(View.GONE);
			// iv_focus stays visible when continuous video focus exists, because that mode still
			// uses the menu.
			if (hasFocusVideoContinous==false){
				iv_focus.setVisibility(View.GONE);
			}
		}


		if (hasZoom==true){
			ll_items_zoom.setVisibility(View.VISIBLE);
			// The parameters are read once here and captured by the zoom handlers below.
			params = mCamera.getParameters();
			maxZoom = params.getMaxZoom();
			iv_zoom_minus.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.i("ZOOM", "zoom +");
							// Steps down by 4 and clamps at 0. For example, 2 gives -2, which
							// becomes 0.
							if (actZoom > 0)
							{
								actZoom = actZoom - 4;
								if(actZoom < 0)
								{
									params.setZoom(0);
									mCamera.setParameters(params);
									actZoom = 0;
								}
								else
								{
									params.setZoom(actZoom);
									mCamera.setParameters(params);
								}
							}
						}
					}
					);
			// Long press jumps straight to zoom 0.
			iv_zoom_minus.setOnLongClickListener(
					new OnLongClickListener() {
						public boolean onLongClick(View v) {
							params.setZoom(0);
							mCamera.setParameters(params);
							actZoom = 0;
							return true;
						}
					}
					);
			iv_zoom_minus.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: iv_zoom_minus.setImageResource(R.drawable.ic_zoom_minus_clicked);
					break;
					case MotionEvent.ACTION_UP: iv_zoom_minus.setImageResource(R.drawable.ic_zoom_minus);
					break;
					case MotionEvent.ACTION_CANCEL: iv_zoom_minus.setImageResource(R.drawable.ic_zoom_minus);
					break;
					}
					return false;
				}
			});
			iv_zoom_plus.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.i("ZOOM", "zoom +");
							// Steps up by 4 and clamps at maxZoom. For example, with maxZoom 10, 8
							// gives 12, which becomes 10.
							if (actZoom>=0){								
								actZoom = actZoom + 4;
								if(actZoom > maxZoom)
								{
									params.setZoom(maxZoom);
									mCamera.setParameters(params);
									actZoom = maxZoom;
								}
								else{
									params.setZoom(actZoom);
									mCamera.setParameters(params);
								}
							}
						}
					}
					);
			iv_zoom_plus.setOnLongClickListener(
					new OnLongClickListener() {
						public boolean onLongClick(View v) {							
								params.setZoom(maxZoom);
								mCamera.setParameters(params);
								actZoom = maxZoom;
								return true;
						}
					}
					);
			iv_zoom_plus.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: iv_zoom_plus.setImageResource(R.drawable.ic_zoom_plus_clicked);
					break;
					case MotionEvent.ACTION_UP: iv_zoom_plus.setImageResource(R.drawable.ic_zoom_plus);
					break;
					case MotionEvent.ACTION_CANCEL: iv_zoom_plus.setImageResource(R.drawable.ic_zoom_plus);
					break;
					}
					return false;
				}
			});
		}
		else{
			ll_items_zoom.setVisibility(View.GONE);
		}
		// Set even when no feature was found, so onResume does not query the camera again.
		itemsHasChecked = true;
	}

	/**
	 * Makes record and pause unclickable for 2000 ms, so a second tap in that time is ignored.
	 * onTick greys both buttons (at about 0 and 1000 ms), and onFinish makes them clickable again
	 * and clears the tint.
	 */
	public void noClick(){
		iv_pause.setClickable(false);
		iv_record.setClickable(false);	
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
	/**
	 * Runs when the camera finishes an autofocus: hides the indicator and clears cameraFocusing so
	 * a new focus can start.
	 */
	private class AutoFocusCallBackImpl implements Camera.AutoFocusCallback{
		@Override
		public void onAutoFocus(boolean success, Camera camera){
			iv_anim_focus.setVisibility(View.GONE);
			Log.i(TAG, "Inside autofocus callback. autofocused=" + success);
			cameraFocusing = false;
		}    
	}
	/**
	 * Requests an autofocus and ignores the exception if the camera refuses it. A 5-second timer
	 * hides the indicator even when no callback comes; cameraFocusing is cleared only by the
	 * callback.
	 */
	public void setCameraFocus(){
		try{
			AutoFocusCallBackImpl autoFocusCallBack = new AutoFocusCallBackImpl();
			mCamera.autoFocus(autoFocusCallBack);
		}catch (Exception e){}
		new CountDownTimer(5000, 1000) {
			public void onTick(long millisUntilFinished) {
			}
			public void onFinish() {
				if(iv_anim_focus.getVisibility()==View.VISIBLE){
					iv_anim_focus.setVisibility(View.GONE);
				}
			}
		}.start();
		Log.i("autoFocus", "autoFocusCallBack");
	}

	/**
	 * Opens the info panel on the info topic. Each topic button sets the title to its own label
	 * and the body to StringHelper's text for that label. Listeners are attached again on every
	 * call. The checkbox saves whether the panel opens on each resume.
	 */
	public void loadItmsInfo(){
		final StringHelper sh = new StringHelper(this, getApplicationContext());		
		
		tv_info_tit = (TextView)findViewById(R.id.textview_info_01_tittle);
		tv_info_msg = (TextView)findViewById(R.id.textview_info_01_text);
		tv_info_btn_info = (TextView)findViewById(R.id.tv_info_btn_info);
		tv_info_btn_news = (TextView)findViewById(R.id.tv_info_btn_news);
		tv_info_btn_func = (TextView)findViewById(R.id.tv_info_btn_func);
		tv_info_btn_abou = (TextView)findViewById(R.id.tv_info_btn_abou);
		tv_info_btn_feat = (TextView)findViewById(R.id.tv_info_btn_feat);
		
		ll_items_info.setVisibility(View.VISIBLE);
				
		tv_info_tit.setText(tv_info_btn_info.getText().toString());
		tv_info_msg.setText(sh.getMessageInfo(tv_info_btn_info.getText().toString()));
		
		tv_info_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the info and about titles lead anywhere; a tap on the body opens a fixed
				// web page for that topic, and for other titles it does nothing.
				if(tv_info_tit.getText().toString().equalsIgnoreCase(getResources().getString(R.string.info_text_info))){
					Uri uriUrl = Uri.parse("https://files.example/download/app.apk"); 
					Intent iDonate = new Intent(Intent.ACTION_VIEW,uriUrl);
					startActivity(iDonate);
				}else if(tv_info_tit.getText().toString().equalsIgnoreCase(getResources().getString(R.string.info_text_abou))){
					Uri uriUrl = Uri.parse("http://site.example/android/about"); 
					Intent iDonate = new Intent(Intent.ACTION_VIEW,uriUrl);
					startActivity(iDonate);
				}
			}
		});
		tv_info_btn_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_info_tit.setText(tv_info_btn_info.getText().toString());
				tv_info_msg.setText(sh.getMessageInfo(tv_info_btn_info.getText().toString()));
			}
		});
		tv_info_btn_news.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_info_tit.setText(tv_info_btn_news.getText().toString());
				tv_info_msg.setText(sh.getMessageInfo(tv_info_btn_news.getText().toString()));
			}
		});
		tv_info_btn_func.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_info_tit.setText(tv_info_btn_func.getText().toString());
				tv_info_msg.setText(sh.getMessageInfo(tv_info_btn_func.getText().toString()));
			}
		});
		tv_info_btn_abou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_info_tit.setText(tv_info_btn_abou.getText().toString());
				tv_info_msg.setText(sh.getMessageInfo(tv_info_btn_abou.getText().toString()));
			}
		});
		tv_info_btn_feat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_info_tit.setText(tv_info_btn_feat.getText().toString());
				tv_info_msg.setText(sh.getMessageInfo(tv_info_btn_feat.getText().toString()));
			}
		});		
		ch_info_load.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				boolean checked = ch_info_load.isChecked();
				SharedPreferences pref =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = pref.edit();				 
				
				if(!checked){
					editor.putBoolean("load_info_onresume", false);
				}else{
					editor.putBoolean("load_info_onresume", true);
				}
				editor.commit();
			}
		});		
	}
	/**
	 * Looks for serviceMergeVideo among the running services by class name. On newer Android
	 * versions getRunningServices lists only the caller's own services, which is enough for this
	 * check.
	 */
	private boolean isServiceMergeVideoActive() {
		ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {              
			if (serviceMergeVideo.class.getName().equals(service.service.getClassName())) {                
				return true;            
			}        
		}
		return false;
	}	
	/**
	 * Sets camera_back and camera_front from CameraBackFront, where -1 means no such camera.
	 * Checked case by case, camera_front ends true exactly when a front id exists, whatever the
	 * back result.
	 */
	public void cameraActions(){
		camera_back=false;
		camera_front=false;
		CameraBackFront cBF = new CameraBackFront(this, getApplicationContext());
		if(cBF.getBackCameraId() != -1){
			camera_back=true;
			if (cBF.getFrontCameraId() != -1)
			{
				camera_front=true;
			}
		}
		else{
			if(cBF.getFrontCameraId()!= -1){
				camera_front=true;	
			}
		}    	
	}
	@Override
	public void onPause(){
		super.onPause();
		try{
			resetParametersOnPause();
		}catch (Exception e){}

		try{
			unregisterReceiver(rcv);
		}catch(Exception e){}
		try{
			unregisterReceiver(rcv_copy);
		}catch(Exception e){}
		
		releaseMediaRecorder();      // if you are using MediaRecorder, release it first
		releaseCamera();             // release the camera immediately on pause event
	}

	/**
	 * Does nothing when no recorder exists, so it can be called repeatedly; reset comes before
	 * release, and the field is cleared so later calls skip it.
	 */
	private void releaseMediaRecorder(){
		if (mMediaRecorder != null) {
			// clear recorder configuration
			mMediaRecorder.reset();
			// release the recorder object
			mMediaRecorder.release();
			mMediaRecorder = null;
			// Lock camera for later use i.e taking it back from MediaRecorder
			mCamera.lock();
		}
	}

	/**
	 * The torch state must be read before release, because the parameters are no longer available
	 * afterwards; when mCamera is null, the exception is caught and the release is skipped.
	 */
	private void releaseCamera(){
		// remember whether the torch was on so it can be restored later
		try{
			flashStatus = Camera.Parameters.FLASH_MODE_TORCH;
			if(mCamera.getParameters().getFlashMode().contains(flashStatus)){
				Log.i("Lol", flashStatus);
				flashONpause = true;
			}
			else{
				flashONpause = false;
			}
		}
		catch (Exception e){}

		if (mCamera != null){
			// Removing the callback stops the preview from using the camera after it has been
			// released.
			mPreview.getHolder().removeCallback(mPreview);
			mCamera.release();        // release the camera for other applications
			mCamera = null;
			Log.d("onPause", "Camera Released!");
		}	
	}
	/**
	 * Reads the stored focus mode and info flag, opens the info panel if the flag is set, and
	 * applies the focus mode. mergeOnFinish is always set false here, which makes
	 * dialogSelectOrMerge ask each time.
	 */
	public void getOptionsSaved(){

	    SharedPreferences pref =  PreferenceManager.getDefaultSharedPreferences(this);		
		mergeOnFinish = false;
		focusMode = pref.getString("focus_mode", "");
		
		load_info  = pref.getBoolean("load_info_onresume", true);		
		ch_info_load.setChecked(load_info);
		
		try {
			if(load_info){
				loadItmsInfo();
			}
		}catch (Exception e) {}
		
		Log.i("focus_mode", focusMode);
		
		try
		{
		focusModeOptions();
		}catch (Exception e) {}
	}
	/**
	 * Applies only the two stored values; an empty or other string leaves the mode that
	 * setCameraItems set.
	 */
	public void focusModeOptions()
	{
		if (focusMode.equalsIgnoreCase("focus_video_continuos"))
		{
			Camera.Parameters params = mCamera.getParameters();
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			mCamera.setParameters(params);
			iv_focus.setImageResource(R.drawable.ic_focus_auto);
		}
		else if (focusMode.equalsIgnoreCase("focus_infinity"))
		{
			Camera.Parameters params = mCamera.getParameters();
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
			mCamera.setParameters(params);
			iv_focus.setImageResource(R.drawable.ic_focus_infinity);
		}
	}
	@Override
	public void onResume(){
		super.onResume();

		cameraActions();
		if (camera_back)
		{	
			isRecording = false;
			hasPaused = false;
			// Old preview views must be removed before reloadCamera adds a new one.
			preview.removeAllViews();
			reloadCamera();	
			videoRatio();
			resetParametersOnResume();	
			// Restores the torch state saved by releaseCamera on the last pause.
			if (flashONpause && mCamera != null)
			{
				Log.v("flashOn", "true");
				Camera.Parameters params = mCamera.getParameters();
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				mCamera.setParameters(params);
				iv_flash.setImageResource(R.drawable.ic_camera_flash_on);
				flashOn = true;
			}
			if(!itemsHasChecked)
			{
				checkCameraItems();
			}
		}
		else if(camera_front)
		{
			finish();
			Intent i = new Intent(this, MainActivityFront_copy.class);
			startActivity(i);		
		}
	}
	@Override
	public void onBackPressed() {
		if (ll_items_info.getVisibility()==View.VISIBLE){
			ll_items_info.setVisibility(View.GONE);
		}
		else{
			releaseMediaRecorder();
			releaseCamera();
			finish();
		}
	}	
	@SuppressLint("NewApi")
	public void resetParametersOnResume(){
		iv_record.setImageResource(R.drawable.ic_record_osc);
		iv_pause.setImageResource(R.drawable.ic_pause_osc);
		iv_pause.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		ll_items_listview.setVisibility(View.GONE);
		ll_item_recording.setVisibility(View.GONE);
		ll_items_info.setVisibility(View.GONE);
		iv_anim_focus.setVisibility(View.GONE);
		ll_items_info_merge.setVisibility(View.GONE);
		iv_m_open.setVisibility(View.VISIBLE);
		try{
			getItemsListOnResume();
		}catch (Exception e){}
		getOptionsSaved();
	}
	/**
	 * A running take is stopped and a merge is started for the stored takes. A paused session is
	 * merged as it stands. isRecording is cleared first because mergeVideo refuses to start while
	 * it is true.
	 */
	public void resetParametersOnPause(){
		if (isRecording){
			mMediaRecorder.stop();
			releaseMediaRecorder();
			mCamera.lock();
			isRecording = false;
			hasPaused = false;
			mergeVideo();
		}
		else if(hasPaused){
			isRecording = false;
			hasPaused = false;
			mergeVideo();
		}
	}
	/**
	 * Starts a take after a pause. Work off the UI thread releases the old camera, prepares a
	 * recorder on a new one and starts it; if that fails the activity finishes. On success it
	 * restores zoom and torch, marks the session as recording, resumes the chronometer from its
	 * saved offset and starts a focus.
	 */
	class MediaPrepareTaskPause extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... voids) {
			releaseCamera();
			if (prepareVideoRecorder()) {
				mMediaRecorder.start();
				return true;
			}
			else {
				releaseMediaRecorder();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {	

			if (!result) {
				MainActivityFront.this.finish();
				return;
			}
			try{
				if(actZoom!=0){
					params.setZoom(actZoom);
					mCamera.setParameters(params);
				}
			}
			catch (Exception e) {}
			if (flashONpause)
			{
				Camera.Parameters params = mCamera.getParameters();
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				mCamera.setParameters(params);
				iv_flash.setImageResource(R.drawable.ic_camera_flash_on);
				flashOn = true;
			}
			isRecording = true;
			// isRecording was just set true, so this takes the resume branch and continues the
			// chronometer from timeWhenStopped.
			pauseRecordingAction();
			iv_pause.setImageResource(R.drawable.ic_pause_red);		
			try
			{
				if(cameraFocusing==false){
					iv_anim_focus.setVisibility(View.VISIBLE);
					Animation myRotation = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.anim_focusing);
					iv_anim_focus.startAnimation(myRotation);
					cameraFocusing = true;
					setCameraFocus();
				}
			}catch (Exception e) {}
		}
	}
	/**
	 * Starts the first take. It uses the same camera hand-over as MediaPrepareTaskPause, but on
	 * success it starts the chronometer through startRecordingAction and does not restore the
	 * torch.
	 */
	class MediaPrepareTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... voids) {
			// initialize video camera
			releaseCamera();			
			if (prepareVideoRecorder()) {
				// Camera is available and unlocked, MediaRecorder is prepared,
				// now you can start recording
				mMediaRecorder.start();				
				return true;
			}
			else {
				// prepare didn't work, release the camera
				releaseMediaRecorder();
				return false;
			}
		}
		@Override
		protected void onPostExecute(Boolean result){
			if (!result) {
				MainActivityFront.this.finish();
				return;
			}			
			// The shared params hold the zoom set on the previous camera; applying them again
			// keeps the zoom level after the camera was reopened.
			try{
				if(actZoom!=0){
					params.setZoom(actZoom);
					mCamera.setParameters(params);
				}
			}
			catch (Exception e) {}
			// inform the user that recording has started

			iv_record.setImageResource(R.drawable.ic_record_red);
			isRecording = true;
			startRecordingAction();
			try
			{
				if(cameraFocusing==false){
					iv_anim_focus.setVisibility(View.VISIBLE);
					Animation myRotation = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.anim_focusing);
					iv_anim_focus.startAnimation(myRotation);
					cameraFocusing = true;
					setCameraFocus();
				}
			}catch (Exception e) {}
		}
	}
	/**
	 * Handles merge broadcasts. Progress shows the panel and bar and fills them from the extras.
	 * Finish sets the bar to 100, makes the merged name the file to play, starts its copy and
	 * unregisters itself. After 5 seconds the bar is hidden, and the panel too unless the copy is
	 * still reporting the copying state.
	 */
	public class ProgressReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.galdaren.intent.action.PROGRESO")) {				
				ll_items_info_merge.setVisibility(View.VISIBLE);

				total = intent.getIntExtra("total", 0);
				unidos = intent.getIntExtra("unidos", 0);
				prog = intent.getIntExtra("progreso", 0);
				stado= intent.getStringExtra("state");
				nomArchFinal= intent.getStringExtra("nombre");				

				// The drawable is set again on every progress broadcast before the progress value
				// is applied.
				Drawable customDrawable = getResources().getDrawable(R.drawable.custom_progressbar);
				progressBar.setProgressDrawable(customDrawable);
				if(progressBar.getVisibility()==View.GONE){
					progressBar.setVisibility(View.VISIBLE);
				}				
				progressBar.setProgress(prog);			
				tv_info_merge_info.setText(stado);
			}
			else if (intent.getAction().equals("com.galdaren.intent.action.FIN")) {
				MainActivityFront.this.progressBar.setProgress(100);
				MainActivityFront.playFile= intent.getStringExtra("nombre");
				stado= intent.getStringExtra("state");
				tv_info_merge_info.setText(stado);
				// playFile was just replaced with the merged name, so the copy works on the merged
				// file rather than the last take.
				copyFileToDefaultFolder();
				Log.i("playFile",playFile);	
				try{
					unregisterReceiver(rcv);
				}catch (Exception e) {}
				new CountDownTimer(5000, 1000) {
					public void onTick(long millisUntilFinished) {
					}
					public void onFinish() {
						if(!getResources().getString(R.string.copy_text_state_coping).equalsIgnoreCase(stado_copy)){
							ll_items_info_merge.setVisibility(View.GONE);
						}
						progressBar.setVisibility(View.GONE);
					}
				}.start();
			}
		}
	}
	/**
	 * Handles copy broadcasts. Progress keeps the panel visible, stores the state and the finished
	 * flag (false when missing), and refreshes play. Finish also stores output_file, which is only
	 * ever set here. It hides the panel after 5 seconds and unregisters itself.
	 */
	public class ProgressReceiverCopy extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.galdaren.intent.copy.action.PROGRESO")) {
				if(ll_items_info_merge.getVisibility()==View.GONE){
					ll_items_info_merge.setVisibility(View.VISIBLE);
				}
				stado_copy = intent.getStringExtra("state");
				copy_finished = intent.getBooleanExtra("finished", false);
				tv_info_merge_info.setText(stado_copy);
				playVisibility();
			}
			else if (intent.getAction().equals("com.galdaren.intent.copy.action.FIN")) {				
				stado_copy = intent.getStringExtra("state");
				// On finish a missing flag counts as true, so play can show even if the service
				// omits it.
				copy_finished = intent.getBooleanExtra("finished", true);
				output_file = intent.getStringExtra("output_file");
				tv_info_merge_info.setText(stado_copy);
				playVisibility();

				new CountDownTimer(5000, 1000) {
					public void onTick(long millisUntilFinished) {
					}
					public void onFinish() {
                  		ll_items_info_merge.setVisibility(View.GONE);
					}
				}.start();
				try{
				unregisterReceiver(rcv_copy);
				}catch (Exception e) {}
			}            		
		}	
	}	
}
