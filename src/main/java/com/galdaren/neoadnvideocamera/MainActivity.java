/*
 * Records video from the back camera. Pausing stops the current MediaRecorder, and resuming starts
 * a new output file, so one take can be several clips, each logged in AdaptadorBD and later handed
 * to serviceMergeVideo. onResume opens the camera and preview, sizes the preview, restores saved
 * options and probes camera features once to build the side menu. onPause releases recorder and
 * camera and sends any open take to the merge service. Starting and resuming run in AsyncTasks;
 * finished files go to intentServiceCopyVideo, and two BroadcastReceivers report progress. The
 * isRecording and hasPaused flags and the static fileName and playFile fields link these steps.
 */
package com.galdaren.neoadnvideocamera;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.media.MediaPlayer;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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

import com.galdaren.neoadnvideocamera.helper.AdmobHelperGaldaren;
import com.galdaren.neoadnvideocamera.helper.galdarenHelperCMItems;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements SwipeInterface so the swipe detector attached to the preview can call back the four
 * direction methods; only the horizontal ones change anything.
 */
public class MainActivity extends AdmobHelperGaldaren implements SwipeInterface{

	/**
	 * Passed to getOutputMediaFile, which returns null for any other type value.
	 */
	public static final int MEDIA_TYPE_VIDEO = 2;
	/**
	 * Static, so they outlive this instance. getOutputMediaFile sets fileName for each new clip,
	 * and addFileNameDB copies it into playFile. The merge receiver later overwrites playFile with
	 * the name it receives, and copyFileToDefaultFolder moves that file.
	 */
	private static String fileName,playFile;
	/**
	 * Assigned in getCameraInstance from getBackCameraId and passed to CamcorderProfile.get in
	 * prepareVideoRecorder.
	 */
	private static int id;
	//Instancia
	protected  galdarenHelperCMItems hcmi;
	/**
	 * Created near the end of onCreate; the record, list and play handlers call it, so they rely
	 * on onCreate having completed.
	 */
	private AdapterHelper ah;
	private SharedPreferences pref;
	private String default_folder,movies_folder,dcim_folder;
	//Vistas
	private FrameLayout preview;
	private ProgressBar progressBar;
	private ScrollView sv_items;
	private ScrollView sv_items_white_balance;
	private TextView tv_list_merge,tv_list_close,tv_list_del_all,tv_info_msg,tv_info_tit,tv_info_btn_info,tv_info_btn_news;
	private TextView tv_info_btn_func,tv_info_btn_abou,tv_info_btn_feat,tv_info_merge_info;
	private ListView lv_merge;
	private ImageView iv_record,iv_pause,iv_options,iv_point,iv_focus,iv_white_balance,iv_focus_auto,iv_flash;
	private ImageView iv_play,iv_folder,iv_focus_infinite,iv_zoom_minus,iv_zoom_plus,iv_camera_location,iv_listview;
	private ImageView iv_anim_focus,iv_information,iv_exp_0,iv_exp_m1,iv_exp_m2,iv_exp_p1,iv_exp_p2,iv_balanced;
	private ImageView iv_m_open,iv_m_close,iv_recording,iv_countdown;
	private LinearLayout ll_items_point,ll_items_focus,ll_items_zoom,ll_item_recording,ll_items_listview;
	private LinearLayout ll_items_info,ll_items_info_merge;
	private CheckBox ch_info_load;
	//Camara
	private MediaRecorder mMediaRecorder;	
	private MediaPlayer mMediaPlayer_a,mMediaPlayer_b;
	/**
	 * Shared parameters object fetched when zoom is set up; the zoom buttons and both record tasks
	 * reapply actZoom through it, so it stays null when zoom is unsupported.
	 */
	private Camera.Parameters params;
	private Chronometer mChronometer;
	private Camera mCamera;
	private CameraPreview mPreview;
	//Estados
	private boolean  isRecording,hasPaused,hasInfiniteFocus,hasZoom,hasFocusVideoContinous,hasAntiBand;
	/**
	 * flashONpause is written by every releaseCamera and tells the next camera instance whether to
	 * relight the torch.
	 */
	private boolean hasAutoWhiteBalance,hasFocusModeAuto,hasFlash,flashOn,cameraFocusing,flashONpause;
	/**
	 * itemsHasChecked turns true at the end of setCameraItems, so onResume probes features and
	 * attaches menu listeners once per activity instance.
	 */
	private boolean setCameraItm,itemsHasChecked,mergeOnFinish,load_info,copy_finished,camera_back,camera_front;
	/**
	 * actZoom moves in steps of 4 between 0 and maxZoom; maxExp and minExp bound the exposure
	 * compensation buttons.
	 */
	private int actZoom,maxZoom,maxExp,minExp;
	/**
	 * Counters and progress value copied from the merge service's progress broadcasts.
	 */
	private int total,unidos,prog;
	private String stado,stado_copy,flashStatus,focusMode,nomArchFinal,output_file;
	/**
	 * Elapsed recording time stored as a negative millisecond offset, kept across pauses so the
	 * chronometer resumes where it stopped; see pauseRecordingAction.
	 */
	private long timeWhenStopped = 0;
	//Vista SECS
	private int screenWidth,screenHeight;
	private float final_width,final_height,pHei,pWid;
	private int finalWidth,finalHeight;
	//Colores
	private final String colorRed = "#e30000";
	private final String colorBlack = "#000000";
	//LOG
	private final String TAG = "MainActivity";
	//Aux
	private List<String> myList;
	private ProgressReceiver rcv;
	private ProgressReceiverCopy rcv_copy;

	//PRUEBAS
	private int maxFPS=0;
	private final int getTimer = 0;
	/**
	 * Set on the first countdown tick and cleared in onFinish; while set, the countdown button
	 * opens no new dialog.
	 */
	private boolean countDownTimerOn = false;
	private CountDownTimer count_down;


