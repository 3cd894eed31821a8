package tsou.lib.bean;

/**
 * The weather of the located city: the city, and today's temperature with the name of its raw
 * weather icon.
 */
public class WeatherJsonBean {
	private City city;
	private Day weather0;

	public City getCity() {
		return city;
	}

	public Day getWeather0() {
		return weather0;
	}

	public static class City {
		private String city;

		public String getCity() {
			return city;
		}
	}

	public static class Day {
		private String temperature;
		private String logo;

		public String getTemperature() {
			return temperature;
		}

		public String getLogo() {
			return logo;
		}
	}
}
