/*
 * Drives the audiobook player screen: it binds to AudioService in onResume, requests the
 * recording's playlist through DataController, and mirrors the service's playback state on a seek
 * bar, duration labels and a track list. The service's playlist, currentSource and currentTrack
 * are the shared state, so most methods here need the service to be connected before they run.
 * Progress is redrawn by progressRunnable, which scheduleProgressUpdate posts on the handler and
 * stopProgressUpdates removes. Playlist results arrive through write as a StateWriter, and
 * DownloadManager jobs copy each track into a per-book folder whose path can be handed to the
 * package named in tinyPlayerPackage.
 */
package audiobooks.search.ui.activites;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import audiobooks.search.AudioBooks;
import audiobooks.search.R;
import audiobooks.search.adapters.PlaylistAdapter;
import audiobooks.search.data.DataController;
import audiobooks.search.data.FinishOnBack;
import audiobooks.search.data.FinishOnClick;
import audiobooks.search.data.NetworkChecker;
import audiobooks.search.data.SavePartTask;
import audiobooks.search.data.ViewRecordingTask;
import audiobooks.search.history.HistoryDbHelper;
import audiobooks.search.image.LocalePrefs;
import audiobooks.search.image.Utils;
import audiobooks.search.model.AppInfo;
import audiobooks.search.model.Track;
import audiobooks.search.model.writer.ModeSet;
import audiobooks.search.model.writer.StateWriter;
import audiobooks.search.model.writer.WriterState;
import audiobooks.search.playlist.PlaylistProvider;
import audiobooks.search.services.AudioService;
import audiobooks.search.promo.DismissClickListener;
import audiobooks.search.ui.fragments.UpgradeDialogFragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.e_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PlayerActivity extends SherlockFragmentActivity implements
SeekBar.OnSeekBarChangeListener, StateWriter {
	protected String logTag = "PlayerActivity";
	com.google.android.gms.ads.j interstitialAd;
	/** Пакет плеер */
	String tinyPlayerPackage = "tiny.player";
	/** Дескриптор */
	Handler handler = new Handler();
	/** Кнопка проигрывания */
	ImageButton playButton;
	/** Задержка в милесекундах */
	int repeatDelay = 5000;
	/** Интервал обновления прогресса */
	long progressUpdateInterval = 100;
	/** Обновление плейбара */
	SeekBar progressBar;
	/** Текущая позиция */
	TextView currentDurationLabel;
	/** Полная позиция */
	TextView totalDurationLabel;
	/** Текстовое поле заголовка */
	TextView recordLabel;
	/** Текстовое поле таймера */
	TextView timerLabel;
	/**
	 * Set each time the timer-setting dialog is built in onOptionsItemSelected.
	 */
	Dialog timerDialog;
	
	
	TextView attentionText;
	/** Сервис аудио */
	AudioService audioService;
	/** Флаг сервиса */
	Boolean serviceBound;
	/** Хранилище истории */
	HistoryDbHelper recordStorage;
	/** Запись */
	AppInfo record;
	/** Фильтр для сообщения сервиса */
	private IntentFilter serviceFilter;
	/** Флаг запуска трека */
	boolean trackStarted = false;
	/** Флаг запуска из уведомления */
	boolean fromNotification = false;
	/** Список записей */
	ListView recordsListView;
	/** флаг состояния сети */
	private boolean waitingForNetwork = false;
	/**
	 * Cleared in write when the feedback result arrives.
	 */
	boolean playbackStarted;
	/** Сообщение о наборе треков */
	TextView messageText;
	/** Список идентификаторов загрузок */
	List<Long> downloadIds = new ArrayList<Long>();
	/** Менеджер загрузок */
	DownloadManager downloadManager;
	/**
	 * Its icon is switched by updateDownloadButtons between the active and inactive play images.
	 */
	private ImageView tinyPlayerOpenButton;
	private ImageView tinyPlayerDownloadButton;
	/**
	 * Created once in onCreate and reused each time the problem item is chosen; its buttons get
	 * fresh listeners on every showing.
	 */
	Dialog feedbackDialog;
	
	/** Обновление прогресса */
	private Runnable progressRunnable = new PeriodicRefreshRunnable(this);

	/** Флаг пустоты плейлиста */
	boolean playlistEmpty = false;


	/**
	 * Обновляет буфер плейбара
	 */
	static void updateBufferProgress(PlayerActivity activity) {
		// The buffer value is set unchanged as secondary progress, while primary progress is the
		// percentage from updateProgress; getMaxSeekPosition treats the same buffer value as a
		// percentage too.
		activity.progressBar.setSecondaryProgress(activity.audioService.getBuffer());
	}

	/**
	 * Показывает диалог указанного типа
	 */
	static void showPlayerDialog(PlayerActivity activity, int type) {
		UpgradeDialogFragment dialog = new UpgradeDialogFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		// Only type 2 gets a reference back to this activity, wrapped in ActivityHolder; other
		// types are shown without it.
		if (type == 2) {
			dialog.playerRef = new ActivityHolder(activity);
		}
		dialog.setArguments(args);
		dialog.show(activity.getSupportFragmentManager(), "tpd1");
	}

	/**
	 * Открывает папку книги в плеере
	 */
	static boolean openInTinyPlayer(PlayerActivity activity, String folderPath) {
		boolean opened;
		// Returns false without launching when the package is absent, leaving the caller to react.
		if (!activity.isTinyPlayerInstalled()) {
			opened = false;
		} else {
			Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.tinyPlayerPackage);
			// NEW_TASK starts the player in its own task, and CLEAR_TOP drops activities above it
			// if it is already running.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The book folder path travels as the FOLDER_PATH extra for the launched player to
			// open.
			launchIntent.putExtra("FOLDER_PATH", folderPath);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			activity.startActivity(launchIntent);
			opened = true;
		}
		return opened;
	}

	/**
	 * Спрашивает подтверждение удаления книги
	 */
	static void showDeleteDialog(PlayerActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.delete_this_audiobook));
		builder.setPositiveButton(android.R.string.yes, new ConfirmDialogListener(activity));
		builder.setNegativeButton(android.R.string.cancel, new DismissDialogListener(activity));
		builder.create().show();
	}
	
	/**
	 * Обновляет UI для текущего рекорда
	 */
	final void populateRecordList() {
		// The adapter wraps the service's playlist list itself, so that list must be assigned
		// first, as write does before calling this.
		final PlaylistAdapter playlistAdapter = new PlaylistAdapter(this, audioService.playlist);
		// Attaching the adapter is posted through runOnUiThread; the item click listener receives
		// the same adapter instance.
		runOnUiThread(new PlaylistAdapterRunnable(this, playlistAdapter));
		recordsListView.setOnItemClickListener(new PlaylistItemClickListener(this, playlistAdapter));
	}

	private void showTrackInList(final Integer position) {
		runOnUiThread(new PlaylistSelectionRunnable(this, position));
	    // The highlight is queued on the list view, so it runs after work already pending on its
	    // message queue, while selection goes through runOnUiThread.
	    recordsListView.post(new PlaylistHighlightRunnable(this, position));
	}
	
	/**
	 * Останавливает обновление прогресса
	 */
	final void stopProgressUpdates() {
		// Removes any progressRunnable still waiting in the handler queue; a run already in
		// progress is not interrupted.
		handler.removeCallbacks(progressRunnable);
	}

	/**
	 * Проверяет, скачана ли книга в папку
	 * @return
	 */
	final boolean isBookDownloaded() {
		// A book counts as downloaded only if its folder exists, holds at least as many entries as
		// the playlist has tracks, and each of 1.adbk through N.adbk is present, N being the
		// playlist size. Example: a 3-track playlist needs 1.adbk, 2.adbk and 3.adbk, and a folder
		// with three other files fails the loop.
		boolean result = false;
		if (getBookFolder().exists()) {
			File[] files = getBookFolder().listFiles();
			List<Track> tracks = audioService.playlist;
			// The count check rejects early; the loop still checks each name, because unrelated or
			// partial files could make the count match.
			if (files.length >= audioService.playlist.size()) {
				result = true;
				for (int i = 0; i < tracks.size(); i++) {
					File trackFile = new File(getBookFolder().getAbsolutePath() + "/" + (i + 1) +".adbk");
					if (!trackFile.exists()) {
						result = false;
					}
				}
			}
		}
		return result;
	}
	
	final void updateDownloadButtons() {
		// Skipped while no service is set, since isBookDownloaded reads its playlist and current
		// source.
		if (audioService != null) {
			// Below API 16 both buttons are hidden. Otherwise the download button shows delete
			// only when the book is downloaded and the player package installed, else download,
			// and the open button shows active play under the same two conditions.
			if (Build.VERSION.SDK_INT < 16) {
				tinyPlayerDownloadButton.setVisibility(View.GONE);
				tinyPlayerOpenButton.setVisibility(View.GONE);
			} else {
				tinyPlayerDownloadButton.setImageResource(isBookDownloaded() && isTinyPlayerInstalled() ? R.drawable.delete_active : R.drawable.download_active);
				tinyPlayerOpenButton.setImageResource(isTinyPlayerInstalled() && isBookDownloaded() ? R.drawable.play_active : R.drawable.play_inactive);
			}
		}
	}
	
	final boolean isTinyPlayerInstalled() {
		// Absence is only signalled by NameNotFoundException, so installed starts true and is
		// flipped in the catch.
		boolean installed = true;
		PackageManager pm = getPackageManager();
		try {
		   pm.getPackageInfo(tinyPlayerPackage, PackageManager.GET_ACTIVITIES);
		}
		catch (PackageManager.NameNotFoundException e) {
		   installed = false;
		}
		return installed;
	}
	
	static File getAudiobooksRoot() {
		// Uses the external storage directory whenever getExternalStorageState returns non-null,
		// otherwise the data directory; both roots end in /Audiobooks/.
		return Environment.getExternalStorageState() != null ? new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Audiobooks/") :
			new File(Environment.getDataDirectory().getAbsolutePath() + "/Audiobooks/");
	}
	
	final File getBookFolder() {
		// Each book gets a subfolder named by currentSource.marketUrl under the Audiobooks root.
		return new File(getAudiobooksRoot().getAbsolutePath() + "/" + audioService.currentSource.marketUrl);
	}
	
	public static void downloadBookFiles(PlayerActivity activity) {
	   	// Does nothing while the previous batch still has an unfinished download. Otherwise it
	   	// enqueues one request per track whose file is missing, naming the file by track.index +
	   	// 1, so index 0 becomes 1.adbk. Files already on disk are skipped, so a second call after
	   	// a partial download fetches only the rest.
	   	if (!activity.hasPendingDownloads()) {
		   // Replacing the list forgets earlier ids; hasPendingDownloads only queries the ids of
		   // this batch.
		   activity.downloadIds = new ArrayList<Long>();
		    List<Track> tracks = activity.audioService.playlist;
		    for (int i = 0; i < tracks.size(); i++) {
				Track track = tracks.get(i);
				int fileNumber = track.index + 1;
				String fileName = fileNumber + ".adbk";
					File bookFolder = new File(getAudiobooksRoot().getAbsolutePath() + "/" + activity.audioService.currentSource.marketUrl);
					File file = new File(bookFolder.getAbsolutePath() + "/" + fileName);
					boolean exists = file.exists();
					boolean downloadedPathExists = bookFolder.exists();
					if (!exists) {
						if (!downloadedPathExists) {
							// mkdirs also creates the Audiobooks root if it is absent.
							bookFolder.mkdirs();
						}
						Uri downloadUri = Uri.parse(track.url);
						Uri destinationUri = Uri.fromFile(file);
						DownloadManager.Request request = new DownloadManager.Request(downloadUri);
						request.setTitle(track.title);
						request.setDestinationUri(destinationUri);
						// The returned id is kept so hasPendingDownloads can query this batch's
						// status.
						long downloadId = activity.downloadManager.enqueue(request);
						activity.downloadIds.add(downloadId);
					}
		    }
       }
   }

	/**
	 * Обновляет плейбар и надписи длительности
	 */
	static void updateProgress(PlayerActivity activity) {
		// Skipped entirely while the service is loading, leaving the labels and bar as they were.
		if (!activity.audioService.isLoading()) {
			long totalDuration = activity.audioService.getDuration();
			long currentDuration = activity.audioService.getPosition();
			// A zero duration leaves the previous total label in place instead of showing 0:00.
			if (totalDuration != 0) {
				activity.totalDurationLabel.setText(Utils.formatDuration(totalDuration));
			}
			activity.currentDurationLabel.setText(Utils.formatDuration(currentDuration));
			double percentage = 0.0;
			// Both positions are truncated to whole seconds before the division, so the bar moves
			// in whole-percent steps. Example: 90,500 ms of 300,000 ms gives 90 of 300 seconds,
			// 30.0, and the bar is set to 30.
			long currentSeconds = (int) (currentDuration / 1000);
			long totalSeconds = (int) (totalDuration / 1000);
			// Under a second of known duration leaves the bar at 0.
			if (totalSeconds > 0) {
				percentage = ((double) currentSeconds / totalSeconds) * 100;
			}
			activity.progressBar.setProgress((int) percentage);
		}
	}
	
	public final void showInterstitialAd() {
		// Wrapped in runOnUiThread, so callers need not be on the UI thread.
		runOnUiThread(new ShowPlayerInterstitialRunnable(this));
	}
	
	/**
	 * Сервис подключения
	 */
	private ServiceConnection serviceConnection = new PlayerServiceConnection(this);
	
	/* (non-Javadoc)
	 * @see audiobooks.search.model.writer.StateWriter#write(audiobooks.search.model.writer.WriterState)
	 */
	@Override
	public final void write(WriterState args) {
		// value carries the payload string and mode the task that answered.
		final String result = (String) args.value;
		switch (args.mode) {
		// Feedback hands the result to the UI thread and clears playbackStarted.
		case ModeSet.FEEDBACK:
			runOnUiThread(new MessageSendResultRunnable(this, args, result));
			playbackStarted = false;
			break;
		case ModeSet.ITEMS:
			// The fetched playlist data. A null result, an empty parsed list or any parse exception
			// all leave playlistEmpty set. Only a nonempty list replaces the service playlist.
			playlistEmpty = false;
			if (result == null) {
				playlistEmpty = true;
			} else {
				DataController dc = DataController.getInstance();
				Integer id = audioService.currentSource.id;
				// Recording the view and saving to history happen as soon as any result arrives,
				// before parsing, so they occur even if the list turns out empty or fails to
				// parse.
				new Thread(new ViewRecordingTask(dc, id)).start();
				recordStorage.saveRecording(audioService.currentSource);
				try {
					PlaylistProvider provider = PlaylistProvider.getInstance(this);
					List<Track> playlist = provider.getParts(result, audioService.currentSource);
					if (playlist.size() > 0) {
						// The new list replaces the service's playlist before populateRecordList
						// builds an adapter over it.
						audioService.playlist = playlist;
						populateRecordList();
					} else {
						playlistEmpty = true;
						Map<String, String> details = new HashMap<String, String>();
						// The error report carries the recording id and a fixed message,
						// serialized as a JSON object string.
						details.put("recording_id", String.valueOf(audioService.currentSource.id));
						details.put("message", "Playlist is empty");
						DataController dc1 = DataController.getInstance();
						dc1.logError("PlayerActivity onDataReceived()", new JSONObject(details).toString());
					}

				} catch (Exception e) {
					e.printStackTrace();
					playlistEmpty= true;
				}
			}
			// This runs on every path of the fetch. Clearing waitingForNetwork lets the back key leave
			// the screen again.
			runOnUiThread(new HideProgressRunnable(this));
			waitingForNetwork = false;
			break;
		}
	}

	/**
	 * Выполняет установку, доработку и запуск нужного трека
	 */
	public final void playTrack(Track track) {
		// The proxy is stopped on every call, even when the checks below decide not to start the
		// track.
		audioService.stopProxy();
		// Starts only when no track is current or the URL differs, and stopped is false. This
		// method itself sets stopped, so a repeat call before it is cleared does nothing more than
		// stop the proxy.
		if ((audioService.currentTrack == null || !track.url.equals(audioService.currentTrack.url)) && !audioService.stopped) {
			// With no network nothing changes, not even the list selection.
			if (NetworkChecker.checkNetwork(this)) {
				showTrackInList(track.index);
				AudioBooks.getTracker().a(com.google.analytics.tracking.android.aq.a("UI", "touch", "playback", null).a());
				trackStarted = true;
				// The service is marked stopped and loading and given the new track before the
				// loader thread starts, so the isLoading checks in the seek handlers hold off
				// during the load.
				audioService.stopped = true;
				audioService.loading = true;
                audioService.currentTrack = track;
				playButton.setImageResource(R.drawable.btn_pause);
				// Трекаем проигывание
				DataController dc = DataController.getInstance();
				int recordingId = audioService.currentSource.id;
				int trackId = audioService.currentTrack.index;
				// Saving the listened part and loading the track run on separate background
				// threads; their order is not fixed.
				new Thread(new SavePartTask(dc, recordingId, trackId)).start();
				new Thread(new TrackLoadRunnable(this, track)).start();
			}
		}
	}

	/**
	 * Удаляет файл или папку со всем содержимым
	 */
	final void deleteRecursive(File file) {
		// Children are deleted first because File.delete fails on a non-empty directory; a plain
		// file goes straight to delete.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File child : files) {
				deleteRecursive(child);
			}
		}
		file.delete();
	}

	/**
	 * Проверяет, есть ли незавершённые загрузки
	 */
	final boolean hasPendingDownloads() {
		// Copies downloadIds into a long[] for a DownloadManager id filter; any row that is
		// neither failed nor successful makes the result true. An empty id list returns false
		// without querying.
		boolean pending;
		if (downloadIds.size() > 0) {
			DownloadManager.Query query = new DownloadManager.Query();
			long[] ids = new long[downloadIds.size()];
			Iterator<Long> iterator = downloadIds.iterator();
			int index = 0;
			while (iterator.hasNext()) {
				ids[index] = iterator.next();
				index++;
			}
			query.setFilterById(ids);
			Cursor cursor = downloadManager.query(query);
			int statusColumn = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
			pending = false;
			while (cursor.moveToNext()) {
				int status = cursor.getInt(statusColumn);
				if (status != DownloadManager.STATUS_FAILED && status != DownloadManager.STATUS_SUCCESSFUL) {
					pending = true;
				}
			}
			cursor.close();
		} else {
			pending = false;
		}
		return pending;
	}

	/**
	 * Запрашивает данные записи, если есть сеть
	 */
	public final void requestPlaylist() {
		NetworkChecker checker = NetworkChecker.getInstance();
		boolean connected;
		// Without network only the dialog is shown and no request is sent. waitingForNetwork is
		// set once the request starts and stays set until write handles the fetched items; the back
		// key is blocked meanwhile.
		if (NetworkChecker.isNetworkAvailable(this)) {
			connected = true;
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.attention));
			builder.setMessage(getString(R.string.error1));
			builder.setCancelable(true);
			builder.setNegativeButton(getString(android.R.string.ok), new FinishOnClick(checker, this));
			builder.setOnKeyListener(new FinishOnBack(checker, this));
			builder.show();
			connected = false;
		}
		if (connected) {
			DataController.getInstance().fetchItems(this, audioService.currentSource);
			waitingForNetwork = true;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved locale is applied before setContentView so the layout inflates with strings in
		// the chosen language.
		LocalePrefs.applySavedLocale(this);
		setContentView(R.layout.activity_player);
		AudioBooks.getTracker().a("&cd", getClass().getSimpleName());
		interstitialAd = new com.google.android.gms.ads.j(this);
		interstitialAd.a("ca-app-pub-0000000000000000/0000000000");
		interstitialAd.a(new AdClosedListener(this));
		e_2 adRequestBuilder = new e_2();
		com.google.android.gms.ads.d_2 adRequest = adRequestBuilder.a();
		interstitialAd.a(adRequest);
		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		recordStorage = new HistoryDbHelper(this);		
		playButton = (ImageButton) findViewById(R.id.btnPlay);
		final ImageButton forwardButton = (ImageButton) findViewById(R.id.btnForward);
		ImageButton backButton = (ImageButton) findViewById(R.id.btnBackward);
		ImageButton nextButton = (ImageButton) findViewById(R.id.btnNext);
		ImageButton previousButton = (ImageButton) findViewById(R.id.btnPrevious);
		recordLabel = (TextView) findViewById(R.id.recordLabel);
		progressBar = (SeekBar) findViewById(R.id.songProgressBar);
		currentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		totalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
		timerLabel = (TextView) findViewById(R.id.timerLabel);
		attentionText = (TextView) findViewById(R.id.attentionText);
		recordsListView = (ListView) findViewById(R.id.recordsListView);
		messageText = (TextView) findViewById(R.id.message);
		// The record and notification flag come from the launching intent; the flag defaults to
		// false.
		record = (AppInfo) getIntent().getSerializableExtra("record");
		fromNotification = getIntent().getBooleanExtra("notification", false);
		// Если стартовали не из уведомлений, то показываем окно.
		if (!fromNotification) {
			showInterstitialAd();
		} else {
			// From a notification the interstitial shows at most once per 300,000 ms: the time
			// stored under noti_interstial_repeat is checked and rewritten before showing.
			// Example: shown at T, reopening at T+200,000 ms skips it, at T+300,001 ms it shows
			// and stores the new time. A missing key reads as 0, so the first such open shows it.
			SharedPreferences preferences = getSharedPreferences("general", MODE_PRIVATE);
			long lastTime = preferences.getLong("noti_interstial_repeat", 0);
			if ((lastTime + 300000L) < System.currentTimeMillis()) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putLong("noti_interstial_repeat", System.currentTimeMillis());
				editor.apply();
				showInterstitialAd();
			}
		}
		
		// listeners
		progressBar.setOnSeekBarChangeListener(this);
		playButton.setOnClickListener(new PlayPauseClickListener(this));
		forwardButton.setOnClickListener(new SeekForwardClickListener(this));
		backButton.setOnClickListener(new SeekBackClickListener(this));
		nextButton.setOnClickListener(new NextTrackClickListener(this));
		previousButton.setOnClickListener(new PreviousTrackClickListener(this));
		feedbackDialog = new Dialog(this);
		// requestWindowFeature has to come before setContentView on the dialog.
		feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		feedbackDialog.setContentView(R.layout.dialog_feedback);
		
		// Инициализация сервиса и его прослушивателя
		serviceFilter = new IntentFilter();
	    // These are the service actions audioServiceReceiver handles; the filter is registered
	    // with it in onResume.
	    serviceFilter.addAction("AUDIOSERVICE_BIND");
	    serviceFilter.addAction("AUDIOSERVICE_REBIND");
	    serviceFilter.addAction("AUDIOSERVICE_ADD_CALLBACKS");
	    serviceFilter.addAction("AUDIOSERVICE_REMOVE_CALLBACKS");
	    serviceFilter.addAction("AUDIOSERVICE_UPDATE_INTERFACE");
	    serviceFilter.addAction("AUDIOSERVICE_UPDATE_BUFFER");
	    serviceFilter.addAction("AUDIOSERVICE_UPDATE_TIMER");
	    serviceFilter.addAction("AUDIOSERVICE_RELOAD_TRACKLIST");
	    
	    tinyPlayerOpenButton = (ImageView) findViewById(R.id.btn_tinyplayer_open);
	    tinyPlayerDownloadButton = (ImageView) findViewById(R.id.btn_tinyplayer_download);
	    
	    tinyPlayerOpenButton.setOnClickListener(new DownloadClickListener(this));
	    tinyPlayerDownloadButton.setOnClickListener(new DownloadStatusClickListener(this));
	    
	    downloadReceiver = new DownloadCompleteReceiver(this);
	    // Registration spans onCreate to onDestroy, so download completions are received even
	    // while the screen is paused.
	    registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	/** Принимает сообщения от сервиса */
	BroadcastReceiver audioServiceReceiver = new PlayerActionReceiver(this);
	/** Registered in onCreate, unregistered in onDestroy */
	private BroadcastReceiver downloadReceiver;

	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockActivity#onCreateOptionsMenu(com.actionbarsherlock.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// The action-bar progress spinner is hidden each time the menu is built.
		setSupportProgressBarIndeterminateVisibility(false);
		com.actionbarsherlock.view.MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.player, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(audioServiceReceiver);
		unregisterReceiver(downloadReceiver);
		stopProgressUpdates();
		// Unbinds only when onResume has bound the service, then clears the flag.
		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
		}
		
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override	    
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Если ожидаем ответа сети - не скрываем
				if (!waitingForNetwork) {
					// Opened from a notification, back starts MainActivity with from_notification
					// set and finishes this screen; the event still reaches the default handler
					// afterwards.
					if (fromNotification) {
						Intent i = new Intent(PlayerActivity.this, MainActivity.class);
						i.putExtra("from_notification", true);
						PlayerActivity.this.startActivity(i);
						finish();
					}
				} else {
					return true;
				}
				break;
			}
		}
		// Other keys, and back outside the waiting state, fall through to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockActivity#onOptionsItemSelected(com.actionbarsherlock.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_refresh:
        	// Needs the bound service; the list is hidden and the message shown as soon as the
        	// reload is requested.
        	if (audioService != null) {
        		audioService.requestReload();
        		messageText.setVisibility(View.VISIBLE);
        		recordsListView.setVisibility(View.GONE);
        	}
        	break;
        case R.id.menu_share:
        	// Отталкиваемся от названия
    		Intent sendIntent = new Intent();
    		sendIntent.setAction(Intent.ACTION_SEND);
    		sendIntent.setType("text/plain");
    		// The share text formats the current record label into the share_text string.
    		sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.share_text), recordLabel.getText()));
    		startActivity(Intent.createChooser(sendIntent, getString(R.string.app_name)));
    		AudioBooks.getTracker().a(com.google.analytics.tracking.android.aq.a("UI", "touch", "share", null).a());
    		break;
    	case R.id.menu_problem:
            // Создаем диалог ответа обратной связи

            // Получаем элементы диалога
            Button closeButton = (Button) feedbackDialog.findViewById(R.id.button_close);
            Button sendButton = (Button) feedbackDialog.findViewById(R.id.button_send);
    		final EditText inputText = (EditText) feedbackDialog.findViewById(R.id.dialog_input);
            // Слушаем нажатие на "Отмена"
            closeButton.setOnClickListener(new DismissClickListener(feedbackDialog));
            sendButton.setOnClickListener(new SendFeedbackClickListener(this, inputText));
            // The dialog can't be dismissed by back or an outside touch, only through its own
            // buttons.
            feedbackDialog.setCancelable(false);
            feedbackDialog.show();
            break;
        case R.id.menu_timer:
        	// Если проигрывание не начато
        	if (audioService == null || !audioService.isPlaying()) {
        		AlertDialog.Builder builder = new AlertDialog.Builder(PlayerActivity.this);
        		builder.setTitle(PlayerActivity.this.getString(R.string.attention));
        		builder.setMessage(getString(R.string.timer_start_playback))
            	.setCancelable(true)
            	.setNegativeButton(PlayerActivity.this.getString(R.string.close),
            			new CancelDialogListener(this));
        		AlertDialog alert = builder.create();
        		alert.show();
        	} else {
        		// Если таймер уже установлен - остановка
        		if (audioService.hasTimer()) {
        			AlertDialog.Builder builder = new AlertDialog.Builder(PlayerActivity.this);
        			builder.setTitle(PlayerActivity.this.getString(R.string.attention));
        			builder.setMessage(getString(R.string.timer_stop))
                	.setCancelable(true)
                	.setPositiveButton(getString(R.string.yes),
                			new StopTimerDialogListener(this))
                	.setNegativeButton(getString(R.string.no), new CancelDialogListener(this));
            		AlertDialog alert = builder.create();
            		alert.show();
        		} else {
            		// Показываем диалог установки таймера
                	AlertDialog.Builder builder = new AlertDialog.Builder(PlayerActivity.this);
                	SharedPreferences preferences = getSharedPreferences("general", MODE_PRIVATE);
                	// Надуваем разметку
                	LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layout = li.inflate(R.layout.dialog_timer,
                                                   (ViewGroup) findViewById(R.id.timer_root));
                    EditText minInput = (EditText) layout.findViewById(R.id.timer_minutes);
                    // Если есть установленный таймер - покажем
                    long timerMinutes = preferences.getLong("timer_minutes", 0);
    				if (timerMinutes != 0) {
    					minInput.setText(String.valueOf(timerMinutes));
    				}
                    layout.findViewById(R.id.timer_close).setOnClickListener(new TimerDialogCancelListener(this));
                    // The set listener receives the minutes field and the same preferences the
                    // prefill was read from.
                    layout.findViewById(R.id.timer_button_set).setOnClickListener(new TimerSetListener(this, minInput, preferences));
                    
                    builder.setView(layout);
        			timerDialog = builder.create();
                	timerDialog.show();
                	break;
        		}
        	}
        }
		// Returns false for every item, handled or not, and the superclass handler is not called.
		return false;	
	}

	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromTouch) {}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Runs before binding, so on the first resume audioService is still null and the buttons
		// keep their layout images.
		updateDownloadButtons();
		// Биндим сервис и регистрируем прослушиватель
		Intent bindIntent = new Intent(this, AudioService.class);
		// BIND_AUTO_CREATE starts the service if it is not running; binding completes
		// asynchronously, so the service is not yet reachable right after this call.
		bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		serviceBound = true;
		// Registered on each resume with the filter built in onCreate.
		registerReceiver(audioServiceReceiver, serviceFilter);
		AudioBooks.getTracker().a(com.google.analytics.tracking.android.aq.b().a());
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.adMobView);
		// The banner is added at the first start only; a later start keeps it.
		if (layout.getChildCount() > 0) {
			return;
		}
		com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
		adView.setAdSize(com.google.android.gms.ads.AdSize.a_3);
		adView.setAdUnitId(getString(R.string.ADMOB_UNITID_PLAYER));
		layout.addView(adView);
		e_2 adRequestBuilder = new e_2();
		
		com.google.android.gms.ads.d_2 adRequest = adRequestBuilder.a();
		adView.a(adRequest);
	}
	
	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Останавливаем прогресс, пока пользователь не отожмет
		if (trackStarted && !audioService.isLoading()) {
			stopProgressUpdates();
		}
	}

	/**
	 * Вычисляем доступную для перемотки позицию
	 * @return
	 */
	public final int getMaxSeekPosition() {
		// Utils.percentOf is given the buffer value and the total duration; onStopTrackingTouch
		// uses the result as the upper limit for a seek.
		int currentTotalDuration = audioService.getDuration();
		return Utils.percentOf(audioService.getBuffer(), currentTotalDuration);
	}
	
	/**
	 * Сбрасывает значения плейбара
	 */
	public final void resetProgress() {
		progressBar.setProgress(0);
		// Устанавливаем буфер
		progressBar.setSecondaryProgress(0);
		// Обновляем текстовые надписи длительности
		currentDurationLabel.setText("0:00");
		// The total label stays blank, not 0:00, until updateProgress sees a nonzero duration.
		totalDurationLabel.setText("");
	}
	
	/**
	 * Устанавливает следующий апдейт плейбара
	 */
	public final void scheduleProgressUpdate() {
		// Posts progressRunnable once after progressUpdateInterval milliseconds, 100 by default;
		// stopProgressUpdates removes it if still pending.
		handler.postDelayed(progressRunnable, progressUpdateInterval);
	}
	
	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (trackStarted && !audioService.isLoading()) {
			stopProgressUpdates();
			// The target is clamped to getMaxSeekPosition, so a drop past the buffered part seeks
			// to the buffered limit instead; e.g. dropping at 70% with 40% buffered seeks to the
			// 40% position.
			boolean seekErrorOccurred = false;
			try {
				// Перейдем на нужную позицию
				int totalDuration = audioService.getDuration();
				// Bar progress is turned back into a position with the same percentOf used for the
				// buffer limit, so both sides of the comparison share units.
				int currentPosition = Utils.percentOf(seekBar.getProgress(), totalDuration);
				int seekPosition = currentPosition > getMaxSeekPosition() ? getMaxSeekPosition() : currentPosition;
				audioService.seekTo(seekPosition);		
			} catch (Exception e) {
				e.printStackTrace();
				seekErrorOccurred = true;
			}
			
			// After a failed seek updates stay stopped, leaving the bar where the user dropped it.
			if (!seekErrorOccurred) {
				// Обновим плейбар, если нет ошибки
				scheduleProgressUpdate();
			}
		}
	}

}