	/**
	 * Binds every view and attaches all listeners; opening the camera is left to onResume, so
	 * handlers that touch mCamera assume onResume has run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		//Mantender el display encendido mientras la app este visible
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// verificar que el dispositivo tiene camara
		if (!checkCameraHardware(this)) {
			// Only warns; onCreate continues, and onResume later uses cameraActions to decide
			// whether a camera is used at all.
			Toast.makeText(MainActivity.this,getResources().getString(R.string.toast_not_camera), Toast.LENGTH_SHORT).show();
		}
		
		hcmi = new galdarenHelperCMItems(this, getApplicationContext());
		//ImageView
		iv_record = (ImageView) findViewById(R.id.button_capture);
		iv_pause = (ImageView) findViewById(R.id.button_pause);
		iv_options = (ImageView) findViewById(R.id.button_options);
		preview = (FrameLayout) findViewById(R.id.camera_preview);
		sv_items = (ScrollView) findViewById(R.id.scrollview_items);
		ll_items_point = (LinearLayout) findViewById(R.id.linear_items_point);
		ll_items_focus = (LinearLayout) findViewById(R.id.linear_items_focus_modes);
		ll_items_zoom = (LinearLayout) findViewById(R.id.linear_zoom);
		ll_item_recording = (LinearLayout) findViewById(R.id.linear_img_recording);
		ll_items_listview = (LinearLayout) findViewById(R.id.linear_listview_items);
		sv_items_white_balance = (ScrollView) findViewById(R.id.linear_items_white_balanced);
		iv_point = (ImageView) findViewById(R.id.button_items_point);
		iv_focus = (ImageView) findViewById(R.id.button_focus);
		iv_balanced = (ImageView) findViewById(R.id.button_balanced);
		iv_focus_auto = (ImageView) findViewById(R.id.button_focus_auto);
		iv_focus_infinite = (ImageView) findViewById(R.id.button_focus_infinite);
		iv_play = (ImageView) findViewById(R.id.button_play_video);
		iv_folder = (ImageView) findViewById(R.id.button_folder);
		iv_zoom_minus = (ImageView) findViewById(R.id.button_zoom_minus);
		iv_zoom_plus = (ImageView) findViewById(R.id.button_zoom_plus);
		iv_camera_location = (ImageView) findViewById(R.id.button_camera_location);
		iv_recording = (ImageView) findViewById(R.id.image_recording);
		iv_information = (ImageView) findViewById(R.id.button_information);
		iv_anim_focus = (ImageView) findViewById(R.id.imageview_focusing);
		mChronometer = (Chronometer) findViewById(R.id.chrono);
		lv_merge = (ListView) findViewById(R.id.listview_merge_videos);
		tv_list_merge = (TextView) findViewById(R.id.textview_button_merge);
		tv_list_close = (TextView) findViewById(R.id.textview_button_back);
		tv_list_del_all = (TextView) findViewById(R.id.textview_button_delete_all);
		iv_listview= (ImageView)findViewById(R.id.button_listview);
		ll_items_info = (LinearLayout) findViewById(R.id.linearlayout_information_base);
		ll_items_info_merge = (LinearLayout) findViewById(R.id.linear_info_merge);
		tv_info_merge_info = (TextView) findViewById(R.id.tv_info_merge_info_edit);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		//white
		iv_exp_0 = (ImageView) findViewById(R.id.button_white_0);
		iv_exp_m1 = (ImageView) findViewById(R.id.button_white_minus_1);
		iv_exp_m2 = (ImageView) findViewById(R.id.button_white_minus_2);
		iv_exp_p1 = (ImageView) findViewById(R.id.button_white_plus_1);
		iv_exp_p2 = (ImageView) findViewById(R.id.button_white_plus_2);
		//border off
		sv_items.setVisibility(View.GONE);
		ll_items_point.setVisibility(View.GONE);
		ll_items_focus.setVisibility(View.GONE);
		//menu open and close
		iv_m_open = (ImageView) findViewById(R.id.button_menu_open);
		iv_m_close = (ImageView) findViewById(R.id.button_menu_close);
		iv_white_balance = (ImageView) findViewById(R.id.button_white_balanced);
		//Timer
		iv_countdown = (ImageView) findViewById(R.id.button_timer_countdown);
		//CheckBox
		ch_info_load = (CheckBox) findViewById(R.id.cb_info_load);

		//Nombres de las carpetas
		default_folder = getResources().getString(R.string.pref_cat_00_dia_opt_03_fol_default);
		movies_folder = getResources().getString(R.string.pref_cat_00_dia_opt_03_fol_movies);
		dcim_folder = getResources().getString(R.string.pref_cat_00_dia_opt_03_fol_dcim);

		//Evento enfoque
		preview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap starts one autofocus only if none is pending and the camera supports auto
				// or continuous-video focus; AutoFocusCallBackImpl clears cameraFocusing again.
				if(!cameraFocusing && (hasFocusModeAuto || hasFocusVideoContinous)){
					iv_anim_focus.setVisibility(View.VISIBLE);
					Animation myRotation = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.anim_focusing);
					iv_anim_focus.startAnimation(myRotation);
					cameraFocusing=true;
					setCameraFocus();
				}
			}
		});
		//Generar evento al boton para que empieze a grabar, vuelva a capturar o guardar el merge
		iv_record.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				try {
					// Ignored while the information panel covers the screen. When idle with listed
					// clips and no pause, it opens the clip list instead of recording; every other
					// state goes to actionButtonRec, and noClick then blocks a second tap.
					if(ll_items_info.getVisibility()!=View.VISIBLE){
						if(!isRecording&&ah.videoNumber()>0&&!hasPaused){//No esta grabando + video > 0
							//Mostrar la lista de videos
							getItemsListOnResume();
						}else if(!isRecording&&ah.videoNumber()>0&&hasPaused){//No esta grabando + video > 0 + ya ha pauseado
							actionButtonRec();
						}else if(!isRecording&&ah.videoNumber()==0){//No esta grabando + video = 0
							actionButtonRec();
						}else if(isRecording){//Esta Grabando
							actionButtonRec();
						}
						//Evitar doble clic
						noClick();
					}
				} catch (Exception e) {
				}
			}
		});
		//Cambiar color a boton presionado
		iv_record.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so the click listener still fires; only the background tint
				// changes, and the pressed and released colors share one RGB value and differ in
				// alpha.
				switch (event.getAction()){
				case MotionEvent.ACTION_DOWN://Presionado
					iv_record.setBackgroundColor(Color.parseColor("#8050a2ff"));
					break;
				case MotionEvent.ACTION_UP://Soltado
					iv_record.setBackgroundColor(Color.parseColor("#0050a2ff"));
					break;
				case MotionEvent.ACTION_CANCEL://Cancelado
					iv_record.setBackgroundColor(Color.parseColor("#0050a2ff"));
					break;
				}
				return false;
			}
		});
		//Evento al boton para pausar o continuar la grabacion
		iv_pause.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Exceptions from actionButtonPause are swallowed, and noClick runs either way.
				try {
					actionButtonPause();
				} catch (Exception e) {
				}
				noClick();
			}
		});
		//Cambiar color a boton presionado
		iv_pause.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
				case MotionEvent.ACTION_DOWN://Presionado
					iv_pause.setBackgroundColor(Color.parseColor("#8050a2ff"));
					break;
				case MotionEvent.ACTION_UP://Soltado
					iv_pause.setBackgroundColor(Color.parseColor("#0050a2ff"));
					break;
				case MotionEvent.ACTION_CANCEL://Cancelado
					iv_pause.setBackgroundColor(Color.parseColor("#0050a2ff"));
					break;
				}
				return false;
			}
		});
		//Mostrar o esconder el boton para pausar
		iv_pause.setVisibility(View.GONE);

		//Evento del boton para abrir las opciones
		iv_options.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this,preferenceScreen.class);
				startActivity(i);
			}
		});
		//Cambiar color a boton presionado
		iv_options.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
				case MotionEvent.ACTION_DOWN://Presionado
					iv_options.setBackgroundColor(Color.parseColor("#8050a2ff"));
					break;
				case MotionEvent.ACTION_UP://Soltado
					iv_options.setBackgroundColor(Color.parseColor("#0050a2ff"));
					break;
				case MotionEvent.ACTION_CANCEL://Cancelado
					iv_options.setBackgroundColor(Color.parseColor("#0050a2ff"));
					break;
				}
				return false;
			}
		});
		//Items del menu lateral linearlayout con los items
		iv_point.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the point menu hides the point and play buttons and the white balance
				// panel; a tap while it is already open only closes white balance.
				if(ll_items_point.getVisibility()==View.GONE){
					iv_point.setVisibility(View.GONE);
					iv_play.setVisibility(View.GONE);
					sv_items_white_balance.setVisibility(View.GONE);
					ll_items_point.setVisibility(View.VISIBLE);
				}else{
					sv_items_white_balance.setVisibility(View.GONE);
				}
			}
		});
		//Items del menu lateral linearlayout con los items
		ll_items_point.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ll_items_point.getVisibility()==View.VISIBLE){
					// fileName stays empty until the first clip is created, so the play button is
					// not brought back before then.
					if(!fileName.equalsIgnoreCase("")) {
						iv_play.setVisibility(View.VISIBLE);
					}
					iv_point.setVisibility(View.VISIBLE);
					ll_items_point.setVisibility(View.GONE);
					sv_items_white_balance.setVisibility(View.GONE);
					if(ll_items_focus.getVisibility()==View.VISIBLE){
						ll_items_focus.setVisibility(View.GONE);
					}
				}
			}
		});
		//items focus
		iv_focus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The focus mode list opens only while nothing is recording or paused.
				if(!isRecording&&!hasPaused){
					if(ll_items_focus.getVisibility()==View.GONE){
						ll_items_focus.setVisibility(View.VISIBLE);
						sv_items_white_balance.setVisibility(View.GONE);
					}else{
						ll_items_focus.setVisibility(View.GONE);
					}
				}
			}
		});
		//Mostrar opciones balance blanco
		iv_balanced.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sv_items_white_balance.getVisibility()==View.GONE){
					sv_items_white_balance.setVisibility(View.VISIBLE);
					ll_items_focus.setVisibility(View.GONE);
				}else{
					sv_items_white_balance.setVisibility(View.GONE);
				}
			}
		});
		//Reproducir el video capturado
		iv_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// output_file is set by the copy receiver's FIN broadcast. If that path no longer
				// exists, the play button is hidden instead of launching a viewer.
				if(output_file != null && output_file.contains(".mp4")){
					File file = new File(output_file);
					if(file.exists()){
						Uri uriFinal = Uri.fromFile(file);
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						intent.setDataAndType(uriFinal, "video/*"); 
						startActivity(intent);
					}else{
						iv_play.setVisibility(View.GONE);
					}
				}else{
					Toast.makeText(MainActivity.this, "No File", Toast.LENGTH_SHORT).show();
				}
			}
		});

		//Renombrar y Eliminar video
		iv_play.setOnLongClickListener(new OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				// A long press hands output_file and playFile to the helper dialog and consumes
				// the event, so no click follows.
				ah.dialogRenameDeleteShare(output_file,playFile).show();
				return true;
			}
		});

		//Vista lista
		iv_folder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this,selectOrMerge.class);
				startActivity(i);
			}
		});
		//Cambiar entre la camara trasera o frontal
		iv_camera_location.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing first keeps this activity off the back stack beneath the front-camera
				// activity.
				finish();
				Intent i = new Intent(MainActivity.this,MainActivityFront.class);
				startActivity(i);
			}
		});
		//Items del menu lateral linearlayout con los items el icono de informacion
		iv_information.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadItmsInfo();
			}
		});
		//Mostrar lista de items
		iv_listview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isRecording||!hasPaused){
					if(ah.videoNumber()>0){
						getItemsListOnResume();
					}else{
						Toast.makeText(MainActivity.this,getResources().getString(R.string.listview_toast_noitems), Toast.LENGTH_SHORT).show();	
					}
				}
			}
		});
		//Boton merge
		tv_list_merge.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Merging is requested and the list hidden at once; mergeVideo itself does nothing
				// while recording or while the service is already running.
				mergeVideo();
				ll_items_listview.setVisibility(View.GONE);
			}
		});
		//Cambiar color a boton presionado
		tv_list_merge.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
				case MotionEvent.ACTION_DOWN://Presionado
					tv_list_merge.setBackgroundColor(Color.parseColor("#8050a2ff"));
					break;
				case MotionEvent.ACTION_UP://Soltado
					tv_list_merge.setBackgroundColor(Color.parseColor("#40767474"));
					break;
				case MotionEvent.ACTION_CANCEL://Cancelado
					tv_list_merge.setBackgroundColor(Color.parseColor("#40767474"));
					break;
				}
				return false;
			}
		});
		//Boton eliminar los items
		tv_list_del_all.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dialogDeleteAllItemList();
			}
		});

		//Cambiar color a boton presionado
		tv_list_del_all.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
				case MotionEvent.ACTION_DOWN://Presionado
					tv_list_del_all.setBackgroundColor(Color.parseColor("#8050a2ff"));
					break;
				case MotionEvent.ACTION_UP://Soltado
					tv_list_del_all.setBackgroundColor(Color.parseColor("#40767474"));
					break;
				case MotionEvent.ACTION_CANCEL://Cancelado
					tv_list_del_all.setBackgroundColor(Color.parseColor("#40767474"));
					break;
				}
				return false;
			}
		});

		//Boton de volver
		tv_list_close.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				ll_items_listview.setVisibility(View.GONE);
			}
		});
		//Cambiar color a boton presionado
		tv_list_close.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
				case MotionEvent.ACTION_DOWN://Presionado
					tv_list_close.setBackgroundColor(Color.parseColor("#8050a2ff"));
					break;
				case MotionEvent.ACTION_UP://Soltado
					tv_list_close.setBackgroundColor(Color.parseColor("#40767474"));
					break;
				case MotionEvent.ACTION_CANCEL://Cancelado
					tv_list_close.setBackgroundColor(Color.parseColor("#40767474"));
					break;
				}
				return false;
			}
		});

		//Generar evento en el lisview
		lv_merge.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// Rebuilds the path from the current folder setting rather than a stored path. The
				// position indexes myList, which getItemsListView binds as the adapter's data.
				File file = new File(getFolder(), myList.get(position));//Por si se ha cambiado el default folder
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				String type = "video/mp4";
				intent.setDataAndType(Uri.fromFile(file), type);
				startActivity(intent);
			}
		});

		//Mostrar opciones eliminar video
		lv_merge.setOnItemLongClickListener(new OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					int position, long id) {
				dialogDeleteItemList(myList.get(position));
				return true;
			}
		});

		//Ocultar y mostrar Menu
		iv_m_close.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(sv_items.getVisibility()==View.VISIBLE){
					sv_items.setVisibility(View.GONE);
					iv_m_open.setVisibility(View.VISIBLE);
				}
			}
		});

		iv_m_open.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(sv_items.getVisibility()==View.GONE){
					sv_items.setVisibility(View.VISIBLE);
					iv_m_open.setVisibility(View.GONE);
				}
			}
		});

		//Evento countdown
		iv_countdown.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Offered only when no countdown is active and nothing is recording.
				if(!countDownTimerOn && !isRecording){
					final String[] timerArray = {"5s","10s","15s","30s"};
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setTitle(getResources().getString(R.string.dialog_countdown_tittle))
					.setItems(timerArray, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// For example "10s" becomes "10" and then 10000 ms; each 1000 ms tick
							// shows the remaining whole seconds in the merge info panel.
							int tiempoSeleccionado = Integer.parseInt(timerArray[which].replaceAll("s", ""));
							tiempoSeleccionado = tiempoSeleccionado*1000;
							Log.v("secs_countdown_total",tiempoSeleccionado/1000+"");
							count_down = new CountDownTimer(tiempoSeleccionado, 1000) {
								public void onTick(long millisUntilFinished) {
									countDownTimerOn = true;
									ll_items_info_merge.setVisibility(View.VISIBLE);
									tv_info_merge_info.setText((millisUntilFinished / 1000)+"s");
									Log.v("secs_countdown_tick",(millisUntilFinished / 1000)+"");
								}
								public void onFinish() {
									countDownTimerOn =false;
									ll_items_info_merge.setVisibility(View.GONE);
									// On expiry a fresh take starts, or a paused take resumes
									// through actionButtonPause; a running recording is left
									// alone.
									if(!isRecording && !hasPaused){
										Log.v("secs_countdown_start","start");
										actionButtonRec();
									}else if(!isRecording && hasPaused){
										actionButtonPause();
									}
								}
							}.start();
						}
					});
					builder.show();
				}
			}
		});

		//Evento null
		iv_anim_focus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {}
		});
		//Estados
		isRecording = false;
		hasPaused = false;
		fileName="";
		iv_play.setVisibility(View.GONE);

		//Deslizar para mostrar u ocultar el menu
		ActivitySwipeDetector swipe = new ActivitySwipeDetector(this);
		// The preview also carries the focus click listener; the detector reports swipes through
		// left2right and right2left below.
		preview.setOnTouchListener(swipe);

		ah = new AdapterHelper(this);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		
		loadIntersticialBaner();

	}
//BACK-FRONT
	@Override
	public void left2right(View v) {
		// A swipe across the preview opens the side menu and hides the open button; right2left
		// does the reverse.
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
	;
	@Override
	public void right2left(View v) {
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
	
//Verificar camara
	private boolean checkCameraHardware(Context context) {
		if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
			// this device has a camera
			return true;
		} else {
			// no camera on this device
			return false;
		}
	}

	/**
	 * Opens the camera whose id CameraBackFront.getBackCameraId returns and stores that id in the
	 * static field. It returns null instead of throwing when opening fails. On API 17 and later it
	 * turns the shutter sound off when the camera allows it.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static Camera getCameraInstance(){
		Camera c = null;
		try {
			CameraBackFront cm = new CameraBackFront();
			id = cm.getBackCameraId();
			c = Camera.open(id);
			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			if (c != null) {
				Camera.Parameters params=c.getParameters();
				
				c.setParameters(params);
			}
			if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1){
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(id, info);

				if (info.canDisableShutterSound) {
					Log.i("SOUND", "MUTED");
					c.enableShutterSound(false);
				}

				Log.i("VERSION", "MAYOR: "+currentapiVersion);
			} else {
				Log.i("VERSION", "MENOR: "+currentapiVersion);
			}

		}
		catch (Exception e){
			Log.e("getCameraInstance", "Camara no disponible: " + e.getMessage());
		}
		return c;
	}

	/**
	 * onResume clears the preview frame first, so exactly one CameraPreview is attached, bound to
	 * the newly opened camera.
	 */
	public void reloadCamera(){
		mCamera = getCameraInstance();
		mPreview = new CameraPreview(this,mCamera);
		preview.addView(mPreview);
	}

