/*
 * A plain holder of three strings that does not implement Serializable. Each setter stores its
 * value as given, so any field stays null until it is set.
 */
package tsou.lib.bean;

/**
 * Today's weather of a city, from the Weather service.
 */
public class WeatherBean {
	private String cityName;
	private String weather;
	private String temp1;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getTemp1() {
		return temp1;
	}

	public void setTemp1(String temp1) {
		this.temp1 = temp1;
	}
}
