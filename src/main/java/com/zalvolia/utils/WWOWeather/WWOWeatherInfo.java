package com.zalvolia.utils.WWOWeather;

import com.zalvolia.utils.WeatherInfo;

public class WWOWeatherInfo extends WeatherInfo{

	public void setWindDirection(String Direction){
		
		int dir = Integer.valueOf(Direction);
		super.setWindDirection(dir);
		
	}
	
	public void setWindSpeedKMPH(String WindSpeedKMPH)
	{
		mWindSpeedKMPH = WindSpeedKMPH;
		// Converts km/h to m/s and truncates. Example: "36" gives 10.0, stored as "10", and "20"
		// gives 5.55, stored as "5".
		Double MPS = Double.parseDouble(mWindSpeedKMPH) / 3.6;
		mWindSpeedMPS = Integer.toString(MPS.intValue());
	}
	
	public void setWindChillC(int windChillC) {
		int T = getCurrentTempC();
		int V = Integer.valueOf(getWindSpeedKMPH());
		double W;
		// North American wind chill index, in °C with wind in km/h. Example: T=-10, V=20 gives
		// about -17.9, and the cast truncates toward zero to -17. The stored speed must be an
		// integer string, or valueOf throws.
		W = 13.12 + 0.6215*T - (11.37*Math.pow(V,0.16)) + (0.3965*T*Math.pow(V,0.16));
		// The index holds from about 5 km/h; in calmer air the wind chill is the air temperature.
		if (V < 5) W = T;
		mWindChillC=(int) W;
	}
	
	public void setWindChillF(int windChillF) {
		int T = getCurrentTempF();
		int V = Integer.valueOf(getWindSpeedMPH());
		double W;
		// Same index in °F with wind in mph. The stored mph speed must be an integer string.
		W = 35.74 + 0.6215*T - (35.75*Math.pow(V,0.16)) + (0.4275*T*Math.pow(V,0.16));
		// The index holds from 3 mph; in calmer air the wind chill is the air temperature.
		if (V < 3) W = T;
		mWindChillF=(int) W;
	}
}
