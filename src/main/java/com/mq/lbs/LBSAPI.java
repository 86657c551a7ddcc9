/*
 * Wraps a remote map geodata web service over HTTP. It covers geotable, column and
 * point-of-interest management, address geocoding, and nearby and local searches. Each public
 * method builds either a UTF-8 form body for a POST or a query string for a GET from its
 * arguments, and always adds the access key as "ak". It sends the request on a new
 * DefaultHttpClient and, on HTTP 200, maps the JSON body onto CommandResult or SearchResult with
 * the shared Gson instance. On any other status most methods return null, while createPOI,
 * updatePOI and the two search methods return a result whose status is -1.
 */
package com.mq.lbs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bririvan.shopService.util.ConstUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Each instance keeps its own copy of the key, its own Gson and its own thread pool; the request
 * methods read only those fields, so calls can be made in any order with no setup between them.
 */
public class LBSAPI {
	
	/**
	 * Copied from ConstUtil.LBS_ACCESS_KEY when the instance is built, so assigning the constant
	 * afterwards does not reach existing instances; every request sends it as "ak", in the form
	 * body for POSTs and in the query string for GETs.
	 */
	private String ACCESS_KEY = ConstUtil.LBS_ACCESS_KEY;
	/**
	 * A fixed pool with one worker thread; shutdown() is the only method that touches it.
	 */
	private ExecutorService threadpool = Executors.newFixedThreadPool(1);
	
	/**
	 * Shared by every method to bind response bodies; a Gson instance can be used from several
	 * threads at once.
	 */
	private Gson gson = new Gson();
	
	/**
	 * @param name
	 * @param geoType
	 * @param is_published
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException 
	 */
	public CommandResult createGeoTable(String name, String geoType, String is_published) 
			throws ClientProtocolException, IOException {
		// Stays null unless the service answers exactly 200, so callers must check for null before
		// reading anything from it.
		CommandResult result = null;
		String url = "http://api.map.baidu.com/geodata/v3/geotable/create";
		HttpPost httpRequest =new HttpPost(url);

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("name", name));
		pairs.add(new BasicNameValuePair("geotype", geoType));
		pairs.add(new BasicNameValuePair("is_published", is_published));
		pairs.add(new BasicNameValuePair("ak", ACCESS_KEY));
		
