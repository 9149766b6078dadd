/*
 * Keeps one list of DownloadTask objects, which every public method reads or changes while holding
 * the manager's lock. Starting a task puts a Worker thread into mWorkers. The worker streams into
 * the file and reports through post, which queues a Runnable on the main looper; the Runnable
 * updates the task, saves the list on every event except progress, and calls the listener
 * registered for that task object. Pause, stop and delete only set the worker's cancel mode and
 * drop its connection; the worker then removes itself from mWorkers and posts the matching event.
 */
package com.norveren.tv.room.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads game packages over HTTP, one thread per running task. A paused, stopped or failed task
 * continues from the end of its partial file with an HTTP Range request. The tasks are kept in the
 * manager's own preferences, so they come back after a restart. Listener calls arrive on the main
 * thread; onDownloadProgress's third argument is the speed in KB/s.
 */
public class DownloadTaskManager {

	/** Folder new tasks are saved in; AppDetailActivity switches it to internal storage when short of space. */
	public static String DEFAULT_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/TEA/download/";

	/**
	 * Preferences file whose single key, tasks, holds the JSON array that save writes.
	 */
	private static final String PREFS = "download_tasks";
	/**
	 * Progress is posted at most once per 500 ms, which also sets the window over which speed is
	 * measured.
	 */
	private static final int PROGRESS_INTERVAL_MS = 500;
	private static final int CANCEL_NONE = 0, CANCEL_PAUSE = 1, CANCEL_STOP = 2;

	private static DownloadTaskManager instance;

	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final List<DownloadTask> mTasks = new ArrayList<DownloadTask>();
	/**
	 * Keyed by the task object, which uses identity equality, so a listener is found only through
	 * the same instance that was registered; each task has one listener.
	 */
	private final Map<DownloadTask, DownloadListener> mListeners = new HashMap<DownloadTask, DownloadListener>();
	/**
	 * A task has an entry only while its thread runs; startWorker uses this to refuse a second
	 * thread.
	 */
	private final Map<DownloadTask, Worker> mWorkers = new HashMap<DownloadTask, Worker>();

	private DownloadTaskManager(Context context) {
		mContext = context;
		load();
	}

