/*
 * Drives a USB-attached ECG recorder through a verification handshake, a device-info query and the
 * offline download of recordings, each stored on the device as a mark file (type 0x0b) and a data
 * file (type 0x0a). Every reply arrives through onDataReceived, which dispatches on the command
 * code and sends the next request, so a download runs as a chain: ask file info (0xB1/0xB2), fetch
 * file B then file A in batches of up to 100 packets counted at 2048 bytes (0xB3), delete the
 * recording on the device (0xB5), then on the status reply (0xB7) queue it and ask for the next
 * one. Queued recordings are processed on a worker thread that runs the ECGOffline filter, writes
 * XML and .dat result files into the ECGUSB folder and adds to a shared progress figure.
 * Completion is sent as DataListener JSON, after which resetState clears the per-session fields;
 * the busy flag keeps a second sync from starting while one runs.
 */
package com.ellelor.communication.instruction;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.base.callback.DataSink;
import com.ellelor.communication.base.ecg.ECGOffline;
import com.ellelor.communication.base.protocol.UsbCommProtocol;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ellelor.communication.remotelog.RemoteLogger;
import com.ellelor.communication.utils.AppUtils;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.FileUtils;
import com.ellelor.communication.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * ECG3设备(USB)控制命令集
 */
public class Ecg3UsbInstructionSet extends BaseCommand implements DataSink {

  /**
   * Android context, used for the files directory and for opening the serial-number
   * SharedPreferences.
   */
  private Context context = null;

  /**
   * Static, so one worker slot is shared by every instance in the process; startSync starts a new
   * thread only when this is null or no longer alive, and syncNextFile clears it when the queue
   * runs dry before the last recording has arrived.
   */
  private static Thread workerThread;

  /**
   * Guards workerThread together with the empty-queue checks in syncNextFile: a name offered
   * before startSync takes the lock is either seen by a worker still checking, or the worker has
   * already cleared the slot and startSync starts a new one.
   */
  private static final Object workerLock = new Object();

  /**
   * The ECGUSB folder under the app's files directory; every downloaded and generated file is read
   * from and written to it.
   */
  private File dataDir = null;

  // 设备MAC地址
  private String deviceMac = "";
  //用户ID
  private String userId = "";
  // 设备名称
  private String deviceName = "";
  // 鉴权回调函数
  private ChannelCallback authCallback = null;
  // 动作监听回调函数
  private DataListener actionReporter = null;
  //错误回调函数
  private AbstractResultListener errorNotifier = null;
  // 通讯协议
  private UsbCommProtocol commandSender;

  /**
   * Set from the first byte of the 0xB2 reply, non-zero meaning true; startSync uses it to choose
   * between asking for another recording and marking all data received.
   */
  private boolean fileAvailable = false;

  /**
   * Four-byte big-endian values from the 0xB2 reply; their difference scaled by 1024 is checked
   * against AppUtils.availMem() and seeds storageBytes.
   */
  private long totalMem = 0;
  private long leftMem = 0;

  /**
   * Byte width of each of the two length fields in the 0xB2 reply, read from data[10].
   */
  private int sizeFieldLength = 0;

  /**
   * File A and file B sizes in bytes for the current recording; the 0xB2 handler adds to them, so
   * askFileInfo zeros them before each request.
   */
  private long fileALength = 0;
  private long fileBLength = 0;

  /**
   * 设备是否忙碌标志
   */
  private boolean busy = false;

  /**
   * Timestamp string taken from the first packet of file B; it names both files of the recording
   * and is the key in fileProgressMap and the queues. askFileInfo leaves it alone, which startSync
   * relies on.
   */
  private String fileName = "";
  /**
   * Packet index at which the current batch of up to 100 packets starts.
   */
  private long transferOffset = 0;
  /**
   * Packet count of the file being downloaded, the ceiling of its length over 2048.
   */
  private long totalPackets = 0;
  /**
   * Used device storage in bytes, set once from the first 0xB2 reply and kept until resetState, so
   * every recording's progress share uses the same denominator.
   */
  private long storageBytes = 0;
  /**
   * One JSON object per processed recording, sent as the result list when the sync finishes.
   */
  private JSONArray offlineDataArray = null;

  /**
   * Set once the last recording has been downloaded; until then an empty queue only stops the
   * worker instead of finishing the sync.
   */
  private boolean allDataReceived = false;

  /**
   * 0x0b while file B (mark) downloads and 0x0a while file A (data) downloads; it selects the
   * output file name and which length sets the packet count.
   */
  private byte fileType = (byte) 0x0b;
  /**
   * Running percentage: each received packet adds perPacketProgress and each processed recording
   * adds its share from fileProgressMap.
   */
  private float syncProgress = 0f;

  /**
   * 4,098,048 bytes is the 4,096,000-byte flush threshold (2000 packets of 2048) plus 2048, so a
   * payload of up to 2048 bytes arriving just under the threshold still fits.
   */
  private byte[] dataBuffer = new byte[4098048];
  /**
   * Bytes held in dataBuffer that have not yet been written to the current file.
   */
  private int bufferLength = 0;
  /**
   * Packets received so far for the current file; each 0xB3 packet must carry exactly this index.
   */
  private long lastPacketIndex = 0;

  /**
   * Private timer for the delete (10 s) and format (120 s) cases, separate from the waits started
   * through BaseCommand's three-argument startTimeout.
   */
  private Timer timeoutTimer = null;
  private TimerTask timeoutTask = null;

  /**
   * Recording name to its share of total progress, (pages of A + pages of B) * perPacketProgress;
   * the worker adds this share once the recording is processed and skips names that are not here.
   */
  private LinkedHashMap<String, Float> fileProgressMap = new LinkedHashMap<String, Float>();
  /**
   * Recordings waiting for the worker; syncNextFile polls them one at a time.
   */
  private LinkedBlockingQueue<String> pendingFiles = new LinkedBlockingQueue<String>();
  /**
   * Every name queued in this session, checked only to refuse queuing the same recording twice.
   */
  private LinkedBlockingQueue<String> queuedFiles = new LinkedBlockingQueue<String>();

  /**
   * ECGOfflineInterface
   */
  private ECGOffline ecgOffline = null;
  /**
   * ECGUSB path with a trailing separator, reported as FilePath in every result record.
   */
  private String dataDirPath = "";

  /**
   * Names of downloaded recordings, saved as JSON under ECG_Cache_Name_List in the serial-number
   * preferences and reloaded on each 0xB7 status.
   */
  private List<String> cacheNameList = new ArrayList<String>();
  /**
   * Read from the 0xB0 reply; it names the preferences file ECG_Cache_<serial>.
   */
  private String serialNumber = "";
  Gson gson;
  /**
   * Created only after a 0xB0 reply; until then they are null and the cache name list is neither
   * loaded nor saved.
   */
  SharedPreferences cachePrefs;
  SharedPreferences.Editor cacheEditor;

  /**
   * Percentage credited per received packet; see the worked example in the 0xB2 handler.
   */
  private float perPacketProgress = 0f;

  /**
   * Page counts of files B and A, each the ceiling of its length over 2048.
   */
  long fileBPages = 0;
  long fileAPages = 0;

  /**
   * Last whole percentage sent; starts at -1 so that 0 is sent the first time.
   */
  private int lastReportedProgress = -1;


