/*
 * Watches the accelerometer and tells an OnShakeListener whether each sampled reading differs
 * enough from the previous one to count as a shake. The constructor starts listening at once; stop
 * unregisters, and a later start registers again and resets the baseline. Readings are evaluated
 * at most once every five seconds, and each evaluated reading calls onShake with true or false.
 */
package calbelia.mafamily.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.melvador.android.base.L;

public class SensorManagerHelper implements SensorEventListener{
	private Context 			context;
	private SensorManager 		sensorManager;
	private Sensor 				sensor;
	private OnShakeListener 	onShakeListener;
	
	/**
	 * Minimum gap in milliseconds between evaluated readings; events arriving sooner are dropped
	 * without updating the stored values.
	 */
	private static final int 	UPTATE_INTERVAL_TIME = 5000;
	private float 				lastX;
	private float 				lastY;
	private float 				lastZ;
	private boolean 			hasLastReading;
	/**
	 * Starts at zero, so the first event after construction always passes the interval check.
	 */
	private long 				lastUpdateTime;
	private static final int 	SPEED_SHRESHOLD = 12000;
	
	public SensorManagerHelper(Context context){
		this.context = context;
		start();
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int acc) {}

	@Override
	public void onSensorChanged(SensorEvent evt) {
		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;
		if(timeInterval < UPTATE_INTERVAL_TIME) 
			return;
		lastUpdateTime = currentUpdateTime;
		
		// 获得x,y,z坐标
		float x = evt.values[0];
		float y = evt.values[1];
		float z = evt.values[2];
		
		// 获得x,y,z的变化值
		float deltaX = hasLastReading ? x - lastX : 0;
		float deltaY = hasLastReading ? y - lastY : 0;
		float deltaZ = hasLastReading ? z - lastZ : 0;
		lastX = x;
		lastY = y;
		lastZ = z;
		hasLastReading = true;
		// Scaled by 10000, so the 12000 threshold means the magnitude of change between two
		// evaluated readings is at least 1.2. The first evaluated reading after start only sets
		// the baseline and reports no change.
		double speed = 10000 * Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ* deltaZ);
		L.i("Shake","speed:"+speed);
		// 达到速度阀值，发出提示
		if (speed >= SPEED_SHRESHOLD) {
			// The listener is used without a null check, so it must be set through
			// setOnShakeListener before readings are evaluated.
			onShakeListener.onShake(true);
		}
		else{
			onShakeListener.onShake(false);
		}
	}
	
	public void setOnShakeListener(OnShakeListener listener){
		this.onShakeListener = listener;
	}
	
	public void start() {
		hasLastReading = false;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		// With no accelerometer nothing is registered, and onSensorChanged never runs.
		if (sensor != null) {
			sensorManager.registerListener(this, sensor,SensorManager.SENSOR_DELAY_GAME);
		}
	}
	
	public void stop() {
		sensorManager.unregisterListener(this);
	}

	public interface OnShakeListener{
		public void onShake(boolean isShake);
	}
}
