/*
 * Stand-in for the location server of AllInfoInterface.URL_GEOBYME (a test-time stand-in, see README
 * "Stand-ins"): the XML-RPC method getAddress(latitude, longitude) that BmLocationService asks for
 * the street address of a fix, answered from the data: the nearest area group's name and the
 * nearest store's street.
 */
package standin;

import com.elvezo.byme.util.AllInfoInterface;

import java.net.URI;
import java.util.HashMap;
import java.util.List;

public class Geo {
	public static final String HOST = URI.create(AllInfoInterface.URL_GEOBYME).getHost();
	public static final String PATH = URI.create(AllInfoInterface.URL_GEOBYME).getPath();

	private final Model model;

	public Geo(Model model) {
		this.model = model;
	}

	/** For example "五道口成府路1号"; "" when the data has no places. */
	public String getAddress(double latitude, double longitude) {
		double[] position = { latitude, longitude };
		return name(nearest(model.list("area_groups"), position), "name")
				+ name(nearest(model.list("stores"), position), "address");
	}

	private static HashMap<String, Object> nearest(List<HashMap<String, Object>> rows, double[] position) {
		HashMap<String, Object> nearest = null;
		for (HashMap<String, Object> row : rows) {
			if (nearest == null || Catalog.distance(position, row) < Catalog.distance(position, nearest)) {
				nearest = row;
			}
		}
		return nearest;
	}

	private static String name(HashMap<String, Object> row, String key) {
		return row == null ? "" : Catalog.text(row.get(key));
	}
}
