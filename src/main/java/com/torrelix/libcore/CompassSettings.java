/*
 * Public tuning read on every sensor event, so changes apply to the next reading; each smoothing
 * value is the weight kept from the previous filter value.
 */
package com.torrelix.libcore;

public class CompassSettings {

	public boolean accelEnabled = false;
	public float accelSmoothing = 0.0f;
	public boolean linearEnabled = false;
	public float linearSmoothing = 0.0f;
	public boolean magnetEnabled = false;
	public float magnetSmoothing = 0.0f;
	public boolean shakeEnabled = false;
	public float highPassSmoothing = 0.0f;
	public float shakeDecay = 0.0f;
	public float shakeThreshold = 0.7f;
	public CompassListener listener;

}