	/**
	 * Runs on a task's background thread and opens its own camera, so the caller must release the
	 * previous instance first. Steps: detach and stop the preview, unlock the camera, set camera
	 * and sources, then profile, output file, preview surface, then prepare. Returns false, with
	 * the recorder released, when the camera can't be opened or prepare fails.
	 */
	private boolean prepareVideoRecorder(){
		mCamera = getCameraInstance();
		if (mCamera == null) return false; //Camara ocupada o no disponible

		Camera.Parameters params = mCamera.getParameters();
		// Relights the torch that releaseCamera found on; the icon change is posted to the UI
		// thread because this method runs in the background.
		if(flashONpause){
			params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			mCamera.setParameters(params);
			runOnUiThread(new Runnable() {
				public void run() {
					iv_flash.setImageResource(R.drawable.ic_camera_flash_on);
				}
			});
			flashOn = true;
		}
		params.setRecordingHint(true);
		mCamera.setParameters(params);

		try {
			mCamera.setPreviewDisplay(null);
		} catch (IOException ioe) {
			Log.d(TAG,"IOException nullifying preview display: "+ ioe.getMessage());
		} 

		// The preview is detached and stopped before the camera is unlocked and handed to
		// MediaRecorder.
		mCamera.stopPreview();

		mMediaRecorder = new MediaRecorder();
		mCamera.unlock();

		mMediaRecorder.setCamera(mCamera);

		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		//Bitrate del video en fps
		try {
			if(maxFPS>0){
				mMediaRecorder.setVideoEncodingBitRate(maxFPS);
				Log.d("CaptureRate",""+maxFPS);
			}
		} catch (Exception e) {
			Log.e("CaptureRate-Error",""+maxFPS);
		}

		//Evaluar el tipo de calidad del video del perfil
		if(qualityString().equalsIgnoreCase("Low")){
			mMediaRecorder.setProfile(CamcorderProfile.get(id, CamcorderProfile.QUALITY_LOW));
		}else if(qualityString().equalsIgnoreCase("High")){
			mMediaRecorder.setProfile(CamcorderProfile.get(id, CamcorderProfile.QUALITY_HIGH));
		}else if(qualityString().equalsIgnoreCase("480p")){
			mMediaRecorder.setProfile(CamcorderProfile.get(id, CamcorderProfile.QUALITY_480P));
		}else if(qualityString().equalsIgnoreCase("720p")){
			mMediaRecorder.setProfile(CamcorderProfile.get(id, CamcorderProfile.QUALITY_720P));
		}else if(qualityString().equalsIgnoreCase("1080p")){
			try {
				mMediaRecorder.setProfile(CamcorderProfile.get(id, CamcorderProfile.QUALITY_1080P));
			} catch (Exception e) {
				mMediaRecorder.setProfile(CamcorderProfile.get(id, CamcorderProfile.QUALITY_HIGH));
			}
		}else{//Por si cambian la calidad en las opciones
			mMediaRecorder.setProfile(CamcorderProfile.get(0, CamcorderProfile.QUALITY_HIGH));
		}

		// Step 4: Set output file
		mMediaRecorder.setOutputFile(getOutputMediaFile(MEDIA_TYPE_VIDEO).toString());
		// Must follow setOutputFile: getOutputMediaFile has just set the static fileName, which
		// this records and copies into playFile.
		addFileNameDB();
		// Step 5: Set the preview output
		mMediaRecorder.setPreviewDisplay(mPreview.getHolder().getSurface()); 
		// Step 6: Prepare configured MediaRecorder
		try {
			mMediaRecorder.prepare();			

		} catch (IllegalStateException e) {
			Log.d(TAG,"IllegalStateException preparing MediaRecorder: "+ e.getMessage());
			releaseMediaRecorder();
			return false;
		} catch (IOException e) {
			Log.d(TAG,"IOException preparing MediaRecorder: "+ e.getMessage());
			releaseMediaRecorder();
			return false;
		}
		return true;
	}

