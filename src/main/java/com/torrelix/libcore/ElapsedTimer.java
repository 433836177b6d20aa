/*
 * Records a start point on the SystemClock.uptimeMillis clock. start acts only while no start is
 * recorded, so restart clears first, and every method is synchronized.
 */
package com.torrelix.libcore;

import android.os.SystemClock;

/*
 * uses SystemClock
 */
public class ElapsedTimer {

	private long	startMillis	= 0;

	private long	pausedMillis	= 0;

	public synchronized void restart() {
		reset();
		start();
	}

	public synchronized void start() {

		if (pausedMillis == 0 && startMillis == 0) {

			startMillis = SystemClock.uptimeMillis();

		} else if (startMillis == 0) {

			startMillis = SystemClock.uptimeMillis();
		}

	}

	public synchronized void reset() {
		startMillis = 0;
		pausedMillis = 0;

	}

}
