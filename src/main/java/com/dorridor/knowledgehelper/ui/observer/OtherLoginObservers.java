/*
 * Keeps a process-wide list of listeners for the case where the same account signs in on another
 * device. Listeners must be added on the main thread. onOtherLogin may be called from any thread,
 * and it posts each listener's callback to the UI thread.
 */
package com.dorridor.knowledgehelper.ui.observer;

import android.os.Looper;

import com.dorridor.knowledgehelper.KonwledgeApplication;
import com.dorridor.knowledgehelper.runtime.RT;

import java.util.concurrent.CopyOnWriteArrayList;

public class OtherLoginObservers {
	private final static String TAG = OtherLoginObservers.class.getSimpleName();
	/**
	 * A copy-on-write list lets onOtherLogin iterate over a snapshot while listeners are added or
	 * removed. Adding the same listener twice makes it fire twice, and removeObserver takes out
	 * only one copy.
	 */
	private final static CopyOnWriteArrayList<OtherLoginObserver> observers = new CopyOnWriteArrayList<>();
	/**
	 * Posts one Runnable per registered listener rather than one for all of them, so each callback
	 * runs as its own UI-thread task.
	 */
	public static void onOtherLogin() {
		for (final OtherLoginObserver listener : observers) {
			KonwledgeApplication.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				    listener.onOtherLogin();
				}
			});
		}
	}

	public static void removeObserver(OtherLoginObserver listener) {
		observers.remove(listener);
	}

	/**
	 * Registering from a background thread throws a RuntimeException.
	 */
	public static void addOberver(OtherLoginObserver listener) {
		if (Looper.myLooper() != RT.application.getMainLooper())
			throw new RuntimeException("观察者应该在主线程添加");
		observers.add(listener);
	}

	/**
	 * Subclasses override onOtherLogin. The base body does nothing, so a subclass that overrides
	 * nothing receives no visible effect.
	 */
	public static abstract class OtherLoginObserver {
		/**
		 * 有用户在其他设备上登入后的通知
		 */
		public void onOtherLogin() {
		}
	}

}
