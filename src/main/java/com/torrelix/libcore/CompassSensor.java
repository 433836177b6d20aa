/*
 * Turns accelerometer and magnetometer events into smoothed vectors, a tilt angle, a compass
 * azimuth and shake callbacks, each enabled by the shared CompassSettings. start first stops, then
 * registers only the sensors the enabled features need. stop unregisters and zeroes every filter,
 * so readings after a restart build up again from zero. onSensorChanged updates state under a lock
 * and then calls the listener, which reads results through the getters.
 */
package com.torrelix.libcore;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/*
 * Accelerometer values
 * ---------------------
 * values[0] = acceleration along the X axis, horizontal to the right
 * values[1] = acceleration along the Y axis, vertical upwards
 * values[2] = acceleration along the Z axis, perpendicular and upward to the screen.
 */

public class CompassSensor implements SensorEventListener {

	private SensorManager		sensorManager;
	private Sensor 				accelSensor;
	private Sensor				magnetSensor;
	/**
	 * Every filter below follows new = s*old + (1-s)*reading, with s taken from settings. With s =
	 * 0 the reading is copied; with s = 0.8, old 0 and reading 10, the result is 2.
	 */
	private float gravity[] = new float[3];
	private float smoothedAccel[] = new float[3];
	private float gravityDelta[] = new float[3];
	
	private float accel[] = new float[3];
	private float magnetic[] = new float[3];
	private float azimuth;
	
	private float linearAccel[] = new float[3];
	private float shakeLevel[] = new float[3];
	private ElapsedTimer shakeTimer = new ElapsedTimer();
		
	private Context				context;
	private CompassSettings settings;

