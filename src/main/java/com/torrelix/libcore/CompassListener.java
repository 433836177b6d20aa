package com.torrelix.libcore;

/**
 * Both callbacks run while CompassSensor holds its own lock.
 */
public abstract class CompassListener {

	/*
	 * fired after each sensor reading. use getters in the parent sensor
	 * class to retrieve the latest data.
	 */
	public abstract void onOrientationUpdate();

	/*
	 * fired when shake detected above threshold.
	 */
	public abstract void onShake();

}
