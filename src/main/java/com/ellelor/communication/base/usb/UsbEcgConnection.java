/*
 * Owns one USB connection to a device: the constructor picks a bulk IN/OUT endpoint pair, opens
 * the device and claims that interface, and run, once the thread is started, reads packets in a
 * loop and passes them to a UsbDataUnpacker whose Transport is set by registerTransport. sendBytes
 * writes outgoing data to the OUT endpoint. A read or write failure, clearAll or disconnect ends
 * in close, which frees the connection and reports the disconnect to the result listener once.
 */
package com.ellelor.communication.base.usb;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.base.protocol.Transport;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

/*
 *  UsbDeviceConnection 有几个api
 *   ①. claimInterface 申请占有接口, release需要释放接口
 *   ②. close 断开连接
 *   ③. bulkTransfer 传输函数
 *   ④. getRawDescriptors 获取设备的描述
 *   ⑤. getSerial 获取序列号
 *   ⑥. releaseInterface 释放 claim 的接口
 *   ⑦. controlTransfer 控制传输，这是个标准。
 */
public class UsbEcgConnection extends Thread implements ChannelCallback {

	/**
	 * Enables hex dumps of every sent and read buffer.
	 */
	private boolean logEnabled = false;

	private String address;
	private String deviceName;

	private Context context = null;
	private UsbDevice usbDevice = null;
	private UsbEndpoint inEndpoint = null;
	private UsbEndpoint outEndpoint = null;
	private UsbInterface usbInterface = null;
	private UsbDeviceConnection usbConnection = null;
    /**
     * Guards close so the disconnect is reported only on the first call.
     */
    private boolean closed = false;
    /**
     * Sized to the IN endpoint's max packet size; stays null if no device was opened.
     */
    private byte[] readBuffer;

    private UsbDataUnpacker unpacker;
    private AbstractResultListener deviceListener;
    private int readLength;

	public UsbEcgConnection(Context context,String address,String deviceName, UsbDevice usbDevice, AbstractResultListener listener) {
		this.context = context;
		this.usbDevice = usbDevice;
        this.deviceListener = listener;
        this.address = address;
        this.deviceName = deviceName;
        unpacker = new UsbDataUnpacker();
		setupEndpoints();
	}

	/**
	 * When several bulk endpoints share a direction the last one wins. An interface lacking either
	 * direction is skipped with the endpoints reset, and the first complete interface is opened
	 * and claimed with force true, detaching the kernel driver; a failed claim is only logged.
	 */
	private void setupEndpoints() {
		
		for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
			UsbInterface iface = usbDevice.getInterface(i);
			// only interface 0 or a vendor-specific interface is used
			if (0 != iface.getId() && 255 != iface.getInterfaceClass()) {
				continue;
			}
			
			for (int j = 0; j < iface.getEndpointCount(); j++) {
				UsbEndpoint endpoint = iface.getEndpoint(j);
				if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
					continue;
				}

				if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
					outEndpoint = endpoint;
				} else {
					inEndpoint = endpoint;
				}
			}

			if ((null == inEndpoint) || (null == outEndpoint)) {
				Log.w("Ecg3Usb", "endpoint is null\n");
				inEndpoint = null;
				outEndpoint = null;
				this.usbInterface = null;
				continue;
			}
			
			Log.v("Ecg3Usb", "endpoint out: " + outEndpoint + ",endpoint in: "
					+ inEndpoint);
			this.usbInterface = iface;

			UsbManager manager = (UsbManager) context
					.getSystemService(Context.USB_SERVICE);
			usbConnection = manager.openDevice(usbDevice);
			if (!usbConnection.claimInterface(iface, true)) {
				Log.w("Ecg3Usb", "could not claim interface!");
			}

			break;
		}

		// With no usable interface the connection stays null, so the first read in run throws and
		// ends in close.
		if (null != usbConnection) {
			Log.v("Ecg3Usb", "mUsbInterface.toString() "+this.usbInterface.toString());
			readBuffer = new byte[inEndpoint.getMaxPacketSize()];
		}
	}

    private void reportDisconnect(){
        // Status code 2 is passed with the address and name to signal the disconnect.
        deviceListener.notifyResult(address,deviceName, 2,0,null);
    }

    public synchronized void close() {
        if (usbConnection != null) {
            if (!usbConnection.releaseInterface(usbInterface)) {
                Log.w("Ecg3Usb", "could not release interface!");
            }

            usbConnection.close();
        }

        // These fields are cleared on every call, even repeated ones.
        usbConnection = null;
        inEndpoint = null;
        outEndpoint = null;
        usbInterface = null;
        Log.v("Ecg3Usb", "flag = "+closed);
        if (!closed) {
            closed = true;
            reportDisconnect();
        }
    }

    /**
     * Call before start so the unpacker has a Transport when reads arrive.
     */
    @Override
    public void registerTransport(Transport transport) {
        unpacker.setListener(transport);
    }

    @Override
    public void registerDevice(String address, Transport transport) {

    }

    @Override
    public void sendPacket(String address, String command, byte[] param) {

    }

    @Override
    public void sendBytes(String address, byte[] data) {
        try {
            if (logEnabled) Log.p("Ecg3Usb", Log.Level.VERBOSE, "sendData",address, ByteBufferUtil.Bytes2HexString(data, data.length));
            // Blocks up to 5000 ms; only a thrown exception leads to close.
            usbConnection.bulkTransfer(outEndpoint, data, data.length,5000);
        } catch (Exception e) {
            Log.w("Ecg3Usb", "sendData() -- IOException: " + e);
            close();
        }
    }

    @Override
    public void clearAll() {
        close();
    }

    @Override
    public void disconnect(String address) {
        close();
    }

    @Override
    public void attachTransport(String address, Transport transport) {

    }

	@Override
	public void run() {
		while (true) {
			try {
				// A timeout or error returns a negative count, which is skipped so the loop keeps
				// polling.
				readLength = usbConnection.bulkTransfer(inEndpoint,
						readBuffer, readBuffer.length,5000);
				if (readLength > 0){
                    if (logEnabled) Log.p("Ecg3Usb", Log.Level.VERBOSE, "Read",readLength, ByteBufferUtil.Bytes2HexString(readBuffer, readLength));
                    unpacker.receive(readBuffer, readLength);
                }
			} catch (Exception e) {
				// After close the connection is null, so the next read throws and this path ends
				// the loop even when close ran on another thread; closed stops a second disconnect
				// report.
				e.printStackTrace();
				Log.w("Ecg3Usb", "Read() -- Exception: " + e);
				close();
				break;
			}
		}
	}

	
}
