/*
 * A ResultReceiver that forwards each result code and Bundle to one replaceable Receiver callback.
 * The callback runs on the thread of the Handler passed in at construction.
 */
package com.aldebex.hidenotificationsonthelockscreen.receivers;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Carries the system side's answer to an add or remove broadcast back to a Receiver.
 */
public class XposedHideNotifResultReceiver extends ResultReceiver {

	private Receiver mReceiver;

	public XposedHideNotifResultReceiver(Handler handler) {
		super(handler);
	}

	public void setReceiver(Receiver receiver) {
		mReceiver = receiver;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		// Results that arrive while no Receiver is set are dropped, not queued.
		if (mReceiver != null) {
			mReceiver.onReceiveResult(resultCode, resultData);
		}
	}

	public interface Receiver {
		void onReceiveResult(int resultCode, Bundle resultData);
	}
}
