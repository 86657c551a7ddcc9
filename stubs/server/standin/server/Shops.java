// Stand-in server's handlers for cities, business circles, shops, prices, earnings, coupons, profiles and the price list.
package standin.server;

import com.mq.db.module.BusinessEntity;
import com.mq.db.module.DictCircle;
import com.mq.db.module.DictMaterial;
import com.mq.db.module.TabEmployee;
import com.mq.db.module.TabOrder;
import com.mq.db.module.TabShop;
import com.mq.db.module.TabUser;
import com.mq.db.module.TabUserCoupon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Shops {

	/** A city where the service is open, by name (after the province, if one is given); else the reply error. */
	public static BusinessEntity ValidCircle(Store store, BusinessEntity request) {
		String name = Server.arg(request, 0, String.class);
		Store.City city = store.cityNamed(name.substring(name.lastIndexOf(' ') + 1));
		if (city == null || !city.open) {
			return Server.reply(request, "error");
		}
		return Server.reply(request, "ValidCircledone", circle(city));
	}

	/** Cities (type 2), or the business circles (type 3) under circleParentId. */
	public static BusinessEntity LoadCircle(Store store, BusinessEntity request) {
		DictCircle asked = Server.arg(request, 0, DictCircle.class);
		List<Object> circles = new ArrayList<Object>();
		if (asked.getCircleType() == 2) {
			for (Store.City city : store.cities) {
				circles.add(circle(city));
			}
		} else {
			for (DictCircle circle : store.circles) {
				if (circle.getCircleParentId().equals(asked.getCircleParentId())) {
					circles.add(circle);
				}
			}
		}
		return Server.reply(request, "LoadCircledone", circles.toArray());
	}

	/** A city as a plain circle record. */
	static DictCircle circle(Store.City city) {
		DictCircle circle = new DictCircle();
		circle.setCircleId(city.getCircleId());
		circle.setCircleName(city.getCircleName());
		circle.setCircleType(city.getCircleType());
		return circle;
	}

	/**
	 * Creates the shop of a new user (who then has filled the form, status 1), or updates the fields
	 * sent; a status sent (S: licence, P: personal ID) is the owner's too, waiting for approval.
	 */
	public static BusinessEntity FillRegistInfo(Store store, BusinessEntity request) {
		TabShop sent = Server.arg(request, 0, TabShop.class);
		TabShop shop = sent.getShopId() == null ? null : store.shop(sent.getShopId());
		if (shop == null) {
			shop = sent;
			shop.setShopId(store.id("s"));
			shop.setCollectCount(0);
			shop.setCircles(new ArrayList<DictCircle>());
			shop.setBaseMaterial(Store.copy(store.shops.get(0).getBaseMaterial()));
			store.shops.add(shop);
			TabEmployee owner = store.employeeOfUser(shop.getUserId());
			owner.setShopId(shop.getShopId());
			TabUser user = store.user(shop.getUserId());
			user.getRoles().get(0).setRoleId("2".equals(shop.getTypeId()) ? "A" : "0");
		} else {
			store.shops.set(store.shops.indexOf(shop), shop = Store.merge(shop, sent));
		}
		if (shop.getCircleId() != null) {
			shop.setDictCircle(circle(store.city(shop.getCircleId())));
		}
		if (sent.getStatus() != null) {
			store.user(shop.getUserId()).setStatus(sent.getStatus());
		}
		return Server.reply(request, "FillRegistInfodone", shop);
	}

	/** Replaces the shop's service circles. */
	public static BusinessEntity SetShopCircle(Store store, BusinessEntity request) {
		DictCircle[] circles = Server.arg(request, 0, DictCircle[].class);
		TabShop shop = store.shop(Server.arg(request, 1, TabShop.class).getShopId());
		shop.setCircles(new ArrayList<DictCircle>(Arrays.asList(circles)));
		return Server.reply(request, "SetShopCircledone");
	}

	public static BusinessEntity QueryShopInfo(Store store, BusinessEntity request) {
		TabShop shop = store.shop(Server.arg(request, 0, String.class));
		return shop == null ? Server.reply(request, "QueryShopInfoerror") : Server.reply(request, "QueryShopInfodone", shop);
	}

	/** The shop's own prices of the base price types; the reply is FillRegistInfo's. */
	public static BusinessEntity SaveShopMaterial(Store store, BusinessEntity request) {
		TabShop sent = Server.arg(request, 0, TabShop.class);
		TabShop shop = store.shop(sent.getShopId());
		DictMaterial material = sent.getShopMaterial();
		if (material.getMaterialId() == null) {
			material.setMaterialId(store.id("m"));
		}
		shop.setShopMaterial(material);
		return Server.reply(request, "FillRegistInfodone", shop);
	}

	public static BusinessEntity QueryShopAmount(Store store, BusinessEntity request) {
		String shopId = Server.arg(request, 0, TabShop.class).getShopId();
		List<TabOrder> done = new ArrayList<TabOrder>();
		for (TabOrder order : store.orders) {
			if ("O".equals(order.getStatus()) && shopId.equals(order.getShopId())) {
				done.add(order);
			}
		}
		return Server.reply(request, "QueryShopAmountdone", amount(done));
	}

	public static BusinessEntity QueryEmployeeAmount(Store store, BusinessEntity request) {
		String employeeId = Server.arg(request, 0, TabEmployee.class).getEmployeeId();
		List<TabOrder> done = new ArrayList<TabOrder>();
		for (TabOrder order : store.orders) {
			if ("O".equals(order.getStatus()) && employeeId.equals(order.getEmployeeId())) {
				done.add(order);
			}
		}
		return Server.reply(request, "QueryEmployeeAmountdone", amount(done));
	}

	/** Income of done orders by the day they were finished: count, today, in all, and each of the last 7 days, today first. */
	static Map<String, Object> amount(List<TabOrder> done) {
		SimpleDateFormat day = new SimpleDateFormat("yy-MM-dd");
		Map<String, Float> byDay = new LinkedHashMap<String, Float>();
		float total = 0;
		for (TabOrder order : done) {
			String key = day.format(order.getFinishDate() == null ? order.getOrderDate() : order.getFinishDate());
			byDay.put(key, (byDay.containsKey(key) ? byDay.get(key) : 0f) + order.getRealPrice());
			total += order.getRealPrice();
		}
		List<Map<String, Integer>> data = new ArrayList<Map<String, Integer>>();
		for (int i = 0; i < 7; i++) {
			String key = day.format(new Date(Store.today().getTime() - i * Store.DAY));
			data.add(Collections.singletonMap(key, byDay.containsKey(key) ? Math.round(byDay.get(key)) : 0));
		}
		Map<String, Object> amount = new LinkedHashMap<String, Object>();
		amount.put("total", done.size());
		String today = day.format(Store.today());
		amount.put("todayAmount", byDay.containsKey(today) ? byDay.get(today) : 0f);
		amount.put("totalAmount", total);
		amount.put("data", data);
		return amount;
	}

	/** Coupons used at the shop, the latest use first; with a useDate, only those used on that day. */
	public static BusinessEntity QueryShopCoupon(Store store, BusinessEntity request) {
		TabUserCoupon asked = Server.arg(request, 0, TabUserCoupon.class);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		List<TabUserCoupon> used = new ArrayList<TabUserCoupon>();
		for (TabUserCoupon coupon : store.coupons) {
			if (coupon.getShopId().equals(asked.getShopId()) && coupon.getUseDate() != null
					&& (asked.getUseDate() == null || day.format(coupon.getUseDate()).equals(day.format(asked.getUseDate())))) {
				used.add(coupon);
			}
		}
		Collections.sort(used, Comparator.comparing(TabUserCoupon::getUseDate).reversed());
		return Server.reply(request, "QueryShopCoupondone", used.toArray());
	}

	/** The user's profile, or (method updateUserInfo) the fields sent written into it. */
	public static BusinessEntity UserInfo(Store store, BusinessEntity request) {
		if ("updateUserInfo".equals(request.getMethod())) {
			TabUser sent = Server.arg(request, 0, TabUser.class);
			TabUser user = store.user(sent.getUserId());
			store.users.set(store.users.indexOf(user), Store.merge(user, sent));
			return Server.reply(request, "UserInfodone");
		}
		TabUser user = store.user(Server.arg(request, 0, String.class));
		return user == null ? Server.reply(request, "UserInfoerror") : Server.reply(request, "UserInfodone", Orders.person(user));
	}

	/** The price list page, as a plain URL. */
	public static BusinessEntity LoadNews(Store store, BusinessEntity request) {
		return Server.reply(request, "LoadNewsdone", store.newsUrl);
	}
}