	public CompassSensor(Context context, CompassSettings settings) {

		this.context = context;
		this.settings = settings;

		unregisterSensors();
		resetFilters();
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public static String directionName(float degrees) {
		String[] directions = { "N", "NE", "E", "SE", "S", "SW", "W", "NW", "N" };
		// Each point covers 45 degrees centered on it. 30 gives (1+1)/2 = 1, NE; 350 gives
		// (15+1)/2 = 8, the second N, which covers the wrap past 337.5. Inputs are expected in 0
		// to 360.
		return directions[((int) (degrees / 22.5f) + 1) / 2];
	}
	
	private void registerSensors() {	
		if (sensorManager != null) {
			// Every feature, the azimuth included, needs the accelerometer, so any enabled flag
			// registers it; the magnetometer is registered only for magnetEnabled.
			final boolean acc = settings.accelEnabled || settings.linearEnabled || settings.magnetEnabled || settings.shakeEnabled;
			final boolean mag = settings.magnetEnabled;			
			if (acc) {

				accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				if (accelSensor != null) {
					boolean wasSet = sensorManager.registerListener(this, accelSensor, SensorManager.SENSOR_DELAY_UI);
					// A failed registration leaves the field null, so the active checks report
					// that sensor as off.
					if (!wasSet) {
						accelSensor = null;
					}
				}

			}

			if (mag) {

				magnetSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
				if (magnetSensor != null) {					
					boolean wasSet = sensorManager.registerListener(this, magnetSensor, SensorManager.SENSOR_DELAY_UI);
					if (!wasSet) {
						magnetSensor = null;
					}
				}

			}
		}
	}

	private void unregisterSensors() {		
		if ((accelSensor != null || magnetSensor != null) && sensorManager != null) {
			// One call removes this listener from both sensors.
			sensorManager.unregisterListener(this);
		}
		magnetSensor = null;
		accelSensor = null;
	}

	private void resetFilters() {
		gravity[0] = gravity[1] = gravity[2] = 0;
		gravityDelta[0] = gravityDelta[1] = gravityDelta[2] = 0;
		azimuth = 0;
		smoothedAccel[0] = smoothedAccel[1] = smoothedAccel[2] = 0;
		accel[0] = accel[1] = accel[2] = 0;
		magnetic[0] = magnetic[1] = magnetic[2] = 0;
		
		linearAccel[0] = linearAccel[1] = linearAccel[2] = 0;
		shakeLevel[0] = shakeLevel[1] = shakeLevel[2] = 0;
		shakeTimer.reset();
	}

	public void start() {
		// Stopping first keeps repeated starts from registering twice and restarts every filter
		// from zero.
		stop();
		registerSensors();
	}

	public void stop() {
		unregisterSensors();
		resetFilters();
	}
	
	public boolean isAccelActive() {
		return (settings.accelEnabled && accelSensor != null);
	}
	
	public boolean isMagnetActive() {
		// The azimuth needs both sensors, so the magnetometer alone does not count as active.
		return (settings.magnetEnabled && (accelSensor != null && magnetSensor != null));
	}
	
	public float getAzimuth() {
		return azimuth;
	}

	public float getRotationDegrees() {
		float degrees;
		
		if (!isAccelActive()) {
			degrees = 0.0f;
		} else {
			
			// atan2(x, y) times 57.2958 gives the tilt in degrees: gravity (0, 9.8) gives 0 and
			// (9.8, 0) gives 90. Negative results are moved into 0 to 360.
			degrees = (float) (Math.atan2(gravity[0], gravity[1]) * 57.2958f);
			if (degrees < 0) {
				degrees += 360.0f;
			}
		}
		return degrees;
	}

	public int getQuadrant() {
		// Rounds to the nearest quarter turn; 350 degrees rounds to 4, and % 4 folds that back to
		// 0.
		return Math.round(getRotationDegrees() / 90.0f) % 4;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/*
	 * shake detection high-pass filters the accelerometer readings.
	 */
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		
		synchronized (this) {

			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

				if (settings.accelEnabled) {
					gravity[0] = settings.accelSmoothing * gravity[0] + (1.0f - settings.accelSmoothing) * event.values[0];
					gravity[1] = settings.accelSmoothing * gravity[1] + (1.0f - settings.accelSmoothing) * event.values[1];
					gravity[2] = settings.accelSmoothing * gravity[2] + (1.0f - settings.accelSmoothing) * event.values[2];
				}		
			
				if (settings.linearEnabled) {
					smoothedAccel[0] = settings.linearSmoothing * smoothedAccel[0] + (1.0f - settings.linearSmoothing) * event.values[0];
					smoothedAccel[1] = settings.linearSmoothing * smoothedAccel[1] + (1.0f - settings.linearSmoothing) * event.values[1];
					smoothedAccel[2] = settings.linearSmoothing * smoothedAccel[2] + (1.0f - settings.linearSmoothing) * event.values[2];
										
					// gravityDelta smooths the reading minus its smoothed value, keeping the
					// fast-changing part.
					gravityDelta[0] = settings.linearSmoothing * gravityDelta[0] + (1.0f - settings.linearSmoothing) * (event.values[0] - smoothedAccel[0]);
					gravityDelta[1] = settings.linearSmoothing * gravityDelta[1] + (1.0f - settings.linearSmoothing) * (event.values[1] - smoothedAccel[1]);
					gravityDelta[2] = settings.linearSmoothing * gravityDelta[2] + (1.0f - settings.linearSmoothing) * (event.values[2] - smoothedAccel[2]);
										
				}
				
				if (settings.magnetEnabled) {
					// The magnet path keeps its own accelerometer copy, smoothed with
					// magnetSmoothing like the magnetic vector.
					accel[0] = settings.magnetSmoothing * accel[0] + (1.0f - settings.magnetSmoothing) * event.values[0];
					accel[1] = settings.magnetSmoothing * accel[1] + (1.0f - settings.magnetSmoothing) * event.values[1];
					accel[2] = settings.magnetSmoothing * accel[2] + (1.0f - settings.magnetSmoothing) * event.values[2];
				}

				if (settings.shakeEnabled) {
									
					linearAccel[0] = settings.highPassSmoothing * linearAccel[0] + (1.0f - settings.highPassSmoothing) * event.values[0];
					linearAccel[1] = settings.highPassSmoothing * linearAccel[1] + (1.0f - settings.highPassSmoothing) * event.values[1];
					linearAccel[2] = settings.highPassSmoothing * linearAccel[2] + (1.0f - settings.highPassSmoothing) * event.values[2];
					
					float deltaX = Math.abs(event.values[0] - linearAccel[0]);
					float deltaY = Math.abs(event.values[1] - linearAccel[1]);
					float deltaZ = Math.abs(event.values[2] - linearAccel[2]);
							
					// Components below 57% of the threshold count as zero; with the default 0.7
					// that cut-off is 0.399.
					final float NOISE = 0.57f * settings.shakeThreshold;

					if (deltaX < NOISE) {
						deltaX = 0.0f;
					}
					if (deltaY < NOISE) {
						deltaY = 0.0f;
					}
					if (deltaZ < NOISE) {
						deltaZ = 0.0f;
					}

					shakeLevel[0] = settings.shakeDecay * shakeLevel[0] + (1.0f - settings.shakeDecay) * deltaX;
					shakeLevel[1] = settings.shakeDecay * shakeLevel[1] + (1.0f - settings.shakeDecay) * deltaY;
					shakeLevel[2] = settings.shakeDecay * shakeLevel[2] + (1.0f - settings.shakeDecay) * deltaZ;
					
					float accl = (shakeLevel[0] * shakeLevel[0]) + (shakeLevel[1] * shakeLevel[1]) + (shakeLevel[2] * shakeLevel[2]);
					// Comparing the squared magnitude with the squared threshold avoids a square
					// root; the default 0.7 gives 0.49. Every event above it restarts shakeTimer
					// and calls onShake again.
					if (accl > settings.shakeThreshold * settings.shakeThreshold) {
						shakeTimer.restart();
						if (settings.listener != null) {
							settings.listener.onShake();
						}
					}
				}

			}
			
			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD && settings.magnetEnabled) {
				magnetic[0] = settings.magnetSmoothing * magnetic[0] + (1.0f - settings.magnetSmoothing) * event.values[0];
				magnetic[1] = settings.magnetSmoothing * magnetic[1] + (1.0f - settings.magnetSmoothing) * event.values[1];
				magnetic[2] = settings.magnetSmoothing * magnetic[2] + (1.0f - settings.magnetSmoothing) * event.values[2];
			}
			
			/*
			 * only bother updating the azimuth readings if the magnetometer is
			 * supposed to be active
			 */
			if (settings.magnetEnabled) {
				float R[] = new float[9];
				float I[] = new float[9];
				// getRotationMatrix returns false while the vectors are unusable, such as all zero
				// after a reset, and the previous azimuth then stays.
				boolean success = SensorManager.getRotationMatrix(R, I, accel, magnetic);
		        if (success) {
		          float orientation[] = new float[3];
		          SensorManager.getOrientation(R, orientation);
		          azimuth = (float) Math.toDegrees(orientation[0]); 
		          // Moves the -180 to 180 result into 0 to 360: -90 becomes 270.
		          azimuth = (azimuth + 360) % 360;
		        }				
			}
	        // Called after every event from either sensor, whatever features are enabled.
	        if (settings.listener != null) {
				settings.listener.onOrientationUpdate();
			}
			
		}

	}

}