  /**
   * 构造函数
   *
   * @param name
   * @param authCallback
   * @param context
   * @param deviceMac
   * @param userId
   * @param action
   */
  public Ecg3UsbInstructionSet(String name, ChannelCallback authCallback, Context context,
                               String deviceMac, String userId,
                               AbstractResultListener errcb, DataListener action) {
    deviceName = name;
    this.authCallback = authCallback;
    // The protocol gets this instance as its data sink, which is how device replies reach
    // onDataReceived.
    this.commandSender = new UsbCommProtocol(authCallback, this);
    this.context = context;
    this.deviceMac = deviceMac;
    this.userId = userId;
    this.actionReporter = action;
    this.errorNotifier = errcb;
    this.ecgOffline = new ECGOffline();
    // Hands the shared pieces to BaseCommand before any command can be sent.
    init(this.actionReporter, this.deviceMac, this.userId, this.authCallback, this.commandSender, this.context);

    FileUtils.isFileExist(this.context.getFilesDir().getAbsolutePath()
        + File.separator + "ECGUSB");
    if (dataDir == null) {
      dataDir = new File(this.context.getFilesDir().getAbsolutePath() + File.separator
          + "ECGUSB");
    }
    // mkdir creates only the last level; its parent is the app's files directory.
    if (!dataDir.exists()) {
      dataDir.mkdir();
    }
    if (dataDirPath == null || dataDirPath.isEmpty()) {
      dataDirPath = this.context.getFilesDir().getAbsolutePath()
          + File.separator + "ECGUSB" + File.separator;
    }
    // Serializes cacheNameList for the preferences and parses it back on 0xB7.
    gson = new Gson();
  }

  /**
   * 获取设备厂家信息
   */
  public void getIdps() {
    Log.p("ECG3USBInsSet", Log.Level.INFO, "getIdps");
    // Two-byte request, 0xAB header and command 0xB0; BaseCommand's startTimeout is given 4000 and
    // the 0xB0 reply code.
    commandSender.sendBytes(deviceMac, new byte[] {
        (byte) 0xAB, (byte) 0xB0
    });
    startTimeout(CommandType.GetIDPS_Success.code, 4000, new int[] {
        CommandType.GetIDPS_Success.code
    });
  }

  /**
   * 同步离线数据
   */
  public void syncOfflineData() {
    // busy is set by askFileInfo and cleared by the 0xB7 status, the 10-second delete timer or
    // resetState, so a call in between is only logged.
    if (!busy) {
      askFileInfo();
    } else {
      Log.w("ECG3USBInsSet", "busy");
    }
  }

  public void notifyDisconnect() {
    // Does nothing when no channel callback was supplied.
    if (authCallback != null) {
      authCallback.disconnect(deviceMac);
    }
  }

  /**
   * One flag for the whole instance; the mac arguments of setSessionState and isSessionActive are
   * ignored.
   */
  private boolean sessionActive = false;

  /**
   * Upgrade-session hooks (see SessionCallback).
   */
  public void endSession() {
    sessionActive = false;
  }

  public void setSessionState(String mac, boolean active) {
    sessionActive = active;
  }

  public boolean isSessionActive(String mac) {
    return sessionActive;
  }

  // --------------------------------------------------------
  // Private
  // --------------------------------------------------------

  private enum CommandType {
    /**
     * Codes compared against command_val; 0xB1 and any code without a case fall to handleOtherData
     * in onDataReceived.
     */
    Unknown(0x00),
    // 安全认证
    Verification_Feedback(0xFB),
    Verification_Success(0xFD),
    Verification_Failed(0xFE),
    // 设备回复的命令
    GetIDPS_Success(0xB0),
    AskFileInfo_Success(0xB1),
    ReceiveFileInfo_Success(0xB2),
    ReceiveData(0xB3),
    ReceiveError(0xB4),
    DeleteFile_ACK(0xB5),
    Device_status(0xB7),
    Format_ACK(0xB8),
    /**
     * -1 lies outside the one-byte range of the other codes; toString prints it as
     * CRC_ERROR(0xFFFFFFFF).
     */
    CRC_ERROR(-1);

    int code;

    CommandType(int code) {
      this.code = code;
    }

    /**
     * Linear search over values(); an unmatched code gives Unknown, which reaches the default
     * branch.
     */
    static CommandType fromCode(int code) {
      for (CommandType cmd : values()) {
        if (cmd.code == code) {
          return cmd;
        }
      }
      return CommandType.Unknown;
    }

    @Override public String toString() {
      // ReceiveData, for example, prints as ReceiveData(0xB3).
      return String.format("%s(0x%02X)", name(), this.code);
    }
  }

  private float getFileProgress(String filename) {
    // Unboxes directly, so the name must be present; syncNextFile checks containsKey before the
    // download path reaches here.
    return fileProgressMap.get(filename).floatValue();
  }

  /**
   * Resets the counters for a new file and computes totalPackets by ceiling division over 2048:
   * fileBLength 5000 gives 2 remainder 904, so 3 packets. Any other type sets fileType but leaves
   * totalPackets unchanged.
   */
  private void prepareTransfer(byte fileType) {
    this.fileType = fileType;
    transferOffset = 0;
    bufferLength = 0;
    lastPacketIndex = 0;
    if (fileType == (byte) 0x0b) {
      if ((fileBLength % (8 * 256)) != 0)
        totalPackets = ((fileBLength) / (8 * 256)) + 1;
      else
        totalPackets = (fileBLength) / (8 * 256);
    } else if (fileType == (byte) 0x0a) {
      if ((fileALength % (8 * 256)) != 0)
        totalPackets = ((fileALength) / (8 * 256)) + 1;
      else
        totalPackets = (fileALength) / (8 * 256);
    }
    else
      return;
  }

  private void requestData(byte fileType, long offset, long length, long reserve) {
    Log.p("ECG3USBInsSet", Log.Level.INFO, "askData", fileType, offset, length, reserve);
    // Frame is AB B3, file type, then offset, length and reserve as two big-endian bytes each, so
    // only their low 16 bits go out: offset 300 becomes 0x01 0x2C. Length is a packet count, at
    // most 100 from the callers here.
    byte[] data = new byte[9];
    data[0] = (byte) 0xAB;
    data[1] = (byte) 0xB3;
    data[2] = fileType;
    data[3] = (byte) (offset >> 8 & 0xFF);
    data[4] = (byte) (offset & 0xFF);
    data[5] = (byte) (length >> 8 & 0xFF);
    data[6] = (byte) (length & 0xFF);
    data[7] = (byte) (reserve >> 8 & 0xFF);
    data[8] = (byte) (reserve & 0xFF);
    commandSender.sendBytes(deviceMac, data);
    // BaseCommand wait for the 0xB3 reply, 4000.
    startTimeout(CommandType.ReceiveData.code, 4000, new int[] {
        CommandType.ReceiveData.code
    });
  }

  private void reportProgress(float progress) {
    // Only whole, rising percentages are sent: 12.3 then 12.9 give one notification of 12. A value
    // above 100 is remembered but not sent, so no progress above 100 ever goes out.
    int currentProgress = (int) progress;
    if (currentProgress > lastReportedProgress) {
      lastReportedProgress = currentProgress;
      if (lastReportedProgress > 100) return;
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("offline_data_sync_progress", lastReportedProgress);
        jsonObject.put("offline_data_sync_finish", false);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      actionReporter.onNotify(deviceMac, userId, "action_sync_offline_data", jsonObject.toString());
    }
  }

