/*
 * Process-wide singleton that records measurement events in a local store and uploads them in JSON
 * batches over HTTP. init must run first: it sets the Context, builds the Wi-Fi checker, and
 * creates or refreshes the stored phone record. setStatus(true) turns on both recording and
 * uploading. Each statisticalPoint call stores a row and then calls integrationData. That method
 * uploads on Wi-Fi, when no request is outstanding, and only if a full batch of 50 is waiting or
 * 24 hours have passed since the last completed upload. Each successful response deletes the rows
 * it sent and chains the next batch.
 */
package com.ellelor.communication.base.statistical;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ellelor.communication.base.statistical.dao.StatisticalDao;
import com.google.gson.Gson;
import com.ellelor.communication.base.statistical.model.ResponseModel;
import com.ellelor.communication.base.statistical.model.StatisticalModel;
import com.ellelor.communication.base.statistical.model.UploadData;
import com.ellelor.communication.utils.Log;
import com.ellelor.communication.utils.OkHttpClientManager;
import com.ellelor.communication.utils.WifiAdmin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StatisticalManager {
	private static final String TAG = "StatisticalData";
	private static final String URL = "https://dev.usage-service.example/api/sdkusage/create";
	/**
	 * Upload interval in milliseconds: 24*60*60*1000 = 86,400,000.
	 */
	private static final long UPLOAD_TIME = 24 * 60 * 60 * 1000;

	private String mCurrentPackage;
	private static StatisticalManager mInstance;
	private WifiAdmin mWifiAdmin;
	private Context mContext;
	/**
	 * isUploading is set before the request thread starts and cleared once a response arrives, so
	 * integrationData skips while a request is pending.
	 */
	private boolean isNeeded = false, isUploading;

	public static StatisticalManager getInstance() {
		if (null == mInstance) {
			synchronized (StatisticalManager.class) {
				if (null == mInstance) {
					mInstance = new StatisticalManager();
				}
			}
		}
		return mInstance;
	}

	public String getCurrentPackage() {
		return mCurrentPackage;
	}

	/**
	 * When non-null, StatisticalDao uses this as the app id in place of the Context package name.
	 */
	public void setCurrentPackage(String currentPackage) {
		this.mCurrentPackage = currentPackage;
		Log.i(TAG, "StatisticalManager setPackage() " + mCurrentPackage);
	}

	public void setStatus(boolean isopen) {
		isNeeded = isopen;
		Log.i(TAG, "StatisticalManager  setStatus() " + isNeeded);
	}

	/**
	 * Required before statisticalPoint or integrationData, because checkUploadTime and the Wi-Fi
	 * check rely on mContext and mWifiAdmin.
	 */
	public void init(Context con) {
		mContext = con;
		mWifiAdmin = new WifiAdmin(con);
		StatisticalDao.isUpdateInfo(mContext);
	}

	/**
	 * The query is capped at 50 rows, so this is true exactly when a full batch is pending.
	 */
	private boolean checkDataSize() {
		List<UploadData> datas = StatisticalDao.queryFiftyUploadData();
		if (datas.size() >= 50) {
			return true;
		} else {
			return false;
		}
	}

	private boolean checkUploadTime() {
		SharedPreferences preferences = mContext.getSharedPreferences("statistical_data", Context.MODE_PRIVATE);
		// With no stored time the default 0 makes the elapsed value the whole current epoch time,
		// far above 86,400,000, so the first check passes.
		long lastTime = preferences.getLong("upload_time", 0);
		long currentTime = System.currentTimeMillis();
		if ((currentTime - lastTime) >= UPLOAD_TIME) {
			return true;
		}
		return false;
	}

	public void integrationData() {
		List<UploadData> datas;
		// Either condition triggers an upload; for example, 3 pending rows with the last upload 25
		// hours ago still go out.
		if (checkDataSize() || checkUploadTime()) {
			if (mWifiAdmin.isWifiConnected() && !isUploading) {
				datas = StatisticalDao.queryFiftyUploadData();
				uploadData(datas);
			}
		}

	}

	/**
	 * The JSON is built on the calling thread, and only the POST and its response handling run on
	 * the new thread.
	 */
	private void uploadData(List<UploadData> datas) {
		if (!isNeeded) {
			return;
		}
		isUploading = true;
		StatisticalModel model = StatisticalDao.queryStatisticalModel();
		model.setUploadData(datas);
		Gson gson = new Gson();
		final String info = gson.toJson(model);
		Log.i(TAG, "--上传的---info-------" + info);

		// Kept so the callback deletes exactly the rows that were serialized, not whatever is
		// pending later.
		final List<UploadData> dataList = datas;
		new Thread() {
			@Override
			public void run() {
				OkHttpClientManager.getInstance().postJson(URL, info, new OkHttpClientManager.HttpCallback() {
					@Override
					public void onSuccess(String string) {
						try {
							ResponseModel data = gson.fromJson(string, ResponseModel.class);
							isUploading = false;
							// Only code 100 with message "success" removes the rows; any other
							// reply leaves them for a later trigger.
							if (data.getCode() == 100 && TextUtils.equals(data.getMessage(), "success")) {
								StatisticalDao.deleteUploadData(dataList);
								// keep uploading in batches until nothing is left, then record the upload time
								List<UploadData> list = StatisticalDao.queryFiftyUploadData();
								// Each pass sends at most 50 rows; with 120 pending this sends 50,
								// 50 and 20, and only then writes the upload time.
								if (list.size() > 0) {
									uploadData(list);
								} else {
									SharedPreferences preferences = mContext.getSharedPreferences("statistical_data",
											Context.MODE_PRIVATE);
									preferences.edit().putLong("upload_time", System.currentTimeMillis()).apply();
									Log.i(TAG, "StatisticalManager  update post time :" + System.currentTimeMillis());
								}
							}
						} catch (Exception e) {

						}

					}

				});
			}

		}.start();
	}

	/**
	 * Synchronized so the duplicate check and the insert for concurrent points run one at a time.
	 * A null or empty time means now. Otherwise the time must match "yyyy-MM-dd HH:mm:ss" and is
	 * read in the default time zone. On a ParseException the stack trace is printed and no row is
	 * stored.
	 */
	public synchronized void statisticalPoint(int measureType, String time, String model, String mac) {
		if (!isNeeded) {
			return;
		}
		try {
			long timeLong = System.currentTimeMillis();
			if (!TextUtils.isEmpty(time)) {
				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				Date date = formatter.parse(time);
				calendar.setTime(date);
				timeLong = calendar.getTimeInMillis();
			}
			StatisticalDao.insertUploadData(measureType, timeLong, model, mac);
			integrationData();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
