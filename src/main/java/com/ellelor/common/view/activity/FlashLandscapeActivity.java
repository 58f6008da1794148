/*
 * Flash activity variant that inherits all behaviour from FlashActivity unchanged.
 */
package com.ellelor.common.view.activity;

public class FlashLandscapeActivity extends FlashActivity {
}
