package com.ellelor.communication.base.statistical.dao;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ellelor.communication.base.statistical.StatisticalManager;
import com.ellelor.communication.base.statistical.litepal.crud.DataSupport;
import com.ellelor.communication.base.statistical.model.PhoneInfo;
import com.ellelor.communication.base.statistical.model.StatisticalModel;
import com.ellelor.communication.base.statistical.model.UploadData;
import com.ellelor.communication.discovery.DeviceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers over the DataSupport store, which holds one StatisticalModel (platform and app
 * id) with a linked PhoneInfo, plus pending UploadData rows linked to that model. Queries find the
 * phone and upload rows through the parent id "1", so they expect the single model row to have id
 * 1. isUpdateInfo is the entry point used at init: it creates the model and phone records the
 * first time, or else rewrites whichever fields changed. The manager then inserts rows, reads
 * batches of at most 50 and deletes the batches it sent.
 */
public class StatisticalDao {
	private static final String TAG = "StatisticalDao";

	/**
	 * Fills the phone record from the device uuid, the default locale and Build values. The model
	 * gets platform 1 and the current package, falling back to the Context package name when none
	 * is set.
	 */
	private static void insertPhoneInfo(Context mContext) {
		PhoneInfo info = new PhoneInfo();
		info.setPhoneId(DeviceManager.getInstance().getDeviceUuidInfo().getUuid());
		info.setLan(Locale.getDefault().getLanguage());
		info.setRegion(Locale.getDefault().getCountry());
		info.setModel(Build.MODEL);
		info.setOs_ver(Build.VERSION.RELEASE);
		info.save();

		StatisticalModel model = new StatisticalModel();
		model.setPlatform(1);
		model.setAppId(StatisticalManager.getInstance().getCurrentPackage() == null ? mContext.getPackageName()
				: StatisticalManager.getInstance().getCurrentPackage());
		model.setPhoneInfo(info);
		model.save();
	}

	/**
	 * Compares the stored app id and phone fields with the current values. Fresh objects receive
	 * only the values that differ, and update(1) applies them to row 1. Returns true if at least
	 * one value differed.
	 */
	private static boolean UpdatePhoneInfo(Context mContext, StatisticalModel model) {
		boolean isUpdate = false;
		StatisticalModel statusModel = new StatisticalModel();
		String statisticalName;
		if (StatisticalManager.getInstance().getCurrentPackage() == null) {
			statisticalName = mContext.getPackageName();
		} else {
			statisticalName = StatisticalManager.getInstance().getCurrentPackage();
		}
		if (!TextUtils.equals(model.getAppId(), statisticalName)) {
			isUpdate = true;
			statusModel
					.setAppId(StatisticalManager.getInstance().getCurrentPackage() == null
							? mContext.getPackageName() : StatisticalManager.getInstance().getCurrentPackage());
		}

		PhoneInfo infoMode = new PhoneInfo();
		// Expects a PhoneInfo linked to model 1; an empty result makes get(0) throw
		// IndexOutOfBoundsException.
		PhoneInfo info = DataSupport.where("statisticalmodel_id = ?", "1").find(PhoneInfo.class).get(0);

		if (!TextUtils.equals(info.getPhoneId(), DeviceManager.getInstance().getDeviceUuidInfo().getUuid())) {
			infoMode.setPhoneId(DeviceManager.getInstance().getDeviceUuidInfo().getUuid());
			isUpdate = true;
		}
		if (!TextUtils.equals(info.getLan(), Locale.getDefault().getLanguage())) {
			infoMode.setLan(Locale.getDefault().getLanguage());
			isUpdate = true;
		}
		if (!TextUtils.equals(info.getRegion(), Locale.getDefault().getCountry())) {
			infoMode.setRegion(Locale.getDefault().getCountry());
			isUpdate = true;
		}
		if (!TextUtils.equals(info.getModel(), Build.MODEL)) {
			infoMode.setModel(Build.MODEL);
			isUpdate = true;
		}
		if (!TextUtils.equals(info.getOs_ver(), Build.VERSION.RELEASE)) {
			infoMode.setOs_ver(Build.VERSION.RELEASE);
			isUpdate = true;
		}

		infoMode.update(1);
		statusModel.setPhoneInfo(infoMode);
		statusModel.update(1);

		return isUpdate;
	}

	public static void insertUploadData(int measureType, long time, String model, String mac) {
		// Duplicate check by timestamp: if model 1 already has a row with this measureTime,
		// nothing is stored, so two calls with the same time keep one row. The limit only caps the
		// lookup.
		List<UploadData> datas = DataSupport.where("statisticalmodel_id = ? and measureTime = ?", "1", time + "").limit(50).find(UploadData.class);
		if (datas == null || datas.size() == 0) {
			UploadData data = new UploadData();
			data.setMeasureType(measureType);
			data.setMeasureTime(time);
			data.setModel(model);
			data.setMac(mac);

			// Links the new row to the first stored model.
			StatisticalModel statisticalModel = DataSupport.findFirst(StatisticalModel.class);
			data.setStatisticalModel(statisticalModel);
			data.save();
		}

	}

	/**
	 * Returns an empty model when none is stored and null on any exception, for example when no
	 * phone row exists.
	 */
	public static StatisticalModel queryStatisticalModel() {
		try {
			StatisticalModel model = DataSupport.findFirst(StatisticalModel.class);
			if (model == null) {
				return new StatisticalModel();
			}
			PhoneInfo info = DataSupport.where("statisticalmodel_id = ?", "1").find(PhoneInfo.class).get(0);
			model.setPhoneInfo(info);
			return model;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns at most 50 rows, and an empty list rather than null when no model exists or the
	 * query fails.
	 */
	public static List<UploadData> queryFiftyUploadData() {
		try {
			StatisticalModel model = DataSupport.findFirst(StatisticalModel.class);
			if (model == null) {
				return new ArrayList<>();
			}
			return DataSupport.where("statisticalmodel_id = ?", "1").limit(50).find(UploadData.class);
		} catch (Exception e) {
			return new ArrayList<>();
		}
	}

	/**
	 * Entries whose isSaved is false are skipped, so only stored rows are deleted.
	 */
	public static void deleteUploadData(List<UploadData> dataList) {
		for (int i = 0; i < dataList.size(); i++) {
			UploadData data = dataList.get(i);
			if (data.isSaved()) {
				data.delete();
			}

		}
	}

	/**
	 * Returns true when the records were just created or when any stored value was changed.
	 */
	public static boolean isUpdateInfo(Context mContext) {
		StatisticalModel mModel = DataSupport.findFirst(StatisticalModel.class);
		if (mModel == null) {
			insertPhoneInfo(mContext);
			return true;
		} else {
			return UpdatePhoneInfo(mContext, mModel);
		}
	}

}