	public static synchronized DownloadTaskManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadTaskManager(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized List<DownloadTask> getAllDownloadTask() {
		return new ArrayList<DownloadTask>(mTasks);
	}

	public synchronized List<DownloadTask> getDownloadTaskByTaskType(int taskType) {
		List<DownloadTask> list = new ArrayList<DownloadTask>();
		for (DownloadTask task : mTasks) {
			if (task.getTaskType() == taskType) {
				list.add(task);
			}
		}
		return list;
	}

	public synchronized void registerListener(DownloadTask task, DownloadListener listener) {
		mListeners.put(task, listener);
	}

	public synchronized void removeListener(DownloadTask task) {
		mListeners.remove(task);
	}

	/** Adds the task and downloads it into DEFAULT_FILE_PATH. */
	public synchronized void startDownload(DownloadTask task) {
		// DEFAULT_FILE_PATH is read now and stored in the task, so changing it later leaves
		// existing tasks where they are.
		if (task.getFilePath() == null) {
			task.setFilePath(DEFAULT_FILE_PATH);
		}
		if (task.getFileName() == null || task.getFileName().length() == 0) {
			task.setFileName(Uri.parse(task.getUrl()).getLastPathSegment());
		}
		// contains compares objects, so a new DownloadTask for a URL that is already listed counts
		// as new, and its partial file is discarded.
		if (!mTasks.contains(task)) {
			// a file left at this place belongs to no task: start from the first byte
			fileOf(task).delete();
			mTasks.add(task);
		}
		// The state is saved as INITIALIZE before the thread starts, so if the process dies
		// mid-download, the task reloads as PAUSE.
		task.setDownloadState(DownloadState.INITIALIZE);
		save();
		// If a worker already runs for this task, nothing new starts, though the state was still
		// reset above.
		startWorker(task);
	}

	/** Goes on from the end of the partial file. */
	public synchronized void continueDownload(DownloadTask task) {
		// Neither adds nor saves the task, so the task should already be listed, from load or
		// startDownload.
		startWorker(task);
	}

	/** Ends the transfer, keeping the partial file; reports onDownloadPause. */
	public synchronized void pauseDownload(DownloadTask task) {
		cancel(task, CANCEL_PAUSE);
	}

	/** Ends the transfer, keeping the partial file; reports onDownloadStop. */
	public synchronized void stopDownload(DownloadTask task) {
		cancel(task, CANCEL_STOP);
	}

	/** Stops the task if it runs and forgets it; its file stays. */
	public synchronized void deleteDownloadTask(DownloadTask task) {
		// The worker keeps running until it notices the cancel; its later STOP event still updates
		// the task object, but the listener is gone and save no longer includes the task.
		Worker worker = mWorkers.get(task);
		if (worker != null) {
			worker.cancel(CANCEL_STOP);
		}
		mTasks.remove(task);
		mListeners.remove(task);
		save();
	}

	/** Deletes the task's file and forgets the task. */
	public synchronized void deleteDownloadTaskFile(DownloadTask task) {
		Worker worker = mWorkers.get(task);
		if (worker != null) {
			// Set before cancelling, so the worker deletes the file again after closing it,
			// covering anything it writes or recreates after the delete below.
			worker.deleteFile = true;
			worker.cancel(CANCEL_STOP);
		}
		if (task.getFilePath() != null) {
			fileOf(task).delete();
		}
		mTasks.remove(task);
		mListeners.remove(task);
		save();
	}

	private void startWorker(DownloadTask task) {
		if (mWorkers.containsKey(task)) {
			return;
		}
		Worker worker = new Worker(task);
		mWorkers.put(task, worker);
		worker.start();
	}

	private void cancel(DownloadTask task, int how) {
		Worker worker = mWorkers.get(task);
		if (worker != null) {
			worker.cancel(how);
		} else {
			// nothing runs: report at once
			post(task, how == CANCEL_PAUSE ? Event.PAUSE : Event.STOP, task.getFinishedSize(), 0, 0, null);
		}
	}

	private static File fileOf(DownloadTask task) {
		return new File(task.getFilePath(), task.getFileName());
	}

	private enum Event {
		START, PROGRESS, PAUSE, STOP, FAIL, FINISH
	}

	/** Updates the task and calls its listener on the main thread. */
	private void post(final DownloadTask task, final Event event, final int finished, final int total,
			final int speed, final String path) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				DownloadListener listener;
				synchronized (DownloadTaskManager.this) {
					switch (event) {
					case START:
						task.setDownloadState(DownloadState.INITIALIZE);
						break;
					case PROGRESS:
						task.setDownloadState(DownloadState.DOWNLOADING);
						task.setFinishedSize(finished);
						task.setTotalSize(total);
						// The product is taken in long: 30,000,000 of 60,000,000 bytes gives
						// 3,000,000,000 / 60,000,000 = 50, where an int would overflow once
						// finished passes about 21 MB.
						task.setPercent(total > 0 ? (int) (finished * 100L / total) : 0);
						task.setSpeed(speed);
						break;
					case PAUSE:
					case STOP:
						// A pause reported for an idle, finished task must not undo FINISHED.
						if (task.getDownloadState() != DownloadState.FINISHED) {
							task.setDownloadState(DownloadState.PAUSE);
							task.setFinishedSize(finished);
						}
						task.setSpeed(0);
						break;
					case FAIL:
						task.setDownloadState(DownloadState.FAILED);
						task.setFinishedSize(finished);
						task.setSpeed(0);
						break;
					case FINISH:
						task.setDownloadState(DownloadState.FINISHED);
						task.setFinishedSize(finished);
						task.setTotalSize(total);
						task.setPercent(100);
						task.setSpeed(0);
						break;
					}
					// Progress is not saved, which spares the preferences a write every 500 ms;
					// load recovers the size from the file length instead.
					if (event != Event.PROGRESS) {
						save();
					}
					// The listener is fetched under the lock but called outside it, so a slow
					// listener does not block worker threads waiting for the lock.
					listener = mListeners.get(task);
				}
				if (listener == null) {
					return;
				}
				switch (event) {
				case START:
					listener.onDownloadStart();
					break;
				case PROGRESS:
					listener.onDownloadProgress(finished, total, speed);
					break;
				case PAUSE:
					listener.onDownloadPause();
					break;
				case STOP:
					listener.onDownloadStop();
					break;
				case FAIL:
					listener.onDownloadFail();
					break;
				case FINISH:
					listener.onDownloadFinish(path);
					break;
				}
			}
		});
	}

	private class Worker extends Thread {
		private final DownloadTask task;
		private volatile int cancelled = CANCEL_NONE;
		volatile boolean deleteFile;
		private volatile HttpURLConnection conn;

		Worker(DownloadTask task) {
			super("download " + task.getFileName());
			this.task = task;
		}

		void cancel(int how) {
			cancelled = how;
			// The flag is set before the disconnect, so when the blocked read throws, the catch
			// already sees a cancel, not a failure.
			HttpURLConnection c = conn;
			if (c != null) {
				// unblocks a read waiting on the network
				c.disconnect();
			}
		}

		@Override
		public void run() {
			post(task, Event.START, 0, 0, 0, null);
			File file = fileOf(task);
			RandomAccessFile out = null;
			Event result;
			// The resume point is the size already on disk: a 3,000,000-byte file asks for
			// bytes=3000000-.
			long start = file.exists() ? file.length() : 0;
			int finished = (int) start;
			int total = 0;
			try {
				file.getParentFile().mkdirs();
				conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				if (start > 0) {
					conn.setRequestProperty("Range", "bytes=" + start + "-");
				}
				int code = conn.getResponseCode();
				int length = conn.getContentLength();
				if (code == HttpURLConnection.HTTP_PARTIAL) {
					// On 206, the total is the resume point plus the remaining length, e.g.
					// 3,000,000 + 7,000,000 = 10,000,000; an unknown length gives -1.
					total = length < 0 ? -1 : (int) start + length;
				} else if (code == HttpURLConnection.HTTP_OK) {
					// On 200, the server ignored the range and sends the whole file, so writing
					// restarts at byte 0.
					start = 0;
					total = length;
				} else {
					// Any other status, such as 416 when the range lies past the end, ends the
					// task as FAIL.
					throw new IOException("HTTP " + code + " for " + task.getUrl());
				}
				finished = (int) start;
				InputStream in = conn.getInputStream();
				// A cancel that arrives during connect stops the worker here, before the file is
				// opened or truncated.
				if (cancelled == CANCEL_NONE) {
					out = new RandomAccessFile(file, "rw");
					// Cuts the file to the resume point, which empties it after a 200 reply.
					out.setLength(start);
					out.seek(start);
					post(task, Event.PROGRESS, finished, Math.max(total, 0), 0, null);
					byte[] buf = new byte[8192];
					long last = System.currentTimeMillis();
					int lastFinished = finished;
					int n;
					while (cancelled == CANCEL_NONE && (n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						finished += n;
						long now = System.currentTimeMillis();
						if (now - last >= PROGRESS_INTERVAL_MS) {
							// Speed counts the bytes since the last report, in KB per second:
							// 1,048,576 bytes in 500 ms gives 1,048,576,000 / 1024 / 500 = 2048.
							int speed = (int) ((finished - lastFinished) * 1000L / 1024 / (now - last));
							post(task, Event.PROGRESS, finished, Math.max(total, 0), speed, null);
							last = now;
							lastFinished = finished;
						}
					}
				}
				if (cancelled != CANCEL_NONE) {
					result = null;
				} else if (total >= 0 && finished < total) {
					throw new IOException("connection closed at " + finished + " of " + total);
				} else {
					// With an unknown total (-1), the end of the stream counts as finished, and
					// the total becomes the bytes held.
					total = finished;
					result = Event.FINISH;
				}
			} catch (Exception e) {
				// An exception while cancelled, such as the read failing after the disconnect, is
				// not treated as a failure.
				result = cancelled != CANCEL_NONE ? null : Event.FAIL;
				if (result != null) {
					e.printStackTrace();
				}
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException ignored) {
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			// Holding the lock, removal and reporting cannot interleave with cancel or
			// startWorker; a cancel that landed before this block, even after the last byte,
			// reports PAUSE or STOP instead of FINISH.
			synchronized (DownloadTaskManager.this) {
				mWorkers.remove(task);
				if (cancelled != CANCEL_NONE) {
					result = cancelled == CANCEL_PAUSE ? Event.PAUSE : Event.STOP;
				}
				if (deleteFile) {
					file.delete();
				}
				post(task, result, finished, total, 0, file.getPath());
			}
		}
	}

	/**
	 * Writes every listed task; percent and speed are not stored, so they come back as 0.
	 */
	private void save() {
		JSONArray array = new JSONArray();
		try {
			for (DownloadTask task : mTasks) {
				JSONObject o = new JSONObject();
				o.put("url", task.getUrl());
				o.put("filePath", task.getFilePath());
				o.put("fileName", task.getFileName());
				o.put("title", task.getTitle());
				o.put("thumbnail", task.getThumbnail());
				o.put("packagename", task.getPackagename());
				o.put("state", task.getDownloadState().name());
				o.put("finishedSize", task.getFinishedSize());
				o.put("totalSize", task.getTotalSize());
				o.put("taskType", task.getTaskType());
				array.put(o);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		prefs().edit().putString("tasks", array.toString()).apply();
	}

	private void load() {
		try {
			JSONArray array = new JSONArray(prefs().getString("tasks", "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// url, state, totalSize and taskType are required; a missing or invalid value
				// throws, and because the catch is outside the loop, the rest of the array is
				// skipped.
				DownloadTask task = new DownloadTask(o.getString("url"), o.optString("filePath", null),
						o.optString("fileName", null), o.optString("title", null), o.optString("thumbnail", null),
						o.optString("packagename", null));
				DownloadState state = DownloadState.valueOf(o.getString("state"));
				task.setTotalSize(o.getInt("totalSize"));
				task.setTaskType(o.getInt("taskType"));
				if (state == DownloadState.FINISHED) {
					task.setFinishedSize(o.getInt("finishedSize"));
				} else {
					// the process ended while it ran: what is on disk is what was fetched
					task.setFinishedSize((int) fileOf(task).length());
					// FAILED stays FAILED and every other unfinished state becomes PAUSE, e.g. a
					// DOWNLOADING task with 4,000,000 bytes on disk loads as PAUSE at 4,000,000.
					if (state != DownloadState.FAILED) {
						state = DownloadState.PAUSE;
					}
				}
				task.setDownloadState(state);
				mTasks.add(task);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