  private void reportStatus(int code, String message, String packetIndex) {
    try {
      // Sends the code and message to RemoteLogger; any exception is only printed, so logging
      // cannot interrupt the transfer.
      RemoteLogger.getInstance().sendLog(deviceMac, userId, code + "", message, packetIndex);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 启动定时器
   *
   * @param timeout
   */
  private void startTimeout(final long timeout) {
    // Only one private timer exists at a time; arming a new one cancels the previous one.
    cancelTimeout();
    timeoutTimer = new Timer();
    timeoutTask = new TimerTask() {
      public void run() {
        // The delay itself picks the action: 10000 carries on as if the delete status had arrived,
        // 120000 reports result 2 through errorNotifier, and any other delay schedules a task that
        // does nothing. It runs on the Timer's own thread.
        if (timeout == 10000) {
          busy = false;
          startSync(false);
          reportStatus(2001, "delete", "timeout");
        } else if (timeout == 120000) {
          errorNotifier.notifyResult(deviceMac, userId, 2, 0, null);
          reportStatus(2001, "format", "timeout");
        }
      }
    };
    try {
      timeoutTimer.schedule(timeoutTask, timeout);
    } catch (Exception e) {
    }
  }

  private void recordFileInfo(String filename, float sampleRate, String startTime,
                              String endTime, int hasECGOfflineData) {
    try {
      // Created lazily; resetState sets it back to null after each finished sync.
      if (offlineDataArray == null) {
        offlineDataArray = new JSONArray();
      }
      JSONObject obj = new JSONObject();
      obj.put("offline_data_file_name", filename);
      obj.put("offline_data_simpling_rate", Float.valueOf(sampleRate));
      obj.put("offline_data_start_time", startTime);
      obj.put("offline_data_finish_time", endTime);
      // Flag bits: 1 analysis .dat, 2 heart-rate XML files, 4 ECGOBbyFilter XML, 8 lead-off XML
      // files, 16 OBData event XML.
      obj.put("offline_data_flag", hasECGOfflineData);
      obj.put("FilePath", dataDirPath);
      offlineDataArray.put(obj);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void appendData(byte[] cmd) {
    // The payload starts after three header bytes, the file type and the 16-bit packet index. The
    // buffer is flushed first when it has reached 4,096,000 bytes or the payload would not fit; a
    // frame under 3 bytes, or a payload still too large after a flush, is dropped with a warning.
    int length = cmd.length - 3;
    if (bufferLength >= 4096000 || bufferLength + length > dataBuffer.length) {
      writeBufferToFile();
    }
    if (length < 0 || length > dataBuffer.length - bufferLength) {
      Log.w("ECG3USBInsSet", "data length error " + cmd.length);
      return;
    }
    System.arraycopy(cmd, 3, dataBuffer, bufferLength, length);
    bufferLength += length;
  }

  /**
   * 过滤已下载的心电数据文件，并生成分析结果文件
   */
  private boolean processCachedFile(String dataFileName, String markFileName, String filterFileStartTime, boolean isExternalCacheData) {

    // Names match currentFileName, so these are the two files the download wrote for this
    // recording.
    File dataFile = new File(dataDir, dataFileName);
    File markFile = new File(dataDir, markFileName);

    // Returns false before any progress is added.
    if (!dataFile.exists() || !markFile.exists() || filterFileStartTime.isEmpty()) {
      Log.e("ECG3USBInsSet", "Afile or Bfile or filterFileStartTime is null");
      return false;
    }
    try {
      // Mark file layout is a 7-byte start time, then 4-byte big-endian values, then a 7-byte end
      // time; the 0xB2 handler only accepts B lengths of 14 + 4k, which keeps this layout whole.
      FileInputStream markInputStream = new FileInputStream(markFile);
      byte[] markBytes = new byte[(int) markFile.length()];
      markInputStream.read(markBytes);
      markInputStream.close();
      // End time is the year (high byte * 256 + low byte) followed by five one-byte fields passed
      // through int2String, built the same way as fileName.
      String filterFileEndTime = String.format("%s%s%s%s%s%s",
          String.valueOf((markBytes[markBytes.length - 7] & 0xff) * 256
              + (markBytes[markBytes.length - 6] & 0xff)),
          ByteBufferUtil.int2String(markBytes[markBytes.length - 5] & 0xff),
          ByteBufferUtil.int2String(markBytes[markBytes.length - 4] & 0xff),
          ByteBufferUtil.int2String(markBytes[markBytes.length - 3] & 0xff),
          ByteBufferUtil.int2String(markBytes[markBytes.length - 2] & 0xff),
          ByteBufferUtil.int2String(markBytes[markBytes.length - 1] & 0xff));
      //标准格式转换
      int hasECGOfflineData = 0;
      // More than 14 bytes means at least one value sits between the two timestamps; those values
      // go to the OBData XML as a plist array and set flag 16.
      if (markBytes.length > 14) {
        File ECGEventFile = new File(dataDir, "OBData_ECGSDK_" + filterFileStartTime + ".xml");
        FileOutputStream ECGEventOutputStream = new FileOutputStream(ECGEventFile);
        XmlSerializer xml;
        try {
          xml = XmlPullParserFactory.newInstance().newSerializer();
          xml.setOutput(ECGEventOutputStream, "utf-8");
          xml.startDocument("utf-8", true);
          xml.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output",
              true);
          xml.startTag(null, "plist");
          xml.startTag(null, "array");
          // i steps by 4 from 7 while below length - 7: a 22-byte mark file gives i = 7 and 11,
          // two values.
          for (int i = 7; i < markBytes.length - 7; i = i + 4) {
            // Big-endian; a top byte of 0x80 or more yields a negative int, written as such.
            int temp = (markBytes[i] & 0xff) << 24;
            temp += ((markBytes[i + 1] & 0xff) << 16);
            temp += ((markBytes[i + 2] & 0xff) << 8);
            temp += ((markBytes[i + 3] & 0xff) << 0);
            xml.startTag(null, "integer");
            xml.text(temp + "");
            xml.endTag(null, "integer");
          }
          xml.endTag(null, "array");
          xml.endTag(null, "plist");
          xml.endDocument();
          xml.flush();
          ECGEventOutputStream.close();
        } catch (XmlPullParserException e) {
          e.printStackTrace();
        }
        hasECGOfflineData |= 16;
      }

      InputStream aFileInputStream = new FileInputStream(dataFile);
      byte[] aFileByteArray = new byte[(int) dataFile.length()];
      aFileInputStream.read(aFileByteArray);
      aFileInputStream.close();

      // Sampling rate from the start time, half the data file's byte count passed as the sample
      // number, and the end time.
      float samplerate = ByteBufferUtil.getSimplingRate(filterFileStartTime,
          aFileByteArray.length / 2, filterFileEndTime);

      // The filter returns a bit mask; zero or negative writes nothing and fails the recording,
      // which syncNextFile reports as an error. Each of bits 1, 2, 4 and 8 causes one getter's
      // result to be written and the same bit to be set in the flag.
      int result = ecgOffline.offlineDataFiltering(aFileByteArray,
          ByteBufferUtil.getSimpleNumber(filterFileStartTime, 250.0F));
      if (result <= 0) {
        Log.e("ECG3USBInsSet", "filter result nothing " + result);
        return false;
      } else {
        if ((result & 0x01) != 0) {
          File analyseFile = new File(dataDir, "ECGAnalyseResult_ECGSDK_" + filterFileStartTime + ".dat");
          FileOutputStream analyseOutputStream = new FileOutputStream(analyseFile);
          analyseOutputStream.write(ecgOffline.getOfflineData());
          analyseOutputStream.close();
          hasECGOfflineData |= 1;
        }
        if ((result & 0x02) != 0) {
          int[] hrResult = ecgOffline.getOfflineHR();
          // The heart-rate array holds groups of four (average, max, min, count); every group
          // except the last goes to ECGHREveryHour. Length 12 gives hourly entries at i = 0 and 4.
          if (hrResult.length > 4) {
            File hrEveryHourFile = new File(dataDir, "ECGHREveryHour_ECGSDK_" + filterFileStartTime + ".xml");
            FileOutputStream hrEveryHourOutputStream = new FileOutputStream(hrEveryHourFile);
            XmlSerializer hrEveryHourXml;
            try {
              hrEveryHourXml = XmlPullParserFactory.newInstance().newSerializer();
              hrEveryHourXml.setOutput(hrEveryHourOutputStream, "utf-8");
              hrEveryHourXml.startDocument("utf-8", true);
              hrEveryHourXml.setFeature(
                  "http://xmlpull.org/v1/doc/features.html#indent-output", true);
              hrEveryHourXml.startTag(null, "plist");
              hrEveryHourXml.startTag(null, "array");
              for (int i = 0; i < hrResult.length - 4; i += 4) {
                hrEveryHourXml.startTag(null, "dict");

                hrEveryHourXml.startTag(null, "key");
                hrEveryHourXml.text("averageHeartRate");
                hrEveryHourXml.endTag(null, "key");
                hrEveryHourXml.startTag(null, "integer");
                hrEveryHourXml.text(hrResult[i] + "");
                hrEveryHourXml.endTag(null, "integer");

                hrEveryHourXml.startTag(null, "key");
                hrEveryHourXml.text("maxHeartRate");
                hrEveryHourXml.endTag(null, "key");
                hrEveryHourXml.startTag(null, "integer");
                hrEveryHourXml.text(hrResult[i + 1] + "");
                hrEveryHourXml.endTag(null, "integer");

                hrEveryHourXml.startTag(null, "key");
                hrEveryHourXml.text("minHeartRate");
                hrEveryHourXml.endTag(null, "key");
                hrEveryHourXml.startTag(null, "integer");
                hrEveryHourXml.text(hrResult[i + 2] + "");
                hrEveryHourXml.endTag(null, "integer");

                hrEveryHourXml.startTag(null, "key");
                hrEveryHourXml.text("totalPulseNum");
                hrEveryHourXml.endTag(null, "key");
                hrEveryHourXml.startTag(null, "integer");
                hrEveryHourXml.text(hrResult[i + 3] + "");
                hrEveryHourXml.endTag(null, "integer");

                hrEveryHourXml.endTag(null, "dict");
              }
              hrEveryHourXml.endTag(null, "array");
              hrEveryHourXml.endTag(null, "plist");
              hrEveryHourXml.endDocument();
              hrEveryHourXml.flush();
              hrEveryHourOutputStream.close();
            } catch (XmlPullParserException e) {
              e.printStackTrace();
            }

            File hrDetailFile = new File(dataDir, "ECGDetail_ECGSDK_" + filterFileStartTime + ".xml");
            FileOutputStream hrDetailOutputStream = new FileOutputStream(hrDetailFile);
            XmlSerializer hrDetailXml;
            try {
              hrDetailXml = XmlPullParserFactory.newInstance().newSerializer();
              hrDetailXml.setOutput(hrDetailOutputStream, "utf-8");
              hrDetailXml.startDocument("utf-8", true);
              hrDetailXml.setFeature(
                  "http://xmlpull.org/v1/doc/features.html#indent-output", true);
              hrDetailXml.startTag(null, "plist");
              hrDetailXml.startTag(null, "array");
              // Only the final group goes to ECGDetail: length 12 gives one entry at i = 8.
              for (int i = hrResult.length - 4; i < hrResult.length; i += 4) {
                hrDetailXml.startTag(null, "dict");

                hrDetailXml.startTag(null, "key");
                hrDetailXml.text("averageHR");
                hrDetailXml.endTag(null, "key");
                hrDetailXml.startTag(null, "integer");
                hrDetailXml.text(hrResult[i] + "");
                hrDetailXml.endTag(null, "integer");

                hrDetailXml.startTag(null, "key");
                hrDetailXml.text("maxHR");
                hrDetailXml.endTag(null, "key");
                hrDetailXml.startTag(null, "integer");
                hrDetailXml.text(hrResult[i + 1] + "");
                hrDetailXml.endTag(null, "integer");

                hrDetailXml.startTag(null, "key");
                hrDetailXml.text("minHR");
                hrDetailXml.endTag(null, "key");
                hrDetailXml.startTag(null, "integer");
                hrDetailXml.text(hrResult[i + 2] + "");
                hrDetailXml.endTag(null, "integer");

                hrDetailXml.startTag(null, "key");
                hrDetailXml.text("totalHRNum");
                hrDetailXml.endTag(null, "key");
                hrDetailXml.startTag(null, "integer");
                hrDetailXml.text(hrResult[i + 3] + "");
                hrDetailXml.endTag(null, "integer");

                hrDetailXml.endTag(null, "dict");
              }
              hrDetailXml.endTag(null, "array");
              hrDetailXml.endTag(null, "plist");
              hrDetailXml.endDocument();
              hrDetailXml.flush();
              hrDetailOutputStream.close();
            } catch (XmlPullParserException e) {
              e.printStackTrace();
            }

            hasECGOfflineData |= 2;
          } else {
            // With four or fewer values neither heart-rate file is written and flag 2 stays clear.
            Log.w("ECG3USBInsSet", "HR length error, less than 4");
          }
        }
        if ((result & 0x04) != 0) {
          File clsOBFile = new File(dataDir, "ECGOBbyFilter_ECGSDK_" + filterFileStartTime + ".xml");
          FileOutputStream clsOBOutputStream = new FileOutputStream(clsOBFile);
          int[] clsOBResult = ecgOffline.getOfflineFeature();
          XmlSerializer clsOBXml;
          try {
            clsOBXml = XmlPullParserFactory.newInstance().newSerializer();
            clsOBXml.setOutput(clsOBOutputStream, "utf-8");
            clsOBXml.startDocument("utf-8", true);
            clsOBXml.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output",
                true);
            clsOBXml.startTag(null, "plist");
            clsOBXml.startTag(null, "array");
            // Feature values are written one integer element each, in array order.
            for (int i = 0; i < clsOBResult.length; i++) {
              clsOBXml.startTag(null, "integer");
              clsOBXml.text(clsOBResult[i] + "");
              clsOBXml.endTag(null, "integer");
            }
            clsOBXml.endTag(null, "array");
            clsOBXml.endTag(null, "plist");
            clsOBXml.endDocument();
            clsOBXml.flush();
            clsOBOutputStream.close();
          } catch (XmlPullParserException e) {
            e.printStackTrace();
          }
          hasECGOfflineData |= 4;
        }
        if ((result & 0x08) != 0) {
          // Lead-off values alternate begin and end: even indices go to ECGLeadOffBegin and odd
          // ones to ECGLeadOffEnd, so [10, 20, 35, 40] gives begins 10, 35 and ends 20, 40.
          int[] clsNoiseResult = ecgOffline.getOfflineLeadoff();
          File clsNoiseBeginFile = new File(dataDir, "ECGLeadOffBegin_ECGSDK_" + filterFileStartTime + ".xml");
          FileOutputStream clsNoiseBeginOutputStream = new FileOutputStream(clsNoiseBeginFile);
          XmlSerializer clsNoiseBeginXml;
          try {
            clsNoiseBeginXml = XmlPullParserFactory.newInstance().newSerializer();
            clsNoiseBeginXml.setOutput(clsNoiseBeginOutputStream, "utf-8");
            clsNoiseBeginXml.startDocument("utf-8", true);
            clsNoiseBeginXml.setFeature(
                "http://xmlpull.org/v1/doc/features.html#indent-output", true);
            clsNoiseBeginXml.startTag(null, "plist");
            clsNoiseBeginXml.startTag(null, "array");
            for (int i = 0; i < clsNoiseResult.length; i += 2) {
              clsNoiseBeginXml.startTag(null, "integer");
              clsNoiseBeginXml.text(clsNoiseResult[i] + "");
              clsNoiseBeginXml.endTag(null, "integer");
            }
            clsNoiseBeginXml.endTag(null, "array");
            clsNoiseBeginXml.endTag(null, "plist");
            clsNoiseBeginXml.endDocument();
            clsNoiseBeginXml.flush();
            clsNoiseBeginOutputStream.close();
          } catch (XmlPullParserException e) {
            e.printStackTrace();
          }
          File clsNoiseEndFile = new File(dataDir, "ECGLeadOffEnd_ECGSDK_" + filterFileStartTime + ".xml");
          FileOutputStream clsNoiseEndOutputStream = new FileOutputStream(clsNoiseEndFile);
          XmlSerializer clsNoiseEndXml;
          try {
            clsNoiseEndXml = XmlPullParserFactory.newInstance().newSerializer();
            clsNoiseEndXml.setOutput(clsNoiseEndOutputStream, "utf-8");
            clsNoiseEndXml.startDocument("utf-8", true);
            clsNoiseEndXml.setFeature(
                "http://xmlpull.org/v1/doc/features.html#indent-output", true);
            clsNoiseEndXml.startTag(null, "plist");
            clsNoiseEndXml.startTag(null, "array");
            for (int i = 1; i < clsNoiseResult.length; i += 2) {
              clsNoiseEndXml.startTag(null, "integer");
              clsNoiseEndXml.text(clsNoiseResult[i] + "");
              clsNoiseEndXml.endTag(null, "integer");
            }
            clsNoiseEndXml.endTag(null, "array");
            clsNoiseEndXml.endTag(null, "plist");
            clsNoiseEndXml.endDocument();
            clsNoiseEndXml.flush();
            clsNoiseEndOutputStream.close();
          } catch (XmlPullParserException e) {
            e.printStackTrace();
          }
          hasECGOfflineData |= 8;
        }
        // Only device downloads add progress here; this share is the second half of the
        // recording's progress, the first half having come from its packets.
        if (!isExternalCacheData) {
          float needSendProgress = getFileProgress(filterFileStartTime);
          syncProgress += needSendProgress;
          reportProgress(syncProgress);
        }

        // The record is added only after all result files are written; any exception returns false
        // and no record is added.
        recordFileInfo("ECGSDK_" + filterFileStartTime, samplerate,
            filterFileStartTime, filterFileEndTime, hasECGOfflineData);
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return false;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  /**
   * Processes queued recordings one at a time, recursing once per file, and returns true only when
   * it has reported the sync finished. When the queue is empty and the last recording has not
   * arrived, it clears workerThread under workerLock and returns, so the next startSync starts a
   * fresh worker.
   */
  private boolean syncNextFile(boolean isExternalCacheData) {
    Log.p("ECG3USBInsSet", Log.Level.INFO, "filterData", pendingFiles.size(), allDataReceived);
    synchronized (workerLock) {
      if (pendingFiles.size() == 0) {
        if (allDataReceived || isExternalCacheData) {
          reportSyncFinished(isExternalCacheData);
          return true;
        } else {
          workerThread = null;
          return false;
        }
      }
    }
    // A name missing from fileProgressMap ends the worker with false without clearing
    // workerThread; startSync's isAlive check still lets a new worker start afterwards.
    String filename = pendingFiles.poll();
    if (!isExternalCacheData && (TextUtils.isEmpty(filename) || !fileProgressMap.containsKey(filename))) {
      return false;
    }
    // A failed recording stops this worker with error 12, or 11 for cache data; names still queued
    // stay in pendingFiles.
    if (!processCachedFile("ECG_Data_" + filename + ".dat", "ECG_Mark_" + filename + ".txt", filename, isExternalCacheData)) {
      if (isExternalCacheData) {
        reportCacheError("get ECG filter data from cache error，");
        return false;
      } else {
        reportSyncError("get ECG filter data error");
        return false;
      }
    }
    // Checked again after the processing, because startSync may have queued more names meanwhile.
    synchronized (workerLock) {
      if (pendingFiles.size() == 0) {
        if (allDataReceived || isExternalCacheData) {
          reportSyncFinished(isExternalCacheData);
          return true;
        } else {
          // When run from the worker, workerThread is the current thread, so this sets its own
          // interrupt flag just before it returns.
          workerThread.interrupt();
          workerThread = null;
          return false;
        }
      }
    }
    // Recursion depth grows by one for each recording processed in a row.
    return syncNextFile(isExternalCacheData);
  }

  private String readNullTerminated(byte[] bytes) throws UnsupportedEncodingException {
    // Counts bytes up to the first zero: 'A', 'B', 0, ... gives "AB"; a field with no zero byte is
    // used whole.
    int maxlen = bytes.length;
    int len = 0;
    for (int i = 0; i < maxlen; i++) {
      if (bytes[i] != 0) {
        len++;
      } else {
        break;
      }
    }
    byte[] out = ByteBufferUtil.bufferCut(bytes, 0, len);
    return new String(out, "UTF-8");
  }

  private void sendTransmitControl(int type) {
    Log.p("ECG3USBInsSet", Log.Level.INFO, "transmitControl");
    // Three-byte frame AB B6 type; the 0xB4 handler sends it with type 1.
    byte[] data = new byte[3];
    data[0] = (byte) 0xAB;
    data[1] = (byte) 0xB6;
    data[2] = (byte) (type & 0xFF);
    commandSender.sendBytes(deviceMac, data);
  }

  private void reportSyncError(String description) {
    JSONObject jsonObject = new JSONObject();
    try {
      // Error 12 marks a failure to process a downloaded recording.
      jsonObject.put("error_number", 12);
      jsonObject.put("description", description);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    actionReporter.onNotify(deviceMac, userId, "action_error", jsonObject.toString());
  }

  /**
   * Called after each 0xB7 delete status and by the 10-second delete timer.
   */
  private void startSync(boolean isExternalCacheData) {
    if (!isExternalCacheData) {
      // When another recording remains, the next file-info request goes out first; fileName still
      // holds the recording just downloaded, because askFileInfo leaves it alone and the file B
      // packet that replaces it arrives only later.
      if (fileAvailable) {
        syncOfflineData();
      } else {
        // No recording and both lengths zero finishes at once; otherwise this was the last
        // recording, so allDataReceived lets the worker finish once the queue drains. An empty
        // fileProgressMap means no packet was ever received.
        if (fileALength == 0 && fileBLength == 0) {
          Log.e("ECG3USBInsSet", "no data");
          reportSyncFinished(isExternalCacheData);
          return;
        } else {
          allDataReceived = true;
          if (fileProgressMap.size() == 0) {
            Log.e("ECG3USBInsSet", "no valid data");
            reportSyncFinished(isExternalCacheData);
            return;
          }
        }
      }
    }
    // An empty name, as left by the start-equals-end case, or a name already queued is not queued
    // again and only logs a warning.
    if (!TextUtils.isEmpty(fileName) && !queuedFiles.contains(fileName)) {
      queuedFiles.offer(fileName);
      pendingFiles.offer(fileName);
      cacheNameList.add(fileName);
      String jsonStr = gson.toJson(cacheNameList);
      // The list is persisted only once the 0xB0 reply has opened the preferences.
      if (cachePrefs != null || cacheEditor != null) {
        cacheEditor.putString("ECG_Cache_Name_List", jsonStr);
        cacheEditor.apply();
      }
    } else {
      Log.w("ECG3USBInsSet", "sync the same file double time " + fileName);
    }
    synchronized (workerLock) {
      // If a worker is still running it finds the new name on its next queue check; otherwise a
      // new thread starts with syncNextFile(false).
      if (workerThread != null && workerThread.isAlive()) return;
      workerThread = new Thread(new Runnable() {
        @Override public void run() {
          try {
            syncNextFile(false);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
      workerThread.start();
    }
  }

  private void sendAck(byte id) {
    // Two bytes, AB and the command code, sent through sendRaw rather than sendBytes with the mac.
    Log.p("ECG3USBInsSet", Log.Level.INFO, "ack", id);
    byte[] data = new byte[2];
    data[0] = (byte) 0xAB;
    data[1] = id;
    commandSender.sendRaw(data);
  }

  private void reportErrorCode(int errorNumber) {
    // Descriptions come from getErrorDescription; device error bytes from 0xB4 are passed straight
    // through, so values outside 1 to 9 read Unknown.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("error_number", errorNumber);
      jsonObject.put("description", getErrorDescription(errorNumber));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    actionReporter.onNotify(deviceMac, userId, "action_error", jsonObject.toString());
  }

  private void reportSyncFinished(boolean isExternalCacheData) {
    // Sends 100% and the collected records, under get_cache_data on action_get_cache_data for
    // cache data or under offline_datas on action_sync_offline_data otherwise.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("offline_data_sync_progress", 100);
      jsonObject.put("offline_data_sync_finish", true);
      if (offlineDataArray == null) {
        offlineDataArray = new JSONArray();
      }
      if (isExternalCacheData) {
        jsonObject.put("get_cache_data", offlineDataArray);
      } else {
        jsonObject.put("offline_datas", offlineDataArray);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    if (isExternalCacheData) {
      actionReporter.onNotify(deviceMac, userId, "action_get_cache_data", jsonObject.toString());
    } else {
      actionReporter.onNotify(deviceMac, userId, "action_sync_offline_data", jsonObject.toString());
    }
    // Reset comes after the notification so the records sent are the ones collected; it also
    // clears busy.
    resetState();
  }

  private String getErrorDescription(int errorNumber) {
    switch (errorNumber) {
      case 1:
        return "Query sdcard info timeout";
      case 2:
        return "Received SD card info is wrong";
      case 3:
        return "Receive device's error log: SD card error";
      case 4:
        return "There is not enough space for ECG's offline data.";
      case 5:
        return "Receive wrong data of file A";
      case 6:
        return "Receive wrong data of file B";
      case 7:
        return "Receive data timeout";
      case 8:
        return "Save file error";
      case 9:
        return "Format fail.";
      default:
        return "Unknown";
    }
  }

  private void reportCacheError(String description) {
    JSONObject jsonObject = new JSONObject();
    try {
      // Error 11 marks a failure to process cached data.
      jsonObject.put("error_number", 11);
      jsonObject.put("description", description);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    actionReporter.onNotify(deviceMac, userId, "action_error", jsonObject.toString());
  }

  private String describeDeviceStatus(int number) {
    // Texts for the 0xB7 status byte, used only in the log line.
    switch (number) {
      case 1:
        return "delete file success";
      case 2:
        return "delete file failed";
      case 3:
        return "format data success";
      case 4:
        return "format data failed";
      default:
        return "Unknown";
    }
  }

  /**
   * 删除已经下载完毕的文件
   */
  private void deleteFile() {
    Log.p("ECG3USBInsSet", Log.Level.INFO, "deleteFile");
    // Sends AB B5 and arms two waits: BaseCommand's for the 0xB5 ack and the private 10-second
    // timer that continues the sync if no status arrives. A 0xB7 status cancels the private timer.
    commandSender.sendBytes(deviceMac, new byte[] {
        (byte) 0xAB, (byte) 0xB5
    });
    startTimeout(CommandType.DeleteFile_ACK.code, 10000, new int[] {
        CommandType.DeleteFile_ACK.code
    });
    startTimeout(10000);
  }

  private String currentFileName() {
    // File A (0x0a) is ECG_Data_<name>.dat and file B (0x0b) is ECG_Mark_<name>.txt, the same
    // names processCachedFile opens.
    if (fileType == (byte) 0x0a) {
      return "ECG_Data_" + fileName + ".dat";
    } else if (fileType == (byte) 0x0b) {
      return "ECG_Mark_" + fileName + ".txt";
    } else {
      return fileName;
    }
  }

  /**
   * 将数据写到文件
   */
  private void writeBufferToFile() {
    Log.e("ECG3USBInsSet", "currentDataBufferIndex = " + bufferLength);
    try {
      // Opened in append mode, so each flush adds to earlier ones; bufferLength is reset only when
      // the write succeeds, otherwise error 8 is reported and the bytes stay buffered.
      FileOutputStream outputStream = new FileOutputStream(new File(dataDir,
          currentFileName()), true);
      outputStream.write(dataBuffer, 0, bufferLength);
      outputStream.close();
      bufferLength = 0;
    } catch (Exception e) {
      reportErrorCode(8);
      e.printStackTrace();
    }
  }

  /**
   * 取消定时器
   */
  private void cancelTimeout() {
    // Cancelling both the task and its timer ends the timer thread, so a pending delete or format
    // action cannot fire after a 0xB7.
    if (timeoutTask != null) {
      timeoutTask.cancel();
      timeoutTask = null;
    }
    if (timeoutTimer != null) {
      timeoutTimer.cancel();
      timeoutTimer.purge();
      timeoutTimer = null;
    }
  }

  /**
   * 重置同步状态
   */
  private void resetState() {
    // cacheNameList, serialNumber, the preferences and perPacketProgress are kept; storageBytes is
    // cleared so the next session computes it again.
    fileAvailable = false;
    totalMem = 0;
    leftMem = 0;
    sizeFieldLength = 0;
    fileALength = 0;
    fileBLength = 0;
    busy = false;
    fileName = "";
    transferOffset = 0;
    totalPackets = 0;
    fileType = (byte) 0x0b;
    syncProgress = 0f;
    bufferLength = 0;
    lastPacketIndex = 0;
    storageBytes = 0;
    allDataReceived = false;
    fileProgressMap.clear();
    pendingFiles.clear();
    queuedFiles.clear();
    offlineDataArray = null;
    lastReportedProgress = -1;
    fileBPages = 0;
    fileAPages = 0;
  }

  /**
   * 开始连接握手
   */
  public void startVerification() {
    // BaseCommand wait tagged 250 for FB, FD or FE, registered before the request is sent.
    startTimeout(250, 4000, new int[] {
        CommandType.Verification_Feedback.code, CommandType.Verification_Success.code,
        CommandType.Verification_Failed.code
    });
    commandSender.send(buildVerificationRequest((byte) 0xAB));
  }

  /**
   * 接收设备数据
   *
   * @param command_val 命令类型
   * @param timestamp_i
   * @param data        原始Byte数据
   */
  @Override
  public void onDataReceived(int command_val, int timestamp_i, byte[] data) {
    CommandType command = CommandType.fromCode(command_val);
    // Every reply first stops the BaseCommand wait registered for its code.
    stopTimeout(command_val);
    JSONObject jsonObject = new JSONObject();
    switch (command) {
      case Verification_Feedback:
        // BaseCommand builds the response from the feedback; the second wait, tagged 252, accepts
        // only success or failure.
        data = buildVerificationResponse(data, "ECG3", (byte) 0xAB);
        startTimeout(252, 4000, new int[] {
            CommandType.Verification_Success.code, CommandType.Verification_Failed.code
        });
        commandSender.send(data);
        break;
      case Verification_Failed:
        authCallback.disconnect(deviceMac);
        reportStatus(1011, "certification", "FE");
        break;
      // 成功接收命令
      case Verification_Success: {
        // Result 1 is reported and long frames are enabled before getIdps sends its request.
        errorNotifier.notifyResult(deviceMac, userId, 1, 0, null);
        commandSender.setLongFrames(true);
        getIdps();
        break;
      }
      case GetIDPS_Success: {
        // Layout is five 16-byte text fields at offsets 0, 16, 32, 48 and 64, three firmware bytes
        // at 80 and three hardware bytes at 83, 86 bytes in all.
        if (data.length < 86) {
          Log.w("ECG3USBInsSet", "command length error!");
          reportStatus(2001, "B0 data length error", "B0");
          break;
        }
        byte[] protocolstring = new byte[16];
        byte[] accessoryname = new byte[16];
        byte[] manufacture = new byte[16];
        byte[] modenumber = new byte[16];
        byte[] serialnumber = new byte[16];
        byte[] firmwareversion = new byte[3];
        byte[] hardwareversion = new byte[3];
        System.arraycopy(data, 0, protocolstring, 0, protocolstring.length);
        System.arraycopy(data, 16, accessoryname, 0, accessoryname.length);
        System.arraycopy(data, 32, manufacture, 0, manufacture.length);
        System.arraycopy(data, 48, modenumber, 0, modenumber.length);
        System.arraycopy(data, 64, serialnumber, 0, serialnumber.length);
        System.arraycopy(data, 80, firmwareversion, 0, firmwareversion.length);
        System.arraycopy(data, 83, hardwareversion, 0, hardwareversion.length);

        try {
          jsonObject.put("protocolstring", readNullTerminated(protocolstring));
          jsonObject.put("accessoryname", readNullTerminated(accessoryname));
          jsonObject.put("manufacture", readNullTerminated(manufacture));
          jsonObject.put("modenumber", readNullTerminated(modenumber));
          jsonObject.put("serialnumber", readNullTerminated(serialnumber));
          // Each version byte is printed as a character with %c, so bytes '1', '0', '2' give
          // "1.0.2".
          jsonObject.put(
              "firmwareversion",
              String.format("%c.%c.%c", firmwareversion[0], firmwareversion[1],
                  firmwareversion[2]));
          jsonObject.put(
              "hardwareversion",
              String.format("%c.%c.%c", hardwareversion[0], hardwareversion[1],
                  hardwareversion[2]));
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        actionReporter.onNotify(deviceMac, userId, "action_get_idps", jsonObject.toString());

        try {
          serialNumber = readNullTerminated(serialnumber);
          // Per-serial preferences hold the cache name list that the 0xB7 handler reads and
          // startSync writes.
          cachePrefs = context.getSharedPreferences("ECG_Cache_" + serialNumber, 0);
          cacheEditor = cachePrefs.edit();
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        break;
      }
      case ReceiveFileInfo_Success: {
        // Requires data[9] == 0x02 and room for two length fields of data[10] bytes each from
        // offset 11; with data[10] = 4 the frame needs at least 19 bytes.
        if (data.length >= 11 && (data[9] & 0xff) == 0x02
            && data.length >= 11 + 2 * (data[10] & 0xff)) {
          fileAvailable = ((data[0] & 0xff) != 0);
          this.totalMem = ((data[1] & 0xff) << 24) + ((data[2] & 0xff) << 16)
              + ((data[3] & 0xff) << 8) + (data[4] & 0xff);
          this.leftMem = ((data[5] & 0xff) << 24) + ((data[6] & 0xff) << 16)
              + ((data[7] & 0xff) << 8) + (data[8] & 0xff);
          // Used space must not be negative and must fit in phone storage after scaling by 1024;
          // otherwise error 2 or 4 is sent, no transfer starts and busy stays set.
          if (this.totalMem < this.leftMem) {
            reportErrorCode(2);
            reportStatus(2001, "SDCard mem error, totalMem less than leftMem", "B2");
            return;
          } else if (((this.totalMem - this.leftMem) * 1024) > AppUtils.availMem()) {
            reportErrorCode(4);
            reportStatus(2001, "phone storage space not enough to sync offline data", "B2");
            return;
          }
          sizeFieldLength = (data[10] & 0xff);
          for (int i = 0; i < sizeFieldLength; i++) {
            // Big-endian: with 2-byte fields, A bytes 0x12 0x34 give 4660. The += is why
            // askFileInfo zeros both lengths first.
            this.fileALength += (((data[11 + i] & 0xff) << ((sizeFieldLength - 1 - i) * 8)));
            this.fileBLength += (((data[11 + sizeFieldLength + i] & 0xff) << ((sizeFieldLength - 1 - i) * 8)));
          }
          fileBPages = (fileBLength % 2048 == 0) ? fileBLength / 2048 : fileBLength / 2048 + 1;
          fileAPages = (fileALength % 2048 == 0) ? fileALength / 2048 : fileALength / 2048 + 1;
          if (storageBytes == 0) {
            storageBytes = (long) (this.totalMem - this.leftMem) * 1024;
          }
          // With storageBytes 1,000,000, A 400,000 bytes (196 pages) and B 100,000 bytes (49
          // pages): 50,000,000 / 490,000,000 ≈ 0.102 per packet, so the 245 packets add 25%, and
          // the worker later credits another 25% from fileProgressMap.
          perPacketProgress = (float) 100 * (fileALength + fileBLength) / (float) (2 * storageBytes * (fileBPages + fileAPages));
          // If either file is empty the recording is deleted without downloading; its 0xB7 status
          // then continues the sync.
          if (fileBLength == 0 || fileALength == 0) {
            reportStatus(2001, "BLength = " + this.fileBLength + " ALength = " + this.fileALength, "B2");
            deleteFile();
            return;
          }
          // The mark file must be 14 + 4k bytes, the layout processCachedFile reads: 22 passes, 24
          // fails.
          if ((this.fileBLength - 14) % 4 != 0) {
            Log.w("ECG3USBInsSet", "File B length error, not full!");
            reportStatus(2001, "File B length error", "B2");
            deleteFile();
            return;
          }
          // File B goes first because its first packet carries the timestamp that names both
          // files.
          prepareTransfer((byte) 0x0b);
          // First batch is the smaller of totalPackets and 100.
          if (totalPackets < 100) {
            requestData(fileType, transferOffset, totalPackets, 0);
          } else {
            requestData(fileType, transferOffset, 100, 0);
          }
        } else {
          // A short or malformed 0xB2 is only logged; busy stays true.
          Log.w("ECG3USBInsSet", "command length error!");
          reportStatus(2001, "B2 full data length error", "B2");
        }
        break;
      }
      case ReceiveData: {
        long lastIndex = lastPacketIndex;
        // Every frame needs the 3-byte header; the first packet of file B also needs bytes 3 to 9
        // for the timestamp.
        if (data.length < 3 || (lastIndex == 0 && data[0] == 0x0b && data.length < 10)) {
          Log.w("ECG3USBInsSet", "command length error!");
          reportStatus(2001, "B3 data length error", "B3");
          return;
        }
        // Packets must arrive in order; a gap reports error 5 for file A or 6 for file B and
        // returns without requesting more.
        if (lastIndex != (((data[1] & 0xff) << 8) + (data[2] & 0xff))) {
          Log.e("ECG3USBInsSet", "Package Index error!  lastIndex = " + lastIndex + " currentPacketIndex = " + ((((data[1] & 0xff) << 8) + (data[2] & 0xff))));
          reportStatus(2001, "Package Index error!  lastIndex = " + lastIndex + " currentPacketIndex = " + (((data[1] & 0xff) << 8) + (data[2] & 0xff)), "B3");
          if (data[0] == 0x0a)
            reportErrorCode(5);
          else if (data[0] == 0x0b)
            reportErrorCode(6);
          return;
        }
        if (lastIndex == 0 && data[0] == 0x0b) {
          // The start timestamp from the first B packet, built like the end time in
          // processCachedFile; it names both files of this recording.
          fileName = String.format("%s%s%s%s%s%s",
              String.valueOf(((data[3] & 0xff) << 8) + (data[4] & 0xff)),
              ByteBufferUtil.int2String(data[5] & 0xff),
              ByteBufferUtil.int2String(data[6] & 0xff),
              ByteBufferUtil.int2String(data[7] & 0xff),
              ByteBufferUtil.int2String(data[8] & 0xff),
              ByteBufferUtil.int2String(data[9] & 0xff));
          Log.v("ECG3USBInsSet", "fileName = " + fileName);
        }
        // Rewritten on every packet with the same value, the recording's whole share, for the
        // worker to credit later.
        fileProgressMap.put(fileName, (fileBPages + fileAPages) * perPacketProgress);
        lastPacketIndex++;
        syncProgress += perPacketProgress;
        reportProgress(syncProgress);
        appendData(data);
        // Compared after the increment: with 250 packets, the packet with index 249 raises
        // lastPacketIndex to 250 and ends the file.
        if (totalPackets == lastPacketIndex) {
          Log.v("ECG3USBInsSet", "transmit finish " + totalPackets);
          // The buffer is flushed while fileType still names this file, since currentFileName
          // depends on it and the mark file is read back next.
          writeBufferToFile();
          if (data[0] == 0x0b) {
            File sourceFile = new File(dataDir, currentFileName());
            String filterFileEndTime = "";
            try {
              FileInputStream inputStream = new FileInputStream(sourceFile);
              byte[] byteArray = new byte[(int) sourceFile.length()];
              inputStream.read(byteArray);
              inputStream.close();
              // End time from the last 7 bytes of the mark file just written; any exception leaves
              // it empty, so it cannot match fileName.
              filterFileEndTime = String.format(
                  "%s%s%s%s%s%s",
                  String.valueOf((byteArray[byteArray.length - 7] & 0xff) * 256
                      + (byteArray[byteArray.length - 6] & 0xff)),
                  ByteBufferUtil.int2String(byteArray[byteArray.length - 5] & 0xff),
                  ByteBufferUtil.int2String(byteArray[byteArray.length - 4] & 0xff),
                  ByteBufferUtil.int2String(byteArray[byteArray.length - 3] & 0xff),
                  ByteBufferUtil.int2String(byteArray[byteArray.length - 2] & 0xff),
                  ByteBufferUtil.int2String(byteArray[byteArray.length - 1] & 0xff));
            } catch (Exception e) {
            }
            // A recording whose start and end times are equal is treated as empty. It is deleted
            // instead of downloading file A, and its name is dropped so it is not queued.
            if (fileName.equals(filterFileEndTime)) {
              reportStatus(2001, "file start eq end", "B3");
              fileName = "";
              deleteFile();
              return;
            }

            prepareTransfer((byte) 0x0a);
            if (totalPackets < 100) {
              requestData(fileType, transferOffset, totalPackets, 0);
            } else {
              requestData(fileType, transferOffset, 100, 0);
            }
          } else if (data[0] == 0x0a) {
            // After file A the recording is deleted on the device; its 0xB7 status is what queues
            // it for processing.
            deleteFile();
          }
        } else {
          // Only the last packet of a batch requests the next one: with 250 packets, index 99
          // moves the offset to 100 and asks for 100, index 199 moves it to 200 and asks for 50,
          // and the end of the last batch is caught by the totalPackets check.
          if (transferOffset + 99 == (((data[1] & 0xff) << 8) + (data[2] & 0xff))) {
            transferOffset += 100;
            if ((totalPackets - transferOffset) < 100) {
              requestData(fileType, transferOffset, totalPackets - transferOffset, 0);
            } else {
              requestData(fileType, transferOffset, 100, 0);
            }
          }
        }
        break;
      }
      case ReceiveError:
        if (data.length < 1) {
          Log.w("ECG3USBInsSet", "command length error!");
          break;
        }
        // The device's error byte is reported as the error number, then transmit control type 1 is
        // sent back.
        reportErrorCode(data[0] & 0xff);
        sendTransmitControl(1);
        reportStatus(2001, "num" + ((data[0] & 0xff)), "B4");
        break;
      case DeleteFile_ACK:
        Log.v("ECG3USBInsSet", "deleting file ...");
        break;
      case Device_status: {
        // The delete timer is cancelled and the status is acknowledged with its own code before
        // the payload length is checked.
        cancelTimeout();
        sendAck((byte) (command_val & 0xff));
        if (data.length < 1) {
          Log.w("ECG3USBInsSet", "command length error!");
          break;
        }
        Log.v("ECG3USBInsSet", "Device_status " + (data[0] & 0xff) + " " + describeDeviceStatus(data[0] & 0xff));
        // Cleared here so startSync, when fileAvailable is set, can start the next file-info
        // request.
        busy = false;
        // 在idps指令成功后，此时serialnumber已经成功获取到，从此处获取本地缓存
        if (cachePrefs != null) {
          String value = cachePrefs.getString("ECG_Cache_Name_List", "");
          Log.i("ECG3USBInsSet", "-0xB7-get last History cache data---" + value);
          // A stored list replaces the in-memory one; a parse failure leaves the current list.
          if (!value.isEmpty()) {
            try {
              cacheNameList = gson.fromJson(value, new TypeToken<List<String>>() {
              }.getType());
            } catch (JsonSyntaxException e) {
              e.printStackTrace();
            }
          }
        }
        // Statuses 1 and 2 (delete done or failed) both continue the sync; 3 and 4 report the
        // format result; any other value does nothing more.
        if ((data[0] & 0xff) == 1 || (data[0] & 0xff) == 2) {
          if ((data[0] & 0xff) == 2) {
            reportStatus(2001, "delete file failed", "B7");
          }
          startSync(false);
        } else if ((data[0] & 0xff) == 3) {
          try {
            jsonObject.put("format_result", true);
          } catch (JSONException e) {
            e.printStackTrace();
          }
          actionReporter.onNotify(deviceMac, userId, "action_format_sdcard", jsonObject.toString());
        } else if ((data[0] & 0xff) == 4) {
          try {
            jsonObject.put("format_result", false);
          } catch (JSONException e) {
            e.printStackTrace();
          }
          actionReporter.onNotify(deviceMac, userId, "action_format_sdcard", jsonObject.toString());
          reportStatus(2001, "format sdcard failed", "B7");
          reportErrorCode(9);
        }
        break;
      }
      case Format_ACK:
        Log.v("ECG3USBInsSet", "formatting sdcard ...");
        break;
      case CRC_ERROR:
        // A CRC error is reported as result 2 through errorNotifier.
        errorNotifier.notifyResult(deviceMac, userId, 2, 0, null);
        break;
      default:
        // Codes without a case here, including 0xB1 and Unknown, go to BaseCommand.
        handleOtherData(command_val, timestamp_i, data);
    }
  }

  @Override public void onMessage(String id, byte[] data) {

  }

  /**
   * 获取SDcard信息
   */
  private void askFileInfo() {
    // busy is set before sending; the lengths are zeroed because the 0xB2 handler adds to them,
    // while fileName and storageBytes are kept.
    busy = true;
    fileALength = 0;
    fileBLength = 0;
    fileAvailable = false;
    totalMem = 0;
    leftMem = 0;
    sizeFieldLength = 0;
    Log.p("ECG3USBInsSet", Log.Level.INFO, "askFileInfo");
    commandSender.sendBytes(deviceMac, new byte[] {
        (byte) 0xAB, (byte) 0xB1
    });
    // The wait is registered under 0xB1 but listens for the 0xB2 code, which is the reply
    // onDataReceived handles.
    startTimeout(CommandType.AskFileInfo_Success.code, 4000, new int[] {
        CommandType.ReceiveFileInfo_Success.code
    });
  }
}
