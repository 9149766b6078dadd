package com.norveren.repack.sdk.pay;

import android.app.Activity;

/**
 * Target of TmsRepacker's pay, login and tip intents. Nothing in the app starts those intents,
 * so it has no screen of its own.
 */
public class PayProductActivity extends Activity {
}
