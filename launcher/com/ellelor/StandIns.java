package com.ellelor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.ellelor.common.util.BG1ControlWrapper;
import com.ellelor.standin.AmTracker;
import com.ellelor.standin.Bg1Meter;
import com.ellelor.standin.Bg5Meter;
import com.ellelor.standin.Bg5sMeter;
import com.ellelor.standin.BlePeripheral;
import com.ellelor.standin.BpMonitor;
import com.ellelor.standin.ClassicPeripheral;
import com.ellelor.standin.DevicePeer;
import com.ellelor.standin.Ecg3Peer;
import com.ellelor.standin.Ecg3UsbRecorder;
import com.ellelor.standin.Po3Peer;
import com.ellelor.standin.ScalePeer;
import com.ellelor.standin.ThermPeer;

import org.robolectric.shadows.ShadowStatFs;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's device stand-ins by model (-Ddevice=BP5, BP7, BP3L, BP7S, KN-550BT, BG5, BG5S,
 * BG1, PO3, HS2, HS4, HS4S, FDIR-V3, AM3S, AM4, ECG3, ECG3-USB), started at the mac of the caller's
 * URI (BG1 with the URI's bottle code, ECG3-USB plugged into the USB port) with the run's values:
 * -Dreading=sys/dia/pulse (BP), spo2/pulse/pi (PO3) or steps/calories today (AM); -Dglucose=mg/dL;
 * -Dweight=kg; -Dtemperature=Celsius; -Duser=the AM's user id; -Dbeat=samples between the ECG3's
 * beats; -Dserial=the ECG3-USB's serial; -Dstored="date=value;..." readings in memory (BP
 * "yyyy-MM-dd HH:mm=sys/dia/pulse", BG "yyyy-MM-dd HH:mm:ss=mg/dL", PO3 "yyyy-MM-dd
 * HH:mm:ss=spo2/pulse", HS "yyyy-MM-dd HH:mm:ss=kg", FDIR-V3 "yyyy-MM-dd HH:mm=Celsius", AM
 * "yyyy-MM-dd HH:mm=steps/calories", ECG3-USB "yyyy-MM-dd HH:mm:ss=samples"). A cue word in -Dtap
 * makes the stand-in act: strip, blood (BG), plug (BG1 into the jack), out (the finger out of the
 * PO3, which has it in from the start when -Dreading is given), step (onto the scale until it
 * settles), measure (FDIR-V3), pin (the user types the digits the AM shows).
 */
final class StandIns {
    private static final String BP = "636f6d2e-6a69-7561-6e2e-4250";

    /** A stand-in's action on a cue word; false when the word is not its cue. */
    interface Cue {
        boolean act(String word, View screen);
    }

    private StandIns() {
    }

    private static String[] values(String name, String fallback) {
        return System.getProperty(name, fallback).split("/");
    }

    private static List<String[]> stored() {
        List<String[]> out = new ArrayList<>();
        for (String entry : System.getProperty("stored", "").split(";")) {
            if (entry.contains("=")) {
                out.add(entry.trim().split("="));
            }
        }
        return out;
    }

    private static int part(String date, int from, int to) {
        return Integer.parseInt(date.substring(from, to));
    }

    /** An ECG wave at 250 Hz: a 1.2 mV beat every -Dbeat samples. */
    private static int[] wave(int samples) {
        int beat = Integer.parseInt(System.getProperty("beat", "200"));
        int[] wave = new int[samples];
        for (int i = 0; i < samples; i++) {
            wave[i] = i % beat < 5 ? 1200 : 0;
        }
        return wave;
    }

