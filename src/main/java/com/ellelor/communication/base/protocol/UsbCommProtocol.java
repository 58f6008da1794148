package com.ellelor.communication.base.protocol;

import com.ellelor.communication.utils.Log;

import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.base.callback.DataListener;
import com.ellelor.communication.base.callback.DataRelay;
import com.ellelor.communication.base.callback.DataSink;

import java.util.concurrent.ConcurrentHashMap;

public class UsbCommProtocol implements Transport  {
    private ChannelCallback connection;
    private DataListener notifier;
    private byte head = (byte) 0xb0;

    @Override
    public boolean usesLongFrames() {
        return longFrames;
    }

    private boolean longFrames = false;

    private int sequence = 1;
    private ConcurrentHashMap<Integer,byte[]> pendingFrames = new ConcurrentHashMap<>();

    private void setSequence(int sequence) {
        this.sequence = sequence;
    }
    private int lastCommand = -1;
    private int lastStatus = -1;
    // Sums bytes start..end (low 8 bits) and compares with the checksum byte that follows end.
    private boolean verifyChecksum(int start,int end,byte[] data){
        int ans=0x00;
        for (int i=start;i<end+1;i++){
            ans = ans + data[i] &0xff;
        }
        return (ans == (data[end+1]&0xff));
    }
    private byte[] copyRange(int start,int end,byte[] data){
        byte buffer[] = new byte[end-start+1];
        System.arraycopy(data,start,buffer,0,buffer.length);
        return buffer;

    }
    private void advanceSequence(){
        sequence =  (sequence==255)?0: sequence+1;
    }
    public UsbCommProtocol(ChannelCallback communication, DataSink dataSink){
        connection = communication;
        connection.registerTransport(this);
        this.notifier = new DataRelay();
        notifier.setDataSink(dataSink);
    }
    private byte checksumFromIndex2(byte[] data){
        int ans = 0 ;
        for (int i=2;i<data.length-1;i++){
            ans +=data[i];
        }
        return (byte)ans;
    }

    private byte checksumFromIndex3(byte[] data){
        int ans = 0 ;
        for (int i=3;i<data.length-1;i++){
            ans +=data[i];
        }
        return (byte)ans;
    }
    @Override
    public void onPacketWritten() {

    }

    @Override
    public void setDataSink(DataSink dataSink) {
        notifier.setDataSink(dataSink);
    }

    @Override
    public void sendBytes(String macAddress, byte[] command){
        byte[] frame = new byte[6 + command.length];

        frame[0] = (byte) '\u00d0';
        frame[1] = (byte) (((command.length + 2) >> 8) & 255);
        frame[2] = (byte) ((command.length + 2) & 255);
        frame[3] = (byte) '\u0000';
        frame[4] = (byte) ((sequence) & 255);

        System.arraycopy(command, 0, frame, 5, command.length);

        frame[frame.length-1] = checksumFromIndex3(frame);
        pendingFrames.put(sequence&255,frame);
        advanceSequence();
        advanceSequence();
        connection.sendBytes(null,frame);
    }

    public void setLongFrames(boolean longFrames) {
        this.longFrames = longFrames;
    }

    @Override
    public void send(byte[] command) {
        byte[] frame = new byte[5 + command.length];
        frame[0] = head;
        frame[1] = (byte) ((command.length +2) & 255);
        frame[2] = (byte) ((0) & 255);
        frame[3] = (byte) ((sequence) & 255);
        System.arraycopy(command, 0, frame, 4, command.length);
        frame[frame.length-1] = checksumFromIndex2(frame);
        pendingFrames.put(sequence&255,frame);
        advanceSequence();
        advanceSequence();
        connection.sendBytes(null,frame);
    }

    @Override
    public void notifyMessage(String address,byte[] data) {
        if (notifier==null) { Log.e("ECGUSBCommProtocol >>>","btNotify is null ");return; }
        int index = 0;
        int unit = 255;
        if(data.length == 7){
            Log.v("ECGUSBCommProtocol >>>", "ACK");
            return;
        }
        if (data.length < 8) {
            Log.w("ECGUSBCommProtocol >>>","This is not full command");
            return;
        }
        byte tSequence = data[1+index+3];
        if(tSequence!=0) {
            unit = (tSequence&255)-1;
        }
        pendingFrames.remove(unit);
        setSequence(tSequence);

        if (!verifyChecksum(3+index, data.length-2,data)) {
            Log.w("ECGUSBCommProtocol >>>","checksum is wrong");
            notifier.onDataReceived(-1,data[3+index]&255,copyRange(index+7,data.length-2,data));
            return;
        }
        byte[]load = copyRange(index+7,data.length-2,data);
        advanceSequence();
        // Drop a frame that repeats the previous sequence, unless the last status was 0xf0.
        int currentCommand = data[index + 4]&0xff;
        if (lastStatus == 0xf0 || lastCommand != currentCommand) {
        } else {
            Log.w("ECGUSBCommProtocol >>>","repeat command");
            return;
        }
        lastCommand = currentCommand;
        notifier.onDataReceived(data[1+index+5]&255, data[1+index+2]&255, load);
        lastStatus = data[1+index+2]&255;
    }

    @Override
    public void receive(byte[] data) {
        if(notifier == null){
            Log.e("ECGUSBCommProtocol >>>", "btNotify is null ");
            return;
        }
        if (data.length == 0 || (data[0]&255) != 160) {
            Log.w("ECGUSBCommProtocol >>>", "head byte is not A0");
            return;
        }
        int index = 0;
        int unit = 255;

        if (data.length == 6){
            Log.v("ECGUSBCommProtocol >>>", "ACK");
            return;
        }
        if (data.length < 7){
            Log.w("ECGUSBCommProtocol >>>","This is not full command");
            return ;
        }
        int length = data[index+1]&0xff;
        byte tSequence = data[index+3];
        if(tSequence!=0) {
            unit = (tSequence&255)-1;
        }
        pendingFrames.remove(unit);
        setSequence(tSequence);

        if (length != data.length-3){
            Log.w("ECGUSBCommProtocol >>>","This is not full command");
            return ;
        }
        if (!verifyChecksum(2+index, data.length-2,data)) {
            Log.w("ECGUSBCommProtocol >>>","checksum is wrong");
            return ;
        }
        byte[]load = copyRange(index+6,data.length-2,data);
        advanceSequence();
        int currentCommand = data[index + 3] & 0xff;
        if (lastStatus == 0xf0 || lastCommand != currentCommand) {
        } else {
            Log.w("ECGUSBCommProtocol >>>","repeat command");
            return;
        }
        lastCommand = currentCommand;
        notifier.onDataReceived(data[index + 5] & 255, data[index + 2] & 255, load);
        lastStatus = data[index + 2] & 255;
    }

    @Override
    public void sendRaw(byte[] command) {
        byte[] frame = new byte[6 + command.length];
        frame[0] = (byte) '\u00d0';
        frame[1] = (byte) (((command.length + 2) >> 8) & 255);
        frame[2] = (byte) ((command.length + 2) & 255);
        frame[3] = (byte) '\u00A0';
        frame[4] = (byte) ((sequence) & 255);
        System.arraycopy(command, 0, frame, 5, command.length);
        frame[frame.length-1] = checksumFromIndex3(frame);
        advanceSequence();
        advanceSequence();
        connection.sendBytes(null,frame);
    }
}