	//Accion del boton de Rec
	public void actionButtonRec(){
		// Chooses among four states using isRecording and hasPaused. A single unpaused take is
		// stopped, deleteAllList runs and the file is moved to the chosen folder. A take that was
		// paused while recording is stopped and offered for merging. Stopping while paused merges
		// if clips are listed, otherwise moves the last file directly. Idle starts recording in
		// the background.
		if(isRecording&&!hasPaused){//Esta grabando + no pausado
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
		}else if(isRecording&&hasPaused) {//Grabando + pausado antes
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
		}else if(!isRecording&&hasPaused){//No grabando + pausado
			isRecording = false;
			hasPaused = false;
			iv_pause.setVisibility(View.GONE);
			iv_record.setImageResource(R.drawable.ic_record_osc);
			if(ah.videoNumberObs() > 0){
				dialogSelectOrMerge();
				Log.i("select","ah.videonumber");
			}else{
				copyFileToDefaultFolder();
				deleteAllList();
				Log.i("select","no ah.videonumber");
			}
			finishRecordingAction();
		}else{//Listo para grabar
			iv_pause.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			// MediaPrepareTask sets isRecording only once the recorder has started, in
			// onPostExecute.
			new MediaPrepareTask().execute(null, null, null);
		}
	}

	//Accion del boton de pause
	public void actionButtonPause(){
		// hasPaused is set before branching, so both stopping and resuming mark the take as
		// paused. A running recorder is stopped, which closes the current clip; otherwise
		// MediaPrepareTaskPause records the next clip into a new file.
		hasPaused = true;
		if (isRecording) {
			mMediaRecorder.stop();
			releaseMediaRecorder();
			mCamera.lock();
			isRecording = false;
			pauseRecordingAction();
			iv_pause.setImageResource(R.drawable.ic_pause_blue);
			playVisibility();
		} else {
			new MediaPrepareTaskPause().execute(null, null, null);
		}
	}
	
	//Copiar/Mover el video en la carpeta de destino
	public void copyFileToDefaultFolder(){
		//Convertir el nombre del video en un Path valido
		File inputF = new File(getFolder(),playFile);
		// Moves playFile out of the current folder through intentServiceCopyVideo and listens for
		// its copy broadcasts. A receiver left from an unfinished copy is unregistered first, and
		// the error when none is registered is ignored. The service starts only if the input file
		// exists, but the receiver is registered in every case.
		String inputFile = inputF.getPath();
		File outputFile_def = new File(inputFile);//Por si copian el video
		new File(ah.folderMovies(),playFile);
		new File(ah.folderDCIM(),playFile);
		//Iniciar el intent
		Intent copyIntent = new Intent(this,intentServiceCopyVideo.class);
		//mostrar el progreso
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galdaren.intent.copy.action.PROGRESO");
		filter.addAction("com.galdaren.intent.copy.action.FIN");
		try {
			unregisterReceiver(rcv_copy); //el anterior, si no llego a acabar
		} catch (Exception e) {
		}
		rcv_copy = new ProgressReceiverCopy();
		registerReceiver(rcv_copy, filter);
		//Copiar o mover el archivo a la carpeta
		if(inputF.exists()) {
			copyIntent.putExtra("path_input_file", inputFile);//Path del archivo original
			copyIntent.putExtra("path_output_file", outputFile_def.toString());//Path del archivo final
			copyIntent.putExtra("copy", false);//True copiar o false mover
			startService(copyIntent);
		}
	}

	//Obtener el nombre de la carpeta donde se salvan los videos
	public String getDefaultFolder(){
		// The stored value is compared case-insensitively in getFolder against the three localized
		// folder names.
		SharedPreferences defaultFolder = android.preference.PreferenceManager.getDefaultSharedPreferences(this);
		return defaultFolder.getString("folder_default", "Default folder");
	}

