// Stand-in server's handlers for cities, business circles, shops, prices, earnings and coupons.
package standin.server;

import com.mq.db.module.BusinessEntity;
import com.mq.db.module.DictCircle;
import com.mq.db.module.TabEmployee;
import com.mq.db.module.TabShop;
import com.mq.db.module.TabUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
}
