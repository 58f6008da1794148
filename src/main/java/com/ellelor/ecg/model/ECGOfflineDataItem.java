/*
 * Builds one list row from a metadata entry and exposes it as observable fields for binding. It
 * parses the start and finish strings, formats them for display and splits the span into hours,
 * minutes and seconds. It then reads the first 16 bytes of the recording's detail file under the
 * app's ECGUSB folder and decodes four big-endian ints into fastest, slowest and average heart
 * rate and beat count. isChecked is the selection flag that the controller toggles and reads when
 * uploading.
 */
package com.ellelor.ecg.model;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class ECGOfflineDataItem {

    private static final String TAG = "ECGOfflineDataItem";
    /**
     * Parses the 14-digit year-to-second strings carried in the metadata.
     */
    private static final SimpleDateFormat ORIGIN_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * The embedded newline puts date and time on separate lines in the view.
     */
    private static final SimpleDateFormat DISPLAY_FORMAT = new SimpleDateFormat("MM/dd/yyyy\nHH:mm:ss");

    public ObservableField<String> startTime = new ObservableField<>();
    public ObservableField<String> endTime = new ObservableField<>();
    public ObservableField<String> durationH = new ObservableField<>();
    public ObservableField<String> durationM = new ObservableField<>();
    public ObservableField<String> durationS = new ObservableField<>();

    public ObservableField<String> hearBeats = new ObservableField<>();
    public ObservableField<String> fastedHR = new ObservableField<>();
    public ObservableField<String> slowestHR = new ObservableField<>();
    public ObservableField<String> averageHR = new ObservableField<>();
    public ObservableBoolean isChecked = new ObservableBoolean(true); // checked by default

    public ECGOfflineData.DataBean data; //meta data from app
    public Date startDate;
    public Date endDate;

    public ECGOfflineDataItem(ECGOfflineData.DataBean data, Context context) {
        try {
            this.data = data;
            // A ParseException here jumps to the outer catch, so the display, duration and
            // heart-rate fields stay unset and no file is read.
            startDate = ORIGIN_FORMAT.parse(this.data.offline_data_start_time);
            endDate = ORIGIN_FORMAT.parse(this.data.offline_data_finish_time);

            this.startTime.set(DISPLAY_FORMAT.format(startDate));
            this.endTime.set(DISPLAY_FORMAT.format(endDate));

            // Whole seconds; for example, 3725 s gives 1 h, (125 / 60) = 2 m and 5 s.
            long duration = (endDate.getTime() - startDate.getTime()) / 1000;
            durationH.set(String.valueOf(duration / 3600));
            durationM.set(String.valueOf((duration % 3600) / 60));
            durationS.set(String.valueOf(duration % 60));

            String fileName = data.offline_data_file_name;
            File f = new File(context.getFilesDir().getAbsolutePath() + File.separator + "ECGUSB", "ECGDetail_ECGSDK_" + fileName + ".txt");

            File folder = new File(context.getFilesDir().getAbsolutePath() + File.separator + "ECGUSB");
            if (folder.exists()) {
                Log.d(TAG, "folder contains: " + Arrays.toString(folder.list()));
            }
            // The new array is all zeros, so a missing file, a failed read or a short read leaves
            // the affected values at 0.
            byte[] array = new byte[4 * 4]; // four 4-byte ints
            if (f.exists()) {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(f);
                    // A single read may return fewer than 16 bytes; unread positions keep their
                    // zero.
                    inputStream.read(array);
                    Log.d(TAG, "array = " + Arrays.toString(array));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                Log.e(TAG, "File not exist: " + f);
            }
            // Offsets 0, 4, 8 and 12 hold fastest, slowest and average heart rate, then beat
            // count.
            fastedHR.set(String.valueOf(getIntFromBytes(array, 0)));
            slowestHR.set(String.valueOf(getIntFromBytes(array, 4)));
            averageHR.set(String.valueOf(getIntFromBytes(array, 8)));
            hearBeats.set(String.valueOf(getIntFromBytes(array, 12)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    // big-endian int from four bytes
    private int getIntFromBytes(byte[] array, int startPosition) {
        // Example: bytes 00 00 01 02 give 256 + 2 = 258; a first byte of 128 or more overflows int
        // and yields a negative value.
        return ((array[startPosition] & 0xFF) * 256 * 256 * 256) + ((array[startPosition + 1] & 0xFF) * 256 * 256) + ((array[startPosition + 2] & 0xFF) * 256) + (array[startPosition + 3] & 0xFF);
    }

}