	public File getFolder(){
		// Maps the preference to a public directory and returns null when it matches none of the
		// three names.
		File folder = null;
		if(getDefaultFolder().equalsIgnoreCase(default_folder)){
			folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "galdarenVideo");
		}else if(getDefaultFolder().equalsIgnoreCase(dcim_folder)){
			folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		}else if(getDefaultFolder().equalsIgnoreCase(movies_folder)){
			folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),"");
		}
		return folder;
	}

	//Accion a ejecutar al momento de presionar el boton
	public void startRecordingAction(){
		// Adding the stored offset shifts the base back by any time already recorded, so the
		// chronometer shows the total time.
		ll_item_recording.setVisibility(View.VISIBLE);
		iv_recording.setVisibility(View.VISIBLE);
		mChronometer.setBase(SystemClock.elapsedRealtime()+timeWhenStopped);
		mChronometer.start();
		mChronometer.setTextColor(Color.parseColor(colorRed));
	}

	//Accion en el momento del pause
	public void pauseRecordingAction(){
		// Called after isRecording has changed. Right after a resume it restarts the chronometer
		// from the saved offset; after a stop it saves the offset. For example, with base 1000 ms
		// and a stop at 31000, timeWhenStopped becomes -30000; resuming at 50000 sets base 20000,
		// so the display continues at 30 s.
		if(isRecording){//Apenas comienza
			mChronometer.setBase(SystemClock.elapsedRealtime()+timeWhenStopped);
			mChronometer.start();
			mChronometer.setTextColor(Color.parseColor(colorRed));
			iv_recording.setVisibility(View.VISIBLE);
		}else if(!isRecording) {//Cuando para
			timeWhenStopped = mChronometer.getBase() - SystemClock.elapsedRealtime();
			mChronometer.stop();
			mChronometer.setTextColor(Color.parseColor(colorBlack));
			iv_recording.setVisibility(View.INVISIBLE);
		}
	}

	//Detener la grabacion del cronometro
	public void finishRecordingAction(){
		// Stops the chronometer, sets it back to zero and clears the offset, so the next take
		// counts from zero.
		ll_item_recording.setVisibility(View.GONE);
		timeWhenStopped = mChronometer.getBase() - SystemClock.elapsedRealtime();
		mChronometer.stop();
		mChronometer.setBase(SystemClock.elapsedRealtime());
		timeWhenStopped =0;
		mChronometer.setTextColor(Color.parseColor(colorBlack));
	}

	//Obtener las dimensiones del video y mostrarlas
	public void getDimensionFile(){
		//metodo para abrir el archivo y obtener los datos
		File file = new File(getFolder(), fileName);
		// Reads the height and width of the clip named by fileName in the current folder and
		// passes them, with the quality name, to CameraItemsOnPhone. Exceptions from setDataSource
		// are not caught here; the try blocks in playVisibility catch them.
		MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
		metaRetriever.setDataSource(file.getPath());
		String height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
		String width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
		//Mostrar la resolucion del video
		Log.i("QU", height+" - "+width);
		try {
			metaRetriever.release();
			CameraItemsOnPhone itm = new CameraItemsOnPhone(this, mCamera);
			itm.setVideoRecordedQuality(qualityString(), width, height);
		} catch (Exception e) {
			Log.e("MainActivityDimen", e.getLocalizedMessage());
		}
	}

	//Eliminar todos los archivos de la lista
	public void deleteAllList(){
		// Uses a new AdapterHelper rather than the field, and calls deleteAllVideos only when
		// videoNumberObs is positive.
		AdapterHelper ah = new AdapterHelper(this);
		if(ah.videoNumberObs()>0){
			ah.deleteAllVideos();
		}
		Log.w("MainActivity-List", "List deleted");
	}

	//Obtener la lista de todos los items
	public void getItemsListOnResume(){
		// Shows the clip list in place of the side menu only when videoNumberObs is positive;
		// otherwise nothing changes.
		AdapterHelper ah = new AdapterHelper(this);
		if(ah.videoNumberObs()>0){
			sv_items.setVisibility(View.GONE);
			ll_items_listview.setVisibility(View.VISIBLE);
			//generar items distintos
			getItemsListView();
		}
	}

	//Cargar la lista de videos
	public void getItemsListView(){
		// Ends with myList replaced by ah.getListdb() and bound to lv_merge, so list positions in
		// the click handlers index the same list.
		AdapterHelper ah = new AdapterHelper(this);
		//Obtenemos un array de cadena con los nombres que se encuentran en nuestro ArrayList
		myList = new ArrayList<String>();
		//Declaramos el ArrayAdapter que es necesario para crear nuestra ListView
		if (!myList.isEmpty()) {
			myList.clear();
			myList = ah.getListdb();
			lv_merge.setAdapter(new ArrayAdapter<String>(this,R.layout.textview_custom_listview_low_size, myList));
		} else {
			myList = ah.getListdb();
			lv_merge.setAdapter(new ArrayAdapter<String>(this,R.layout.textview_custom_listview_low_size, myList));
		}
	}

	/**
	 * The positive button calls deleteAllItemOnList and hides the list; the negative one only
	 * closes the dialog.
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
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ah.deleteAllItemOnList();
				ll_items_listview.setVisibility(View.GONE);
				dialog.cancel();
			}
		})
		.setNegativeButton(btnNeg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show();
	}

	/**
	 * After deleting, getItemsListView rebinds the list so myList and the adapter stay in step.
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
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ah.deleteItemOnList(deleteName);
				getItemsListView();
				dialog.cancel();
			}
		})
		.setNegativeButton(btnNeg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show();
	}


	public void selectOrMerge(){
	}

	/**
	 * When mergeOnFinish is true it merges without asking. Otherwise the positive button merges,
	 * the negative one opens the clip list, and the neutral one closes and leaves the clips as
	 * they are.
	 */
	public void dialogSelectOrMerge(){
		if(!mergeOnFinish ){
			String btnNeg = getResources().getString(R.string.dialog_merge_video_neg);
			String btnNeu = getResources().getString(R.string.dialog_merge_video_neu);
			String btnPos = getResources().getString(R.string.dialog_merge_video_pos);
			String tit = getResources().getString(R.string.dialog_merge_video_tit);
			String mes = getResources().getString(R.string.dialog_merge_video_mes);

			new AlertDialog.Builder(this)
			.setTitle(tit)
			.setMessage(mes)
			.setPositiveButton(btnPos, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mergeVideo();
					dialog.cancel();
				}
			})
			.setNegativeButton(btnNeg, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ll_items_listview.setVisibility(View.VISIBLE);
					getItemsListOnResume();
					dialog.cancel();
				}
			}).setNeutralButton(btnNeu,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).show();
		}else{
			mergeVideo();
		}
	}

	//Unir los videos
	public void mergeVideo(){

		// Does nothing while recording, or when serviceMergeVideo already appears among running
		// services, so one merge runs at a time. The receiver is registered before the service
		// starts, so the first broadcasts reach ProgressReceiver.
		if(!isServiceMergeVideoActive()&&!isRecording) {
			//mostrar el progreso
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.galdaren.intent.action.PROGRESO");
			filter.addAction("com.galdaren.intent.action.FIN");
			rcv = new ProgressReceiver();
			registerReceiver(rcv, filter);

			//UNIR VIDEOS
			Intent serviceIntent = new Intent(getBaseContext(), serviceMergeVideo.class);
			startService(serviceIntent);
			Log.i("MainActivity-Merge", "Uniendo video");
		}else{
			Log.i("MainActivity-Merge", "No Uniendo video");
		}
	}

	//Obtener el nombre del video y crearlo
	@SuppressLint("SimpleDateFormat")
	private  File getOutputMediaFile(int type){
		// Creates the folder if needed and names the clip VID_ plus a yyyyMMdd_HHmmss timestamp
		// and .mp4, setting the static fileName as a side effect. Returns null, leaving fileName
		// unchanged, if the folder cannot be created; it also returns null when type is not
		// MEDIA_TYPE_VIDEO.
		File file = null;
		File mediaStorageDir = getFolder();

		// Crear directorio
		if (! mediaStorageDir.exists()){
			if (! mediaStorageDir.mkdirs()){
				Log.d("MyCameraApp", "failed to create directory");
			}else{
				// Crear la marca de tiempo para el nombre del video
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				fileName = "VID_"+ timeStamp + ".mp4";

				if(type == MEDIA_TYPE_VIDEO){
					file = new File(mediaStorageDir.getPath() + File.separator + fileName);
				} 
			}
		}else{
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			fileName = "VID_"+ timeStamp + ".mp4";

			if(type == MEDIA_TYPE_VIDEO){
				file = new File(mediaStorageDir.getPath() + File.separator + fileName);
			} 
		}


		return file;
	}

	//Ajustar el aspect ratio
	private void videoRatio(){

		//Determinar la escala de la pantalla
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		// Fits the video aspect to the screen width, or to the screen height when the width fit is
		// too tall. A 1080x1920 screen with High and no stored size uses 1280x720: the height is
		// 1080*720/1280 = 607, which fits. 480p defaults of 720x480 on 1920x1080 give 1920*480/720
		// = 1280 > 1080, so height 1080 and width 1080*720/480 = 1620.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		Log.i("MainActivity-ScreenSize",screenWidth+" - "+screenHeight);

		int videoWidth = getVideoW();
		int videoHeight = getVideoH();
		Log.i("MainActivity-videoSize",videoWidth+" - "+videoHeight);

		if(qualityString().equalsIgnoreCase("High")||qualityString().equalsIgnoreCase("1080p")||qualityString().equalsIgnoreCase("720p")){

			int preWidth = screenWidth;
			int preHeight = (preWidth * videoHeight) / videoWidth;
			//Acomoda solo si es menor al preview
			if(preHeight>screenHeight){
				preHeight = screenHeight;
				preWidth = ((preHeight * videoWidth) / videoHeight);
				// Width is 0 and the computed width is passed as layout weight; the preview
				// surface then takes its size from this layout.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,preHeight,preWidth);
				lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
				Log.d("Final-Ratio_low","Ancho:"+preWidth+" - Alto: "+preHeight);
				preview.setLayoutParams(lp); 
				mPreview.getHolder().setSizeFromLayout();
			}else{			
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,preHeight,preWidth);
				lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
				Log.d("Final-Ratio_low","Ancho:"+preWidth+" - Alto: "+preHeight);
				preview.setLayoutParams(lp); 
				mPreview.getHolder().setSizeFromLayout();
			}
		}else{

			int preWidth = screenWidth;
			int preHeight = (preWidth * videoHeight) / videoWidth;
			Log.i("MainActivity-480p",preWidth+" - "+preHeight);

			if(preHeight>screenHeight){
				preHeight = screenHeight;
				preWidth = ((preHeight * videoWidth) / videoHeight);
				Log.i("MainActivity-480p",preWidth+" - "+preHeight);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,preHeight,preWidth);
				lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
				Log.d("Final-Ratio_low","Ancho:"+preWidth+" - Alto: "+preHeight);
				preview.setLayoutParams(lp); 
				mPreview.getHolder().setSizeFromLayout();
			}else{			
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,preHeight,preWidth);
				lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
				Log.d("Final-Ratio_low","Ancho:"+preWidth+" - Alto: "+preHeight);
				preview.setLayoutParams(lp); 
				mPreview.getHolder().setSizeFromLayout();
			}

		}
	}

	//Obtener el valor del ancho del video 
	public int getVideoW(){
		// Reads the width stored for the current quality and falls back when it is missing or not
		// positive: 1280 for High and 720p, 1920 for 1080p, 720 for 480p and Low. Any other
		// quality string returns 0.
		SharedPreferences pref = android.preference.PreferenceManager.getDefaultSharedPreferences(this);
		int videoW = 0;
		
		Log.i("MainActivity-quality",qualityString());

		if(qualityString().equalsIgnoreCase("High")){
			videoW = pref.getInt("high_w", 0);
			if(videoW<=0){
				videoW = 1280;
			}
		}else if(qualityString().equalsIgnoreCase("1080p")){
			videoW = pref.getInt("1080p_w", 0);
			if(videoW<=0){
				videoW = 1920;
			}
		}else if(qualityString().equalsIgnoreCase("720p")){
			videoW = 1280;
			videoW = pref.getInt("720p_w", videoW);
			if(videoW<=0){
				videoW = 1280;
			}
		}else if(qualityString().equalsIgnoreCase("480p")){
			videoW = pref.getInt("480p_w", 0);
			Log.i("480p_w", videoW+"");
			if(videoW<=0){
				videoW = 720;
			}
		}else if(qualityString().equalsIgnoreCase("Low")){
			videoW = pref.getInt("low_w", 0);
			if(videoW<=0){
				videoW = 720;
			}
		}

		return videoW;
	}

	//Obtener el valor del alto del video 
	public int getVideoH(){
		// Height counterpart of getVideoW, with fallbacks 720 for High and 720p, 1080 for 1080p,
		// 480 for 480p and Low; any other quality returns 0.
		SharedPreferences pref = android.preference.PreferenceManager.getDefaultSharedPreferences(this);
		int videoH = 0;

		if(qualityString().equalsIgnoreCase("High")){
			videoH = pref.getInt("high_h", 0);
			if(videoH<=0){
				videoH = 720;
			}
		}else if(qualityString().equalsIgnoreCase("1080p")){
			videoH = pref.getInt("1080p_h", 0);
			if(videoH<=0){
				videoH = 1080;
			}
		}else if(qualityString().equalsIgnoreCase("720p")){
			videoH = pref.getInt("720p_h", 0);
			if(videoH<=0){
				videoH = 720;
			}
		}else if(qualityString().equalsIgnoreCase("480p")){
			videoH = pref.getInt("480p_h", 0);
			Log.i("480p_h", videoH+"");
			if(videoH<=0){
				videoH = 480;
			}
		}else if(qualityString().equalsIgnoreCase("Low")){
			videoH = pref.getInt("low_h", 0);
			if(videoH<=0){
				videoH = 480;
			}
		}

		return videoH;	
	}

	//obtener la calidad del video
	public String qualityString(){
		// Read fresh on each call, so a quality changed in preferences applies to the next profile
		// choice and preview sizing; the default is High.
		SharedPreferences qualityDefault = android.preference.PreferenceManager.getDefaultSharedPreferences(this);
		String quality= qualityDefault.getString("quality_default", "High");
		return quality;
	}


	//Hacer el boton play visible/invisible
	public void playVisibility(){
		// Shows play only once fileName is set and the copy reported finished; then, if
		// output_file names an existing .mp4, it measures that clip. Every exception is caught,
		// since receivers can call this after the user has left.
		try {//Por si el usuario sale de la app antes de acabar de guardar
			if(!fileName.equalsIgnoreCase("")){//Verificar si existe un archivo
				if(copy_finished) {
					iv_play.setVisibility(View.VISIBLE);
				}
				try {
					if(output_file.contains(".mp4")){
						File file = new File(output_file);
						if(file.exists()){
							getDimensionFile();						
						}
					}
				} catch (Exception e) {
					Log.e("getDimen",e.getMessage());
				}
			}else{
				iv_play.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.i("MainActivity-error","playvisibility");
		}
	}

	//Agregar el nombre del archivo a la base de datos
	public void addFileNameDB(){
		// Inserts fileName with an empty second value into AdaptadorBD and makes it playFile; it
		// must run right after getOutputMediaFile.
		AdaptadorBD db = new AdaptadorBD(this);
		db.abrir();
		db.insertarVideo(fileName,"");
		db.cerrar();
		AdapterHelper ah = new AdapterHelper(this);
		playFile = fileName;
		Log.i("MainActivityNUM VIDE", ah.videoNumber()+"");
		Log.i("MainActivity", "Add: "+fileName);
	}

	//Preparar la grabadora para que inicie
	@SuppressLint("NewApi")
	class MediaPrepareTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Releases the preview's camera first because prepareVideoRecorder opens a new instance;
		 * releaseCamera also records the torch state for it to restore. The recorder is started
		 * here as well, off the UI thread.
		 */
		@Override
		protected Boolean doInBackground(Void... voids) {
			// Step 1: Unlock and set camera to MediaRecorder
			releaseCamera();
			Boolean b = false;
			// Step 2: Prepare configured MediaRecorder
			if (prepareVideoRecorder()) {
				mMediaRecorder.start();
				b = true;
			} else {
				// reseteando MediaRecorder
				releaseMediaRecorder();
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// If preparing failed, the activity finishes instead of staying with no usable camera.
			if (!result) {
				finish();
				return;
			}
			
			try {
				// Zoom is reapplied through the shared params only when actZoom is not 0; errors
				// from this step are ignored.
				if(actZoom!=0){
					params.setZoom(actZoom);
					mCamera.setParameters(params);
				}
			} catch (Exception e) {
			}
			// updates the button: iv_record to red
			// and starts recording the progress of rec
			iv_record.setImageResource(R.drawable.ic_record_red);
			// isRecording turns true only here, once the recorder is running; startRecordingAction
			// then starts the chronometer.
			isRecording = true;
			startRecordingAction();
			//Enfocar la camara si genera parpadeo CUIDADO
			try {
				// One autofocus is requested per start if none is pending.
				if(!cameraFocusing){
					iv_anim_focus.setVisibility(View.VISIBLE);
					Animation myRotation = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.anim_focusing);
					iv_anim_focus.startAnimation(myRotation);
					cameraFocusing=true;
					setCameraFocus();
				}
			} catch (Exception e) {}

		}
	}

	//Preparar la grabadora para que pause
	@SuppressLint("NewApi")
	class MediaPrepareTaskPause extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... voids) {
			// Step 1: limpiar y preparar la camara con MediaRecorder
			releaseCamera();
			// Same preparation as MediaPrepareTask, for the next clip of a paused take. Its
			// onPostExecute also relights the torch and continues the chronometer through
			// pauseRecordingAction instead of restarting it.
			Boolean b = false;
			// Step 2: Prepara MediaRecorder
			if (prepareVideoRecorder()) {
				mMediaRecorder.start();
				b = true;
			} else {
				// reseteando MediaRecorder
				releaseMediaRecorder();
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!result) {
				finish();
				return;
			}
			
			try {
				if(actZoom!=0){
					params.setZoom(actZoom);
					mCamera.setParameters(params);
				}
			} catch (Exception e) {
			}
			
			if(flashONpause){
				Camera.Parameters params = mCamera.getParameters();
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				mCamera.setParameters(params);
				iv_flash.setImageResource(R.drawable.ic_camera_flash_on);
				flashOn = true;
			}
			
			isRecording = true;
			// isRecording must be true before this call so pauseRecordingAction takes its resume
			// branch.
			pauseRecordingAction();
			iv_pause.setImageResource(R.drawable.ic_pause_red);
			//Enfocar la camara si genera parpadeo CUIDADO
			try {
				if(!cameraFocusing){
					iv_anim_focus.setVisibility(View.VISIBLE);
					Animation myRotation = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.anim_focusing);
					iv_anim_focus.startAnimation(myRotation);
					cameraFocusing=true;
					setCameraFocus();
				}
			} catch (Exception e) {}

		}
	}

	//Asignar Items en el menu que slaga
	public void checkCameraItems(){
		// Probes the camera one feature at a time, each in its own try, so a failing probe leaves
		// that flag or limit at false or zero and the rest still run. The id, quality and effect
		// probe results are not kept here. It ends by building the menu in setCameraItems.
		CameraItemsOnPhone itm = new CameraItemsOnPhone(this, mCamera);

		try {
			maxFPS = itm.getMaxFPS();
		} catch (Exception e) {
			Log.e("maxFPS", "error");
		}

		try {
			hasFlash = itm.hasFlash();
		} catch (Exception e) {}
		try {
			hasZoom = itm.hasZoom();
		} catch (Exception e) {}
		try {
			hasInfiniteFocus = itm.hasInfiniteFocus();
		} catch (Exception e) {}
		try {
			hasAntiBand = itm.hasAntiBand();
		} catch (Exception e) {}
		try {
			hasAutoWhiteBalance = itm.hasAutoWhiteBalance();
		} catch (Exception e) {}
		try {
			hasFocusModeAuto = itm.hasFocusModeAuto();
		} catch (Exception e) {}
		try {
			hasFocusVideoContinous = itm.hasFocusModeContinuous();
		} catch (Exception e) {}
		try {
			maxExp = itm.getMaxExposure();
		} catch (Exception e) {}
		try {
			minExp = itm.getMinExposure();
		} catch (Exception e) {}
		//id camera
		try {
			itm.getBackCameraId();
			itm.getFrontCameraId();
		} catch (Exception e) {}
		//calidad de video
		try {
			itm.hasQualityVideoSupport();
		} catch (Exception e) {}
		try {
			itm.hasQualityVideoSupportFront();
		} catch (Exception e) {}
		//Efectos
		try {
			itm.getListColorEffect();
		} catch (Exception e) {}
		//Marcar los items
		try {
			setCameraItems();
		} catch (Exception e) {}
	}

	//funcion para activar o desactivar el item en el menu
	public void setCameraItems(){
		//Flash
		if(hasFlash){
			// Shows or hides menu buttons by the probed features and attaches listeners that act
			// on mCamera, which must be open. Continuous-video focus is applied at once when
			// supported, otherwise auto focus. It ends by setting itemsHasChecked, so later
			// resumes skip it.
			iv_flash = (ImageView) findViewById(R.id.button_camera_flash);
			iv_flash.setVisibility(View.VISIBLE);
			iv_flash.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Toggles between torch and off; flashOn tracks the mode this button last set.
					if(!flashOn){

						Camera.Parameters params = mCamera.getParameters();
						params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						mCamera.setParameters(params);
						iv_flash.setImageResource(R.drawable.ic_camera_flash_on);
						flashOn = true;
					}else{
						Camera.Parameters params = mCamera.getParameters();
						params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						mCamera.setParameters(params);
						iv_flash.setImageResource(R.drawable.ic_camera_flash_off);
						flashOn = false;
					}
				}
			});
			//Evento boton flash
			iv_flash.setOnTouchListener(new OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()){
					case MotionEvent.ACTION_DOWN://Presionado
						iv_flash.setBackgroundColor(Color.parseColor("#8050a2ff"));
						break;
					case MotionEvent.ACTION_UP://Soltado
						iv_flash.setBackgroundColor(Color.parseColor("#00ffffff"));
						break;
					case MotionEvent.ACTION_CANCEL://Cancelado
						iv_flash.setBackgroundColor(Color.parseColor("#00ffffff"));
						break;
					}
					return false;
				}
			});
		}else{
			iv_flash = (ImageView) findViewById(R.id.button_camera_flash);
			iv_flash.setVisibility(View.GONE);
		}
		//modo foco
		if(hasFocusVideoContinous){
			iv_focus.setVisibility(View.VISIBLE);
			iv_focus_auto.setVisibility(View.VISIBLE);
			Camera.Parameters params = mCamera.getParameters();
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			try {
				mCamera.setParameters(params);
			} catch (Exception e) {
			}
			iv_focus.setImageResource(R.drawable.ic_focus_auto);
			iv_focus_auto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Camera.Parameters params = mCamera.getParameters();
					params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
					mCamera.setParameters(params);
					iv_focus.setImageResource(R.drawable.ic_focus_auto);
					ll_items_focus.setVisibility(View.GONE);

					// finally commit changes: 
					SharedPreferences.Editor editor = pref.edit();
					// The choice is saved under focus_mode, and focusModeOptions reapplies it on
					// resume.
					editor.putString("focus_mode", "focus_video_continuos");
					editor.commit();
				}
			});
			Log.i("ITEMS","FocusVideoContinuos");
		}else if(hasFocusModeAuto){
			Camera.Parameters params = mCamera.getParameters();
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			mCamera.setParameters(params);
			iv_focus_auto.setVisibility(View.GONE);
		}else{
			iv_focus.setVisibility(View.GONE);
			iv_focus_auto.setVisibility(View.GONE);
		}
		//Infinito
		if(hasInfiniteFocus){
			Log.i("ITEMS","FocusInfinite");
			iv_focus_infinite.setVisibility(View.VISIBLE);
			iv_focus.setVisibility(View.VISIBLE);
			iv_focus_infinite.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Camera.Parameters params = mCamera.getParameters();
					params.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
					try {
						mCamera.setParameters(params);
					} catch (Exception e) {
					}
					iv_focus.setImageResource(R.drawable.ic_focus_infinity);
					ll_items_focus.setVisibility(View.GONE);

					// finally commit changes: 
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("focus_mode", "focus_infinity");
					editor.commit();
				}
			});
		}else{
			iv_focus_infinite.setVisibility(View.GONE);
			// The focus button stays visible without infinity focus as long as continuous focus is
			// available.
			if(!hasFocusVideoContinous){
				iv_focus.setVisibility(View.GONE);
			}
		}
		//Zoom
		if(hasZoom){
			ll_items_zoom.setVisibility(View.VISIBLE);
			params = mCamera.getParameters();

			// maxZoom comes from this parameters object, which every zoom button keeps reusing.
			maxZoom= params.getMaxZoom();

			iv_zoom_minus.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Log.i("ZOOM","zoom +");
					// Steps down by 4 and clamps at 0; for example actZoom 2 becomes -2 and is set
					// to 0.
					if(actZoom>0){
						actZoom = actZoom-4;
						if(actZoom<0){
							params.setZoom(0);
							mCamera.setParameters(params);
							actZoom = 0;
						}else{
							params.setZoom(actZoom);
							mCamera.setParameters(params);
						}	
					}
				}
			});
			iv_zoom_minus.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View v) {
					// A long press jumps straight to zoom 0; the plus button's long press jumps to
					// maxZoom.
					params.setZoom(0);
					mCamera.setParameters(params);
					actZoom = 0;
					return true;
				}
			});
			//Evento boton zoom menos
			iv_zoom_minus.setOnTouchListener(new OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()){
					case MotionEvent.ACTION_DOWN://Presionado
						iv_zoom_minus.setImageResource(R.drawable.ic_zoom_minus_clicked);
						break;
					case MotionEvent.ACTION_UP://Soltado
						iv_zoom_minus.setImageResource(R.drawable.ic_zoom_minus);
						break;
					case MotionEvent.ACTION_CANCEL://Cancelado
						iv_zoom_minus.setImageResource(R.drawable.ic_zoom_minus);
						break;
					}
					return false;
				}
			});
			//zoom mas
			iv_zoom_plus.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Log.i("ZOOM","zoom +");
					// Steps up by 4 and clamps at maxZoom; for example, with maxZoom 30, 28
					// becomes 32 and is set to 30.
					if(actZoom>=0){
						actZoom = actZoom+4;
						if(actZoom>maxZoom){
							params.setZoom(maxZoom);
							try {
								mCamera.setParameters(params);
							} catch (Exception e) {}
							actZoom = maxZoom;
						}else{
							try {
								params.setZoom(actZoom);
								mCamera.setParameters(params);
							} catch (Exception e) {}

						}	
					}
				}
			});
			iv_zoom_plus.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View v) {
					params.setZoom(maxZoom);
					mCamera.setParameters(params);
					actZoom = maxZoom;
					return true;
				}
			});
			//Evento boton zoom mas
			iv_zoom_plus.setOnTouchListener(new OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()){
					case MotionEvent.ACTION_DOWN://Presionado
						iv_zoom_plus.setImageResource(R.drawable.ic_zoom_plus_clicked);
						break;
					case MotionEvent.ACTION_UP://Soltado
						iv_zoom_plus.setImageResource(R.drawable.ic_zoom_plus);
						break;
					case MotionEvent.ACTION_CANCEL://Cancelado
						iv_zoom_plus.setImageResource(R.drawable.ic_zoom_plus);
						break;
					}
					return false;
				}
			});
		}else{
			ll_items_zoom.setVisibility(View.GONE);
		}
		//Valor de la exposicion
		try {
			setExposure();
		} catch (Exception e) {
		}
		//color balance
		setWhiteBalanceDialog();
		//Fnalizar el proceso de assign id
		itemsHasChecked = true;

	}

	//Prevencion de doble clic en el REC y PAUSE
	public void noClick(){
		// Disables record and pause for 2000 ms, greying them on each tick, then re-enables them
		// and clears their backgrounds.
		iv_pause.setClickable(false);
		iv_record.setClickable(false);
		CountDownTimer count_down = new CountDownTimer(2000, 1000) {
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

	//Enfoque de la camara
	private class AutoFocusCallBackImpl implements Camera.AutoFocusCallback{

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// Runs whether or not focus succeeded; clearing cameraFocusing lets the preview tap
			// and the record tasks request focus again.
			iv_anim_focus.setVisibility(View.GONE);
			Log.i(TAG, "Inside autofocus callback. autofocused=" + success);
			cameraFocusing=false;
		}

	}

	//Enfoque de la camara
	public void setCameraFocus(){
		// Errors from autoFocus are swallowed; a 5 s timer hides the focus animation even if the
		// callback does not arrive.
		try {
			AutoFocusCallBackImpl autoFocusCallBack = new AutoFocusCallBackImpl();
			mCamera.autoFocus(autoFocusCallBack);
		} catch (Exception e) {}

		CountDownTimer count_down = new CountDownTimer(5000, 1000) {
			public void onTick(long millisUntilFinished) {}
			public void onFinish() {
				if(iv_anim_focus.getVisibility()==View.VISIBLE){
					iv_anim_focus.setVisibility(View.GONE);
				}
			}
		}.start();

		Log.i("autoFocus", "autoFocusCallBack");
	}

	//Cargar la informacion de la camra
	public void loadItmsInfo(){
		// Opens the information panel on its first tab; each tab button sets the title to its own
		// label and the body to the matching text. Tapping the body opens a web page only for the
		// info and about titles. The checkbox stores load_info_onresume, which getOptionsSaved
		// reads to decide whether to open this panel on resume.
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

		tv_info_msg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tv_info_tit.getText().toString().equalsIgnoreCase(getResources().getString(R.string.info_text_info))){
					Uri uriUrl = Uri.parse("https://download.example/videocamera.apk");
					Intent iDonate = new Intent(Intent.ACTION_VIEW, uriUrl);
					startActivity(iDonate); 
				}else if(tv_info_tit.getText().toString().equalsIgnoreCase(getResources().getString(R.string.info_text_abou))){
					Uri uriUrl = Uri.parse("http://info.example/android");
					Intent iDonate = new Intent(Intent.ACTION_VIEW, uriUrl);
					startActivity(iDonate); 
				}
			}
		});

		tv_info_btn_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_info_tit.setText(tv_info_btn_info.getText().toString());
				tv_info_msg.setText(sh.getMessageInfo(tv_info_btn_info.getText().toString()));
			}
		});

		tv_info_btn_news.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_info_tit.setText(tv_info_btn_news.getText().toString());
				tv_info_msg.setText(sh.getMessageInfo(tv_info_btn_news.getText().toString()));
			}
		});

		tv_info_btn_func.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_info_tit.setText(tv_info_btn_func.getText().toString());
				tv_info_msg.setText(sh.getMessageInfo(tv_info_btn_func.getText().toString()));
			}
		});

		tv_info_btn_abou.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_info_tit.setText(tv_info_btn_abou.getText().toString());
				tv_info_msg.setText(sh.getMessageInfo(tv_info_btn_abou.getText().toString()));
			}
		});

		tv_info_btn_feat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_info_tit.setText(tv_info_btn_feat.getText().toString());
				tv_info_msg.setText(sh.getMessageInfo(tv_info_btn_feat.getText().toString()));
			}
		});

		ch_info_load.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked = ch_info_load.isChecked();
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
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

	//Eventos de los botones de exposicion
	public void setExposure(){
		// The five exposure buttons are wired only when the range spans both signs. The half steps
		// use integer division toward zero, so maxExp 3 and minExp -3 give 1 and -1, and 12 and
		// -12 give 6 and -6.
		if(maxExp>0&&minExp<0){
			final int expMax2 = maxExp;
			final int expMax1 = maxExp/2;
			final int expMin1 = minExp/2;
			final int expMin2 = minExp;

			iv_exp_p2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Camera.Parameters params = mCamera.getParameters();
					params.setExposureCompensation(expMax2);
					mCamera.setParameters(params);
					iv_balanced.setImageResource(R.drawable.ic_num_plus_2);
				}
			});

			iv_exp_p1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Camera.Parameters params = mCamera.getParameters();
					params.setExposureCompensation(expMax1);
					mCamera.setParameters(params);
					iv_balanced.setImageResource(R.drawable.ic_num_plus_1);
				}
			});

			iv_exp_0.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Camera.Parameters params = mCamera.getParameters();
					params.setExposureCompensation(0);
					mCamera.setParameters(params);
					iv_balanced.setImageResource(R.drawable.ic_num_0);
				}
			});

			iv_exp_m1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Camera.Parameters params = mCamera.getParameters();
					params.setExposureCompensation(expMin1);
					mCamera.setParameters(params);
					iv_balanced.setImageResource(R.drawable.ic_num_minus_1);
				}
			});

			iv_exp_m2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Camera.Parameters params = mCamera.getParameters();
					params.setExposureCompensation(expMin2);
					mCamera.setParameters(params);
					iv_balanced.setImageResource(R.drawable.ic_num_minus_2);
				}
			});
		}
	}

	//Evento boton white balance
	public void setWhiteBalanceDialog(){
		// Each tap builds a new white balance dialog for whatever camera mCamera holds at that
		// moment.
		iv_white_balance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				whiteBalanceSet();
			}
		});
	}

	//Dialog para el balance de blancos
	public void whiteBalanceSet(){
		CameraItemsOnPhone itm = new CameraItemsOnPhone(this, mCamera);
		itm.dialogWhiteBalance().show();
	}

	//Verificar si el servicio MergeVideo esta Activo
	private boolean isServiceMergeVideoActive() {
		// Matches running services by serviceMergeVideo's class name.
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceMergeVideo.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/*BroadCastReceiver(Progress, Time, Message)*/
	//Barra de progreso del merge
	public class ProgressReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// On PROGRESO it updates the bar, the counters and the state text. On FIN it sets
			// playFile to the name received, moves that file with copyFileToDefaultFolder and
			// unregisters this receiver.
			if(intent.getAction().equals("com.galdaren.intent.action.PROGRESO")){
				ll_items_info_merge.setVisibility(View.VISIBLE);
				total= intent.getIntExtra("total", 0);
				unidos= intent.getIntExtra("unidos", 0);
				prog = intent.getIntExtra("progreso", 0);
				stado = intent.getStringExtra("state");
				nomArchFinal = intent.getStringExtra("nombre");

				Drawable customDrawable = getResources().getDrawable(R.drawable.custom_progressbar);   
				progressBar.setProgressDrawable(customDrawable);//seteamos nuestro drawable que editamos al gusto
				if(progressBar.getVisibility()==View.GONE){progressBar.setVisibility(View.VISIBLE);}//hacemos visible el Progress porque de inicio estan invisible
				progressBar.setProgress(prog);

				tv_info_merge_info.setText(stado);
			}
			else if(intent.getAction().equals("com.galdaren.intent.action.FIN")){			
				progressBar.setProgress(100);
				playFile = intent.getStringExtra("nombre");
				stado = intent.getStringExtra("state");
				tv_info_merge_info.setText(stado);
				copyFileToDefaultFolder();
				
				Log.i("playFile",playFile);

				try {
					unregisterReceiver(rcv);
				} catch (Exception e) {
				}

				CountDownTimer count_down = new CountDownTimer(5000, 1000) {
					public void onTick(long millisUntilFinished) {}
					public void onFinish() {
						// After 5 s the panel hides, unless the copy started meanwhile still
						// reports its copying state; this keeps the copy's messages visible.
						if(!getResources().getString(R.string.copy_text_state_coping).equalsIgnoreCase(stado_copy)) {
							ll_items_info_merge.setVisibility(View.GONE);
						}
						progressBar.setVisibility(View.GONE);
					}
				}.start();
			}
		}
	}

	//Barra de progreso del copy
	public class ProgressReceiverCopy extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The finished extra defaults to false on progress and to true on FIN. FIN also
			// carries output_file, which playVisibility and the play button use.
			if(intent.getAction().equals("com.galdaren.intent.copy.action.PROGRESO")){
				if(ll_items_info_merge.getVisibility()==View.GONE) {
					ll_items_info_merge.setVisibility(View.VISIBLE);
				}
				stado_copy = intent.getStringExtra("state");
				copy_finished = intent.getBooleanExtra("finished",false);
				tv_info_merge_info.setText(stado_copy);
				playVisibility();
			}
			else if(intent.getAction().equals("com.galdaren.intent.copy.action.FIN")){
				stado_copy = intent.getStringExtra("state");
				copy_finished = intent.getBooleanExtra("finished",true);
				output_file = intent.getStringExtra("output_file");
				tv_info_merge_info.setText(stado_copy);
				playVisibility();
				CountDownTimer count_down = new CountDownTimer(5000, 1000) {
					public void onTick(long millisUntilFinished) {}
					public void onFinish() {
						ll_items_info_merge.setVisibility(View.GONE);
					}
				}.start();

				try {
					// Unregisters itself; copyFileToDefaultFolder registers a new receiver for
					// each copy.
					unregisterReceiver(rcv_copy);
				} catch (Exception e) {
				}
			}
		}
	}

	//Acciones al Ejecutar la CAMARA
	public void cameraActions(){
		// An id of -1 means no camera of that kind. With a back camera, camera_back is set and the
		// switch button shows only if a front one exists too. A front-only device sets
		// camera_front, which onResume uses to switch to MainActivityFront.
		camera_back=false;
		camera_front=false;
		CameraBackFront cBF = new CameraBackFront(this,getApplicationContext());
		if(cBF.getBackCameraId()!=-1){
			camera_back=true;
			if(cBF.getFrontCameraId()!=-1){
				camera_front=true;
				iv_camera_location.setVisibility(View.VISIBLE);
			}else{
				iv_camera_location.setVisibility(View.GONE);
			}
		}else if(cBF.getFrontCameraId()!=-1){
			camera_front=true;
			iv_camera_location.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {	
		// An open take is stopped and merged first. Both receivers are unregistered, ignoring the
		// error when one is not registered. The recorder is released before the camera because
		// releaseMediaRecorder locks mCamera.
		super.onPause(); 
		//ON PAUSE
		//limpiar el servicio y la variable
		try {
			resetParametersOnPause();
		} catch (Exception e) {
		}
		//DES-REGISTRAR LOS SERVICIOS SECUNDARIOS
		try {
			unregisterReceiver(rcv);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(rcv_copy);
		} catch (Exception e) {
		}

		releaseMediaRecorder();       // liberar el media recorder 
		releaseCamera();              // liberar la camara

		hcmi.soundCameraON(mCamera);
	}

	private void releaseMediaRecorder(){
		// Nulls the field afterwards, so later calls, such as from onPause after a stop, do
		// nothing.
		if (mMediaRecorder != null) {
			mMediaRecorder.reset();   // clear recorder configuration
			mMediaRecorder.release(); // release the recorder object
			mMediaRecorder = null;
			mCamera.lock();           // lock camera for later use
		}
	}

	private void releaseCamera(){
		// Records first whether the torch is on into flashONpause, so prepareVideoRecorder and
		// onResume can relight it. With no camera the check throws and the flag keeps its old
		// value. The preview is removed as its holder's callback before the camera is released.
		try {
			flashStatus = Camera.Parameters.FLASH_MODE_TORCH;
			if(mCamera.getParameters().getFlashMode().contains(flashStatus)){
				Log.i("Lol", flashStatus);
				flashONpause = true;
			}else{
				flashONpause = false;
			}
		} catch (Exception e) {
		}

		if (mCamera != null){
			mPreview.getHolder().removeCallback(mPreview);
			mCamera.release();        // release the camera for other applications
			mCamera = null;
			Log.d("onPause", "Camera Released!");
		}
	}

	public void getOptionsSaved(){
		// Resets mergeOnFinish, opens the information panel when load_info_onresume is true (its
		// default), and reapplies the saved focus mode; errors in each step are swallowed.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		mergeOnFinish = false;
		String focusMode = pref.getString("focus_mode", "");
		load_info = pref.getBoolean("load_info_onresume", true);
		
		ch_info_load.setChecked(load_info);
		
		try {
			if(load_info){
				loadItmsInfo();
			}
		} catch (Exception e) {
		}
		
		this.focusMode = focusMode;
		Log.i("focus_mode",focusMode);
		try {
			focusModeOptions();
		} catch (Exception e) {
		}
	}

	//Seleccion del focus mode
	public void focusModeOptions(){
		// An empty or unknown value leaves the focus mode unchanged. On the first resume
		// checkCameraItems runs after this, so setCameraItems can then apply continuous-video
		// focus.
		if(focusMode.equalsIgnoreCase("focus_video_continuos")){
			Camera.Parameters params = mCamera.getParameters();
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			mCamera.setParameters(params);
			iv_focus.setImageResource(R.drawable.ic_focus_auto);
		}
		else if(focusMode.equalsIgnoreCase("focus_infinity")){
			Camera.Parameters params = mCamera.getParameters();
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
			mCamera.setParameters(params);
			iv_focus.setImageResource(R.drawable.ic_focus_infinity);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Proceeds only with a back camera: it resets the flags, reopens camera and preview,
		// resizes them, resets the UI, relights the torch and probes features once. A front-only
		// device switches to MainActivityFront instead.
		cameraActions();
		if(camera_back){
			//reiniciar los estados de grabacion
			isRecording = false;
			hasPaused = false;
			// Removes the earlier CameraPreview before reloadCamera adds one for the new camera.
			preview.removeAllViews();
			reloadCamera();
			videoRatio();
			resetParametersOnResume();
			// flashONpause was set by releaseCamera when the activity last paused.
			if(flashONpause && mCamera != null){
				Log.v("flashOn","true");
				Camera.Parameters params = mCamera.getParameters();
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				mCamera.setParameters(params);
				iv_flash.setImageResource(R.drawable.ic_camera_flash_on);
				flashOn = true;
			}
			if(!itemsHasChecked){
				checkCameraItems();
			}
		}
		else if(camera_front){
			finish();
			Intent i = new Intent(MainActivity.this,MainActivityFront.class);
			startActivity(i);				
		}

		hcmi.soundCameraOFF(mCamera);
	}
	
	@Override
	public void onBackPressed(){
		// The first back press closes the information panel; otherwise the recorder and camera are
		// released before finishing.
		if(ll_items_info.getVisibility()==View.VISIBLE){
			ll_items_info.setVisibility(View.GONE);
		}else{
			releaseMediaRecorder();
			releaseCamera();
			this.finish();
		}
	}

	//Resetear los parametros al recuperando el foco
	@SuppressLint("NewApi")
	public void resetParametersOnResume(){

		// Returns every panel and button to the idle layout, reopens the clip list if clips
		// remain, then applies the saved options.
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
		sv_items.setVisibility(View.GONE);
		try {
			getItemsListOnResume();
		} catch (Exception e) {
		}
		getOptionsSaved();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	//Limpiar los parametros al pausar
	public void resetParametersOnPause(){
		// A running clip is stopped, then a running or paused take goes to mergeVideo; when idle,
		// nothing happens.
		if (isRecording) {
			mMediaRecorder.stop();
			releaseMediaRecorder();
			mCamera.lock();
			isRecording = false;
			hasPaused = false;
			mergeVideo();
		} else if(hasPaused){
			isRecording = false;
			hasPaused = false;
			mergeVideo();
		}
	}

}