		// The pairs are form-encoded as UTF-8, so non-ASCII names reach the service intact; fields
		// appear in the body in list order.
		httpRequest.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		
		// A new DefaultHttpClient is created for this call alone; no client is kept on the
		// instance.
		HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);

		// Only status 200 is parsed; any other code, including other 2xx codes, leaves result null
		// without reading the body.
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			// Gson copies JSON members whose names match CommandResult fields; a body that is not
			// valid JSON throws the unchecked JsonSyntaxException, which is not among the declared
			// exceptions.
			result = gson.fromJson(strResult, CommandResult.class);
		}
		
		return result;
	}
	
	/**
	 * @param id
	 * @param name
	 * @param is_published
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public CommandResult updateGeoTable(int id, String name, String is_published)
			throws ClientProtocolException, IOException {
		CommandResult result = null;
		String url = "http://api.map.baidu.com/geodata/v3/geotable/update";
		HttpPost httpRequest =new HttpPost(url);

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The int id becomes text through string concatenation, so 42 is sent as "42".
		pairs.add(new BasicNameValuePair("id", id + ""));
		pairs.add(new BasicNameValuePair("name", name));
		pairs.add(new BasicNameValuePair("is_published", is_published));
		pairs.add(new BasicNameValuePair("ak", ACCESS_KEY));
		
		httpRequest.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		
		HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);

		// Same rule as createGeoTable: any status other than 200 returns null.
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			result = gson.fromJson(strResult, CommandResult.class);
		}
		
		return result;
	}

	/**
	 * @param id
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public CommandResult deleteGeoTable(int id) throws ClientProtocolException,
			IOException {
		// Only the table id and the key are sent; a non-200 reply gives null.
		CommandResult result = null;
		String url = "http://api.map.baidu.com/geodata/v3/geotable/delete";
		HttpPost httpRequest =new HttpPost(url);

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("id", id + ""));
		pairs.add(new BasicNameValuePair("ak", ACCESS_KEY));
		
		httpRequest.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		
		HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);

		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			result = gson.fromJson(strResult, CommandResult.class);
		}
		
		return result;
	}

	/**
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public CommandResult listGeoTables() throws ClientProtocolException, IOException {
		CommandResult result = null;
		// GET request: the key is appended to the query string exactly as stored, with no
		// encoding.
		String url = "http://api.map.baidu.com/geodata/v3/geotable/list?ak=" + ACCESS_KEY;
		HttpGet request = new HttpGet(url);

		HttpResponse httpResponse = new DefaultHttpClient().execute(request);
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			result = gson.fromJson(strResult, CommandResult.class);
		}
		
		return result;
	}
	

	/**
	 * @param id
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public CommandResult getGeoTable(int id) throws ClientProtocolException, IOException {
		CommandResult result = null;
		// With id 5 this builds ".../geotable/detail?id=5&ak=KEY"; an int id needs no encoding.
		String url = "http://api.map.baidu.com/geodata/v3/geotable/detail?id=" + id + "&ak=" + ACCESS_KEY;
		HttpGet request = new HttpGet(url);

		HttpResponse httpResponse = new DefaultHttpClient().execute(request);
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			result = gson.fromJson(strResult, CommandResult.class);
		}
		
		return result;
	}

	/**
	 * @param name
	 * @param key
	 * @param type
	 * @param max_length
	 * @param default_value
	 * @param is_sortfilter_field
	 * @param is_search_field
	 * @param is_index_field
	 * @param is_unique_field
	 * @param geotable_id
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException 
	 */
	public CommandResult createColumn(String name, String key, String type,
			String max_length, String default_value,
			String is_sortfilter_field, String is_search_field,
			String is_index_field, String is_unique_field, String geotable_id)
			throws ClientProtocolException, IOException {
		// All ten arguments go out as strings exactly as given, so flags and lengths must already
		// be in the text form the service accepts; nothing is checked or converted here.
		CommandResult result = null;
		
		String url = "http://api.map.baidu.com/geodata/v3/column/create";
		HttpPost httpRequest =new HttpPost(url);

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("name", name));
		pairs.add(new BasicNameValuePair("key", key));
		pairs.add(new BasicNameValuePair("type", type));
		pairs.add(new BasicNameValuePair("max_length", max_length));
		pairs.add(new BasicNameValuePair("default_value", default_value));
		pairs.add(new BasicNameValuePair("is_sortfilter_field", is_sortfilter_field));
		pairs.add(new BasicNameValuePair("is_search_field", is_search_field));
		pairs.add(new BasicNameValuePair("is_index_field", is_index_field));
		pairs.add(new BasicNameValuePair("is_unique_field", is_unique_field));
		pairs.add(new BasicNameValuePair("geotable_id", geotable_id));
		pairs.add(new BasicNameValuePair("ak", ACCESS_KEY));
		
		httpRequest.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		
		HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);

		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			result = gson.fromJson(strResult, CommandResult.class);
		}
		
		return result;
	}

	/**
	 * Lists the columns of the table whose id is passed. The id is a String here, unlike the int
	 * ids of the geotable methods, and it is placed in the query unencoded. The method returns
	 * null on any status other than 200.
	 */
	public CommandResult listColumns(String id) throws ClientProtocolException, IOException {
		CommandResult result = null;
		String url = "http://api.map.baidu.com/geodata/v3/column/list?geotable_id=" + id + "&ak=" + ACCESS_KEY;
		HttpGet request = new HttpGet(url);

		HttpResponse httpResponse = new DefaultHttpClient().execute(request);
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			result = gson.fromJson(strResult, CommandResult.class);
		}
		
		return result;
	}

	/**
	 * @param id
	 * @param geotable_id
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException 
	 */
	public CommandResult getColumn(String id, String geotable_id) throws ClientProtocolException, IOException {
		// Both ids are placed in the query as given; id "3" with geotable_id "12" gives
		// ".../column/detail?geotable_id=12&id=3&ak=KEY".
		String url = "http://api.map.baidu.com/geodata/v3/column/detail?geotable_id=" + geotable_id + 
				"&id=" + id + "&ak=" + ACCESS_KEY;
		HttpGet request = new HttpGet(url);

		HttpResponse httpResponse = new DefaultHttpClient().execute(request);
		// Declared after the request has been sent; as elsewhere it stays null on a status other
		// than 200.
		CommandResult result = null;
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			result = gson.fromJson(strResult, CommandResult.class);
		}
		
		return result;
	}

	/**
	 * @param id
	 * @param name
	 * @param max_length
	 * @param default_value
	 * @param is_sortfilter_field
	 * @param is_search_field
	 * @param is_index_field
	 * @param is_unique_field
	 * @param geotable_id
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 */
	public CommandResult updateColumn(String id, String name, String max_length,
			String default_value, String is_sortfilter_field, String is_search_field,
			String is_index_field, String is_unique_field, String geotable_id)
			throws ParseException, IOException {
		// Every argument is added to the form whether or not it is null, unlike updatePOI, which
		// skips null arguments.
		CommandResult result = null;
		String url = "http://api.map.baidu.com/geodata/v3/column/update";
		HttpPost httpRequest =new HttpPost(url);

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("name", name));
		pairs.add(new BasicNameValuePair("id", id));
		pairs.add(new BasicNameValuePair("max_length", max_length));
		pairs.add(new BasicNameValuePair("default_value", default_value));
		pairs.add(new BasicNameValuePair("is_sortfilter_field", is_sortfilter_field));
		pairs.add(new BasicNameValuePair("is_search_field", is_search_field));
		pairs.add(new BasicNameValuePair("is_index_field", is_index_field));
		pairs.add(new BasicNameValuePair("is_unique_field", is_unique_field));
		pairs.add(new BasicNameValuePair("geotable_id", geotable_id));
		pairs.add(new BasicNameValuePair("ak", ACCESS_KEY));
		
		httpRequest.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		
		HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);

		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			result = gson.fromJson(strResult, CommandResult.class);
		}
	
		return result;
	}

	/**
	 * @param id
	 * @param geotable_id
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 */
	public CommandResult deleteColumn(String id, String geotable_id)
			throws ParseException, IOException {
		// Column deletion is a GET with both ids in the query string, whereas deleteGeoTable and
		// deletePOI post a form.
		CommandResult result = null;
		String url = "http://api.map.baidu.com/geodata/v3/column/delete?geotable_id=" + geotable_id + 
			"&id=" + id + "&ak=" + ACCESS_KEY;
		HttpGet request = new HttpGet(url);

		HttpResponse httpResponse = new DefaultHttpClient().execute(request);
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			result = gson.fromJson(strResult, CommandResult.class);
		}
	
		return result;
	}

	
	/**
	 * @param title
	 * @param address
	 * @param tags
	 * @param latitude
	 * @param longitude
	 * @param coord_type
	 * @param geotable_id
	 * @param columnMap
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 */
	public CommandResult createPOI(String title, String address, String tags, String latitude,
			String longitude, String coord_type, String geotable_id,
			HashMap<String, String> columnMap) throws ParseException, IOException {
		// The fixed fields come first, then ak, then any custom column values.
		String url = "http://api.map.baidu.com/geodata/v3/poi/create";
		HttpPost httpRequest =new HttpPost(url);

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("title", title));
		pairs.add(new BasicNameValuePair("address", address));
		pairs.add(new BasicNameValuePair("tags", tags));
		pairs.add(new BasicNameValuePair("latitude", latitude));
		pairs.add(new BasicNameValuePair("longitude", longitude));
		pairs.add(new BasicNameValuePair("coord_type", coord_type));
		pairs.add(new BasicNameValuePair("geotable_id", geotable_id));
		pairs.add(new BasicNameValuePair("ak", ACCESS_KEY));
		// Each columnMap entry becomes one more form field, in HashMap iteration order, which is
		// not fixed. A null map adds nothing. A key equal to a fixed field name such as "title"
		// sends that name twice.
		if (columnMap != null) {
			Set<String> keySet = columnMap.keySet();
			for (String key : keySet) {
				pairs.add(new BasicNameValuePair(key, columnMap.get(key)));
			}
		}
				
		httpRequest.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		
		HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
		
		// Unlike most methods here, a status other than 200 yields a new CommandResult with status
		// -1 instead of null. On 200 the value is whatever Gson parses, which is null for an empty
		// body.
		CommandResult result;
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			result = gson.fromJson(strResult, CommandResult.class);
		} else {
			result = new CommandResult();
			result.setStatus(-1);
		}
	
		return result;
	}
	
	
	/**
	 * Geocodes an address within a city and returns a two-element list [latitude, longitude] of
	 * strings; a response whose result.location has lat 1.5 and lng 2.5 gives ["1.5", "2.5"]. On a
	 * status other than 200 the list comes back empty. When the JSON lacks any step of that path
	 * the list becomes null, so callers must tell an empty list from null.
	 */
	public List<String> getLocationByAddress(String address, String city) 
			throws ClientProtocolException, IOException {
		List<String> postion = new ArrayList<String>();
		String url = "http://api.map.baidu.com/geocoder/v2/";
		HttpPost httpRequest =new HttpPost(url);

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Requests a JSON reply, which the tree parsing below depends on.
		pairs.add(new BasicNameValuePair("output", "json"));
		pairs.add(new BasicNameValuePair("address", address));
		pairs.add(new BasicNameValuePair("city", city));
		pairs.add(new BasicNameValuePair("ak", ACCESS_KEY));
		
		httpRequest.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		
		HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);

		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			// The body is read as a generic JSON tree, because only two nested values are needed.
			// Parsing and the top-level getAsJsonObject sit outside the try block, so a malformed
			// body or a reply that is not an object throws instead of returning null.
			JsonParser parser = new JsonParser();
			JsonElement element = parser.parse(strResult);
			JsonObject jObject = element.getAsJsonObject();
			
			// A missing member makes get return null and the next call throw a
			// NullPointerException, and a member of the wrong type throws IllegalStateException;
			// the catch handles both. If lat was added before lng failed, the partial list is
			// discarded because postion is set to null.
			try {
				postion.add(
						jObject.get("result").getAsJsonObject()
						.get("location").getAsJsonObject()
						.get("lat").getAsString());
				
				postion.add(
						jObject.get("result").getAsJsonObject()
						.get("location").getAsJsonObject()
						.get("lng").getAsString());
			} catch (Exception e) {
				postion = null;
			}
		}
		
		return postion;
	}

	/**
	 * Builds a GET query: ak first, then the column filters from colMap, then each optional
	 * argument that is neither null nor empty. With title "shop" and page_size "10" and no map,
	 * the URL is ".../poi/list?ak=KEY&title=shop&page_size=10".
	 */
	public CommandResult listPOI(HashMap<String, String> colMap, String title, String tags,
			String bounds, String geotable_id, String page_index,
			String page_size) throws ClientProtocolException, IOException {
		CommandResult result = null;
		String url = "http://api.map.baidu.com/geodata/v3/poi/list?ak=" + ACCESS_KEY;
		// Each column filter is appended as key=value exactly as given, in HashMap iteration
		// order.
		if (colMap != null) {
			Set<String> keySet = colMap.keySet();
			for (String key : keySet) {
				url += "&" + key + "=" + colMap.get(key);
			}
		}
		if (title != null && title.length() > 0) {
			url += "&title=" + title;
		}
		if (tags != null && tags.length() > 0) {
			// tags is the only argument that is percent-encoded. URLEncoder turns a space into
			// "+", and the replacement then swaps each "+" for "%20", so "a b" becomes "a%20b". A
			// literal plus in the input is already "%2B" at that point and is left alone.
			url += "&tags=" + URLEncoder.encode(tags, "UTF-8").replaceAll("\\+", "%20");
		}
		if (bounds != null && bounds.length() > 0) {
			url += "&bounds=" + bounds;
		}
		if (geotable_id != null && geotable_id.length() > 0) {
			url += "&geotable_id=" + geotable_id;
		}
		if (page_index != null && page_index.length() > 0) {
			url += "&page_index=" + page_index;
		}
		if (page_size != null && page_size.length() > 0) {
			url += "&page_size=" + page_size;
		}
		

		HttpGet request = new HttpGet(url);

		HttpResponse httpResponse = new DefaultHttpClient().execute(request);
		// Returns null on any status other than 200.
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			result = gson.fromJson(strResult, CommandResult.class);
		}
		
		return result;
	}

	/**
	 * @param id
	 * @param geotable_id
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException 
	 */
	public CommandResult getPOI(String id, String geotable_id)
			throws ClientProtocolException, IOException {
		// The query has the same shape as in getColumn, sent to the poi detail path; a status
		// other than 200 gives null.
		String url = "http://api.map.baidu.com/geodata/v3/poi/detail?geotable_id=" + geotable_id + 
				"&id=" + id + "&ak=" + ACCESS_KEY;
		HttpGet request = new HttpGet(url);

		HttpResponse httpResponse = new DefaultHttpClient().execute(request);
		CommandResult result = null;
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			result = gson.fromJson(strResult, CommandResult.class);
		}
		
		return result;
	}


	/**
	 * @param id
	 * @param title
	 * @param address
	 * @param tags
	 * @param latitude
	 * @param longitude
	 * @param coord_type
	 * @param geotable_id
	 * @param columnMap
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 */
	public CommandResult updatePOI(String id, String title, String address,
			String tags, String latitude, String longitude,
			String coord_type, String geotable_id,
			HashMap<String, String> columnMap) throws ParseException, IOException {
		// Only non-null arguments are sent, so a caller changes one field by passing null for the
		// rest. An empty string is still sent, whereas the search methods skip empty strings too.
		String url = "http://api.map.baidu.com/geodata/v3/poi/update";
		HttpPost httpRequest =new HttpPost(url);

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (id != null)
			pairs.add(new BasicNameValuePair("id", id));
		if (title != null)
			pairs.add(new BasicNameValuePair("title", title));
		if (address != null)
			pairs.add(new BasicNameValuePair("address", address));
		if (tags != null)
			pairs.add(new BasicNameValuePair("tags", tags));
		if (latitude != null)
			pairs.add(new BasicNameValuePair("latitude", latitude));
		if (longitude != null)
			pairs.add(new BasicNameValuePair("longitude", longitude));
		if (coord_type != null)
			pairs.add(new BasicNameValuePair("coord_type", coord_type));
		if (geotable_id != null)
			pairs.add(new BasicNameValuePair("geotable_id", geotable_id));
		pairs.add(new BasicNameValuePair("ak", ACCESS_KEY));
		
		// Custom column values follow ak and obey the same rules as in createPOI, including a
		// duplicate name when a map key matches a fixed field.
		if (columnMap != null) {
			Set<String> keySet = columnMap.keySet();
			for (String key : keySet) {
				pairs.add(new BasicNameValuePair(key, columnMap.get(key)));
			}
		}
				
		httpRequest.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		
		HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);

		// A status other than 200 gives a CommandResult with status -1, as in createPOI.
		CommandResult result;
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){			
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			result = gson.fromJson(strResult, CommandResult.class);
		} else {
			result = new CommandResult();
			result.setStatus(-1);
		}
		
		return result;
	}

	/**
	 * @param id
	 * @param ids
	 * @param title
	 * @param tags
	 * @param bounds
	 * @param geotable_id
	 * @param columnMap
	 * @param is_total_del
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 */
	public CommandResult deletePOI(String id, String ids, String title, String tags, String bounds,
			String geotable_id, HashMap<String, String> columnMap,
			String is_total_del) throws ParseException, IOException {
		// Each non-null argument becomes one form field, with columnMap entries added after ak.
		// Unlike createPOI and updatePOI, this method returns null on a status other than 200.
		CommandResult result = null;
		
		String url = "http://api.map.baidu.com/geodata/v3/poi/delete";
		HttpPost httpRequest =new HttpPost(url);

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (id != null)
			pairs.add(new BasicNameValuePair("id", id));
		if (title != null)
			pairs.add(new BasicNameValuePair("title", title));
		if (ids != null)
			pairs.add(new BasicNameValuePair("ids", ids));
		if (tags != null)
			pairs.add(new BasicNameValuePair("tags", tags));
		if (bounds != null)
			pairs.add(new BasicNameValuePair("bounds", bounds));
		if (is_total_del != null)
			pairs.add(new BasicNameValuePair("is_total_del", is_total_del));
		if (geotable_id != null)
			pairs.add(new BasicNameValuePair("geotable_id", geotable_id));
		pairs.add(new BasicNameValuePair("ak", ACCESS_KEY));
		
		if (columnMap != null) {
			Set<String> keySet = columnMap.keySet();
			for (String key : keySet) {
				pairs.add(new BasicNameValuePair(key, columnMap.get(key)));
			}
		}
				
		httpRequest.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		
		HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);

		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){			
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			result = gson.fromJson(strResult, CommandResult.class);
		}
		
		return result;
	}

	/**
	 * @param geotable_id
	 * @param location
	 * @param q
	 * @param coord_type
	 * @param radius
	 * @param tags
	 * @param sortby
	 * @param filter
	 * @param page_index
	 * @param page_size
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public SearchResult queryNearbyPOIs(String geotable_id, String location,
			String q, String coord_type, String radius, String tags,
			String sortby, String filter, String page_index, String page_size)
			throws ClientProtocolException, IOException {

		// The query is built as in listPOI: each optional argument is appended only when it is
		// neither null nor empty, and only tags is encoded. Location "1,2" with radius "1000"
		// gives ".../nearby?ak=KEY&location=1,2&radius=1000".
		String url = "http://api.map.baidu.com/geosearch/v3/nearby?ak=" + ACCESS_KEY;
		if (geotable_id != null && geotable_id.length() > 0) {
			url += "&geotable_id=" + geotable_id;
		}
		if (location != null && location.length() > 0) {
			url += "&location=" + location;
		}
		if (q != null && q.length() > 0) {
			url += "&q=" + q;
		}
		if (coord_type != null && coord_type.length() > 0) {
			url += "&coord_type=" + coord_type;
		}
		if (radius != null && radius.length() > 0) {
			url += "&radius=" + radius;
		}
		if (tags != null && tags.length() > 0) {
			url += "&tags=" + URLEncoder.encode(tags, "UTF-8").replaceAll("\\+", "%20");
		}
		if (sortby != null && sortby.length() > 0) {
			url += "&sortby=" + sortby;
		}
		if (filter != null && filter.length() > 0) {
			url += "&filter=" + filter;
		}
		if (page_index != null && page_index.length() > 0) {
			url += "&page_index=" + page_index;
		}
		if (page_size != null && page_size.length() > 0) {
			url += "&page_size=" + page_size;
		}
		
		HttpGet request = new HttpGet(url);

		HttpResponse httpResponse = new DefaultHttpClient().execute(request);
		// A status other than 200 yields a SearchResult with status -1, so the method returns null
		// only when Gson parses the body to null.
		SearchResult result;
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			result = gson.fromJson(strResult, SearchResult.class);
		} else {
			result = new SearchResult();
			result.setStatus(-1);
		}
		
		return result;
	}

	/**
	 * @param geotable_id
	 * @param region
	 * @param q
	 * @param coord_type
	 * @param tags
	 * @param sortby
	 * @param filter
	 * @param page_index
	 * @param page_size
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public SearchResult queryLocalPOIs(String geotable_id, String region,
			String q, String coord_type, String tags,
			String sortby, String filter, String page_index, String page_size)
			throws ClientProtocolException, IOException {

		// The optional parts are gathered in url and joined to baseUrl just before the request;
		// each part starts with "&" because ak already holds the first place after "?".
		String baseUrl = "http://api.map.baidu.com/geosearch/v3/local?ak=" + ACCESS_KEY;
		String url = "";
		
		if (geotable_id != null && geotable_id.length() > 0) {
			url += "&geotable_id=" + geotable_id;
		}
		if (region != null && region.length() > 0) {
			url += "&region=" + region;
		}
		if (q != null && q.length() > 0) {
			url += "&q=" + q;
		}
		if (coord_type != null && coord_type.length() > 0) {
			url += "&coord_type=" + coord_type;
		}
		if (tags != null && tags.length() > 0) {
			url += "&tags=" + URLEncoder.encode(tags, "UTF-8").replaceAll("\\+", "%20");
		}
		if (sortby != null && sortby.length() > 0) {
			url += "&sortby=" + sortby;
		}
		if (filter != null && filter.length() > 0) {
			url += "&filter=" + filter;
		}
		if (page_index != null && page_index.length() > 0) {
			url += "&page_index=" + page_index;
		}
		if (page_size != null && page_size.length() > 0) {
			url += "&page_size=" + page_size;
		}
		
		// For example, with geotable_id "12" and region "x" the request goes to
		// ".../local?ak=KEY&geotable_id=12&region=x".
		HttpGet request = new HttpGet(baseUrl + url);

		HttpResponse httpResponse = new DefaultHttpClient().execute(request);
		SearchResult result;
		// Same status handling as queryNearbyPOIs: 200 is parsed, and any other code gives status
		// -1.
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			result = gson.fromJson(strResult, SearchResult.class);
		} else {
			result = new SearchResult();
			result.setStatus(-1);
		}
		
		return result;
	}

	/**
	 * Stops the pool from taking new tasks. The HTTP methods run on the caller's thread, so they
	 * keep working after this call.
	 */
	public void shutdown() {
		threadpool.shutdown();
	}  
	  
	 private String convert(String utfString){   
	        StringBuilder sb = new StringBuilder();   
	        int i = -1,pos = 0;     
	        // pos marks the first character not yet copied, and each search for the next
	        // backslash-u pair starts there.
	        while((i=utfString.indexOf("\\u", pos)) != -1){     
	          sb.append(utfString.substring(pos, i));   
	          if(i+5 < utfString.length()){     
	            pos = i+6;     
	            // Integer.parseInt with radix 16 throws NumberFormatException if the four
	            // characters are not all hex digits.
	            sb.append((char)Integer.parseInt(utfString.substring(i+2, i+6), 16));     
	          }  
	        }    
	          
	        // Copies the tail after the last escape, or the whole string when it holds no escape.
	        sb.append(utfString.substring(pos));   
	        return sb.toString();    
	 }  
}
