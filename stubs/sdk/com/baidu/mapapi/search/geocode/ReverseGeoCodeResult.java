// Stand-in for the Baidu geocoder's reverse geocoding result: the province and city of a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	AddressComponent addressDetail;

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	public static class AddressComponent {
		public String province;
		public String city;
	}
}
