package com.ellelor.layered.view.activity;

/**
 * Auto-orientation host of the QR scan step, started by the QR binding screen.
 */
public class MainAutoQRActivity extends MainAutoActivity {
}
