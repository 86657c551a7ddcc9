// Stand-in server's state: loaded from stubs/seed.json, kept in memory, changed by the requests.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mq.db.module.DictCircle;
import com.mq.db.module.DictLabel;
import com.mq.db.module.DictMaterialData;
import com.mq.db.module.TabAds;
import com.mq.db.module.TabEmployee;
import com.mq.db.module.TabManicurePattern;
import com.mq.db.module.TabOrder;
import com.mq.db.module.TabOrderComment;
import com.mq.db.module.TabShop;
import com.mq.db.module.TabUser;
import com.mq.db.module.TabUserCoupon;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {
	/** CheckVersion: the newest version, and the oldest one that may go on without updating. */
	public String newestVersion, minimumVersion, versionContent, updateUrl;
	/** LoadNews: the price list page. */
	public String newsUrl;
	/** Dates in the seed are written as of this day and moved to today when loaded. */
	public String seedDay;
	public List<City> cities;
	/** Business circles (type 3) under the cities. */
	public List<DictCircle> circles;
	public List<TabUser> users;
	public List<TabShop> shops;
	public List<TabEmployee> employees;
	public List<TabAds> ads;
	public List<DictLabel> labels;
	/** LoadMaterialType: the material groups of nail patterns and of beauty patterns. */
	public List<DictMaterialData> materialGroups, cosmetologyGroups;
	public List<TabManicurePattern> patterns;
	public List<TabOrder> orders;
	public List<TabOrderComment> comments;
	public List<TabUserCoupon> coupons;

	/** Uploaded objects by key; the seed's images are read from stubs/images. */
	public transient Map<String, byte[]> objects = new HashMap<String, byte[]>();
	/** The SMS gateway's last message per phone. */
	public transient Map<String, String> sms = new HashMap<String, String>();
	public transient Map<String, String> deviceTokens = new HashMap<String, String>();
	public transient List<String> feedback = new ArrayList<String>();
	/** Employees on duty. */
	public transient Set<String> working = new HashSet<String>();
	private transient int nextId = 1;

	/** A city (circle type 2) with where it is and whether the service is open there. */
	public static class City extends DictCircle {
		private static final long serialVersionUID = 1L;
		public String province;
		public double lat, lng;
		public boolean open;
	}

	static Store load(File seed) {
		try (Reader reader = new InputStreamReader(new FileInputStream(seed), "UTF-8")) {
			Store store = Server.gson.fromJson(reader, Store.class);
			store.objects = new HashMap<String, byte[]>();
			store.sms = new HashMap<String, String>();
			store.deviceTokens = new HashMap<String, String>();
			store.feedback = new ArrayList<String>();
			store.working = new HashSet<String>();
			store.nextId = 1;
			store.moveDates();
			return store;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Moves the seed's order and coupon dates by the days between seedDay and today. */
	private void moveDates() {
		try {
			long shift = (today().getTime() - new SimpleDateFormat("yyyy-MM-dd").parse(seedDay).getTime()) / DAY * DAY;
			for (TabOrder order : orders) {
				order.setOrderDate(move(order.getOrderDate(), shift));
				order.setFinishDate(move(order.getFinishDate(), shift));
			}
			for (TabUserCoupon coupon : coupons) {
				coupon.setUseDate(move(coupon.getUseDate(), shift));
				coupon.setEndDate(move(coupon.getEndDate(), shift));
			}
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	static final long DAY = 24L * 3600 * 1000;

	static Date today() {
		try {
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			return day.parse(day.format(new Date()));
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Date move(Date date, long shift) {
		return date == null ? null : new Date(date.getTime() + shift);
	}

	/** A new id with the given prefix. */
	public String id(String prefix) {
		return prefix + "n" + (nextId++);
	}

	/** A deep copy, so that a reply never shares objects with the state. */
	public static <T> T copy(T value) {
		return value == null ? null : (T) Server.gson.fromJson(Server.gson.toJson(value), value.getClass());
	}

	/** The stored record with the fields that are set in sent (not null) taken from sent. */
	public static <T> T merge(T stored, T sent) {
		JsonObject into = Server.gson.toJsonTree(stored).getAsJsonObject();
		for (Map.Entry<String, JsonElement> field : Server.gson.toJsonTree(sent).getAsJsonObject().entrySet()) {
			into.add(field.getKey(), field.getValue());
		}
		return (T) Server.gson.fromJson(into, stored.getClass());
	}

	public TabUser user(String userId) {
		for (TabUser user : users) {
			if (user.getUserId().equals(userId)) {
				return user;
			}
		}
		return null;
	}

	public TabUser userByPhone(String username) {
		for (TabUser user : users) {
			if (user.getUsername().equals(username)) {
				return user;
			}
		}
		return null;
	}

	public TabShop shop(String shopId) {
		for (TabShop shop : shops) {
			if (shop.getShopId().equals(shopId)) {
				return shop;
			}
		}
		return null;
	}

	public TabShop shopOfOwner(String userId) {
		for (TabShop shop : shops) {
			if (userId.equals(shop.getUserId())) {
				return shop;
			}
		}
		return null;
	}

	public TabEmployee employee(String employeeId) {
		for (TabEmployee employee : employees) {
			if (employee.getEmployeeId().equals(employeeId)) {
				return employee;
			}
		}
		return null;
	}

	public TabEmployee employeeOfUser(String userId) {
		for (TabEmployee employee : employees) {
			if (userId.equals(employee.getUserId())) {
				return employee;
			}
		}
		return null;
	}

	public City city(String circleId) {
		for (City city : cities) {
			if (city.getCircleId().equals(circleId)) {
				return city;
			}
		}
		return null;
	}

	public City cityNamed(String name) {
		for (City city : cities) {
			if (city.getCircleName().equals(name)) {
				return city;
			}
		}
		return null;
	}

	public TabManicurePattern pattern(String patternId) {
		for (TabManicurePattern pattern : patterns) {
			if (pattern.getPatternId().equals(patternId)) {
				return pattern;
			}
		}
		return null;
	}

	public TabOrder order(String orderId) {
		for (TabOrder order : orders) {
			if (order.getOrderId().equals(orderId)) {
				return order;
			}
		}
		return null;
	}

	/** The user as the login reply gives it: with the shop they own or work in and their employee record. */
	public TabUser login(TabUser stored) {
		TabUser user = copy(stored);
		TabEmployee employee = employeeOfUser(user.getUserId());
		user.setEmployee(copy(employee));
		TabShop shop = shopOfOwner(user.getUserId());
		if (shop == null && employee != null && employee.getShopId() != null) {
			shop = shop(employee.getShopId());
		}
		user.setShop(copy(shop));
		return user;
	}

	/**
	 * Where an address lies: the city's place moved a little by the address, if it names a street number. It waits
	 * while a test holds the cities, as a slow network would.
	 */
	public double[] geocode(String address, String cityName) {
		synchronized (cities) {
			City city = cityNamed(cityName);
			if (city == null || address == null || !address.matches(".*\\d+号.*")) {
				return null;
			}
			int hash = address.hashCode();
			return new double[] { city.lat + (hash % 100) / 10000.0, city.lng + ((hash / 100) % 100) / 10000.0 };
		}
	}

	public City nearestCity(double lat, double lng) {
		City nearest = null;
		for (City city : cities) {
			if (nearest == null || distance(city, lat, lng) < distance(nearest, lat, lng)) {
				nearest = city;
			}
		}
		return nearest;
	}

	private static double distance(City city, double lat, double lng) {
		return (city.lat - lat) * (city.lat - lat) + (city.lng - lng) * (city.lng - lng);
	}

	/** An uploaded object, else a seed image from stubs/images. */
	public byte[] image(String key) throws IOException {
		if (objects.containsKey(key)) {
			return objects.get(key);
		}
		File file = new File("stubs/images", key);
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}
}
