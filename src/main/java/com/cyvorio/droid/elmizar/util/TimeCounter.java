package com.cyvorio.droid.elmizar.util;

public class TimeCounter {
	
	private long start = -1;
	private long ellapsed;
	
	public void start(){
		start = System.currentTimeMillis();
	}
	
	public void stop(){
		if(start >= 0){
			ellapsed += System.currentTimeMillis() - start;
			start = -1;
		} 
	}
	
	public long getEllapsed(){
		// While running, this adds the time since start to the durations stopped so far.
		return ellapsed + (start > 0 ? System.currentTimeMillis() - start : 0);
	}

}