    static Cue start(Application app, String model, Uri uri) throws Exception {
        String mac = uri != null && uri.getQueryParameter("mac") != null ? uri.getQueryParameter("mac") : "A4C138000001";
        String address = mac.replaceAll("(..)(?!$)", "$1:");
        DeviceRun.phone(!model.equals("HS4S"));
        switch (model) {
            case "BP5":
            case "BP7":
            case "BP3L":
            case "BP7S":
            case "KN-550BT": {
                String[] r = values("reading", "128/84/71");
                List<BpMonitor.Reading> memory = new ArrayList<>();
                for (String[] s : stored()) {
                    String[] v = s[1].split("/");
                    memory.add(new BpMonitor.Reading(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]), false)
                            .at(part(s[0], 2, 4), part(s[0], 5, 7), part(s[0], 8, 10), part(s[0], 11, 13), part(s[0], 14, 16)));
                }
                BpMonitor monitor = new BpMonitor(model, 80, new BpMonitor.Reading(Integer.parseInt(r[0]),
                        Integer.parseInt(r[1]), Integer.parseInt(r[2]), false), 0, memory.toArray(new BpMonitor.Reading[0]));
                String service = model.equals("BP5") || model.equals("BP7") ? null
                        : BP + (model.equals("BP3L") ? "56323400" : model.equals("BP7S") ? "41563130" : "41563231");
                radio(app, address, model, service, monitor);
                return (word, screen) -> false;
            }
            case "BG5":
            case "BG5S":
            case "BG1": {
                int glucose = Integer.parseInt(System.getProperty("glucose", "123"));
                List<String> memory = new ArrayList<>();
                for (String[] s : stored()) {
                    memory.add(s[0] + "=" + s[1]);
                }
                if (model.equals("BG1")) {
                    shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
                    BG1ControlWrapper.getInstance(app).setHeadsetPlugged(false);
                    Bg1Meter meter = new Bg1Meter(uri == null ? "" : uri.getQueryParameter("code"));
                    return (word, screen) -> {
                        switch (word) {
                            case "plug": meter.plugIn(app); return true;
                            case "strip": meter.insertStrip(false); return true;
                            case "blood": meter.applyBlood(glucose); return true;
                            default: return false;
                        }
                    };
                }
                if (model.equals("BG5")) {
                    Bg5Meter meter = new Bg5Meter(80, memory.toArray(new String[0]));
                    radio(app, address, model, null, meter);
                    return (word, screen) -> word.equals("strip") ? run(() -> meter.insertStrip(false))
                            : word.equals("blood") && run(() -> meter.applyBlood(glucose));
                }
                Bg5sMeter meter = new Bg5sMeter(80, memory.toArray(new String[0]));
                radio(app, address, model, "636f6d2e-6a69-7561-6e2e-424756343200", meter);
                return (word, screen) -> word.equals("strip") ? run(() -> meter.insertStrip(false))
                        : word.equals("blood") && run(() -> meter.applyBlood(glucose));
            }
            case "PO3": {
                List<Po3Peer.Reading> memory = new ArrayList<>();
                for (String[] s : stored()) {
                    String[] v = s[1].split("/");
                    memory.add(new Po3Peer.Reading(s[0], Integer.parseInt(v[0]), Integer.parseInt(v[1]), 0, 0, 20));
                }
                Po3Peer oximeter = new Po3Peer(80, memory.toArray(new Po3Peer.Reading[0]));
                if (System.getProperty("reading") != null) {
                    String[] r = values("reading", "");
                    oximeter.fingerIn(new Po3Peer.Reading(null, Integer.parseInt(r[0]), Integer.parseInt(r[1]),
                            Double.parseDouble(r[2]), 5, 10, 40, 90, 40));
                }
                radio(app, address, "PO3", "636f6d2e-6a69-7561-6e2e-504f56313100", oximeter);
                return (word, screen) -> word.equals("out") && run(oximeter::fingerOut);
            }
            case "HS2":
            case "HS4":
            case "HS4S": {
                List<String[]> memory = stored();
                String[] dates = new String[memory.size()];
                float[] weights = new float[memory.size()];
                for (int i = 0; i < dates.length; i++) {
                    dates[i] = memory.get(i)[0];
                    weights[i] = Float.parseFloat(memory.get(i)[1]);
                }
                ScalePeer scale = new ScalePeer(model, dates, weights);
                radio(app, address, model.equals("HS4") ? "Body Scale" : model, model.equals("HS4S") ? null : model.equals("HS2")
                        ? "636f6d2e-6a69-7561-6e2e-425753563032" : "636f6d2e-6a69-7561-6e2e-425753563031", scale);
                float weight = Float.parseFloat(System.getProperty("weight", "70.5"));
                return (word, screen) -> word.equals("step") && run(() -> {
                    scale.stepOn(weight);
                    scale.settle();
                });
            }
            case "FDIR-V3": {
                List<ThermPeer.Reading> memory = new ArrayList<>();
                for (String[] s : stored()) {
                    memory.add(new ThermPeer.Reading(Double.parseDouble(s[1]), 1, LocalDateTime.parse(s[0].replace(' ', 'T'))));
                }
                ThermPeer thermometer = new ThermPeer(80, memory);
                radio(app, address, "FDTH", "636f6d2e-6a69-7561-6e2e-424c45303100", thermometer);
                double celsius = Double.parseDouble(System.getProperty("temperature", "36.8"));
                return (word, screen) -> word.equals("measure") && run(() -> thermometer.measure(celsius, 1));
            }
            case "AM3S":
            case "AM4": {
                String[] today = values("reading", "345/67");
                AmTracker tracker = new AmTracker(model, Integer.parseInt(System.getProperty("user", "0")))
                        .live(Integer.parseInt(today[0]), Integer.parseInt(today[1]));
                for (String[] s : stored()) {
                    String[] v = s[1].split("/");
                    tracker.activity(s[0], Integer.parseInt(v[0]), 70, Integer.parseInt(v[1]));
                }
                radio(app, address, model, "636f6d2e-6a69-7561-6e2e-414d5631" + (model.equals("AM4") ? "3200" : "3100"), tracker);
                return (word, screen) -> word.equals("pin") && tracker.shownPin() != null
                        && DeviceRun.type(screen, tracker.shownPin().substring(4));
            }
            case "ECG3":
                radio(app, address, model, "636f6d2e-6a69-7561-6e2e-454347563130", new Ecg3Peer(80, wave(2500)));
                return (word, screen) -> false;
            case "ECG3-USB": {
                List<Ecg3UsbRecorder.Record> records = new ArrayList<>();
                for (String[] s : stored()) {
                    records.add(new Ecg3UsbRecorder.Record(LocalDateTime.parse(s[0].replace(' ', 'T')), wave(Integer.parseInt(s[1]))));
                }
                ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
                new Ecg3UsbRecorder(System.getProperty("serial", "ECG3SN0001"), records, Ecg3UsbRecorder.Fault.NONE).plugIn(app);
                return (word, screen) -> false;
            }
            default:
                throw new IllegalArgumentException("no stand-in for " + model);
        }
    }

    /** On the air: Bluetooth classic when service is null, else BLE advertising the service. */
    private static void radio(Application app, String address, String name, String service, DevicePeer peer) throws Exception {
        if (service == null) {
            new ClassicPeripheral(app, address, name, -60, peer).listen();
        } else {
            new BlePeripheral(address, name, service, peer).advertise(-60);
        }
    }

    private static boolean run(Runnable action) {
        action.run();
        return true;
    }
}
