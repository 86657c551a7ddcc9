// Stand-in server's handlers for versions, logins, users, ads, news and feedback.
package standin.server;

import com.mq.db.module.BusinessEntity;
import com.mq.db.module.TabDeviceToken;
import com.mq.db.module.TabEmployee;
import com.mq.db.module.TabRole;
import com.mq.db.module.TabShop;
import com.mq.db.module.TabUser;
import com.mq.db.module.TabVersion;

import java.util.ArrayList;

public class Accounts {

	public static BusinessEntity CheckVersion(Store store, BusinessEntity request) {
		TabVersion asked = Server.arg(request, 0, TabVersion.class);
		if (asked == null || asked.getVersion() == null) {
			return Server.reply(request, "CheckVersionerror");
		}
		TabVersion newest = new TabVersion();
		newest.setVersion(store.newestVersion);
		newest.setContent(store.versionContent);
		newest.setUpdateUrl(store.updateUrl);
		if (compare(asked.getVersion(), store.minimumVersion) < 0) {
			return Server.reply(request, "force", newest);
		}
		if (compare(asked.getVersion(), store.newestVersion) < 0) {
			return Server.reply(request, "update", newest);
		}
		return Server.reply(request, "newest");
	}

	/** Compares dotted version numbers part by part. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int diff = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	/** Logs in by phone; an unknown phone becomes a new user who must still register a shop. */
	public static BusinessEntity Regist(Store store, BusinessEntity request) {
		String phone = Server.arg(request, 0, String.class);
		TabUser user = store.userByPhone(phone);
		if (user == null) {
			user = new TabUser();
			user.setUserId(store.id("u"));
			user.setUsername(phone);
			user.setStatus("E");
			TabRole role = new TabRole();
			role.setRoleId("0");
			role.setRoleName("店主");
			role.setStatus("E");
			user.setRoles(new ArrayList<TabRole>());
			user.getRoles().add(role);
			store.users.add(user);
			TabEmployee employee = new TabEmployee();
			employee.setEmployeeId(store.id("e"));
			employee.setUserId(user.getUserId());
			store.employees.add(employee);
		}
		return Server.reply(request, "RegistDone", store.login(user));
	}

	public static BusinessEntity LoadHomeAds(Store store, BusinessEntity request) {
		return Server.reply(request, "LoadHomeAdsDone", store.ads.toArray());
	}

	public static BusinessEntity SendFeedback(Store store, BusinessEntity request) {
		store.feedback.add(Server.arg(request, 0, String.class) + ": " + Server.arg(request, 1, String.class));
		return Server.reply(request, "SendFeedbackdone");
	}

	/** The operator approves a shop waiting for approval: the shop, its owner and the owner's role become O. */
	public static void approve(String shopId) {
		Store store = Server.store();
		synchronized (store) {
			TabShop shop = store.shop(shopId);
			shop.setStatus("O");
			TabUser owner = store.user(shop.getUserId());
			owner.setStatus("O");
			owner.getRoles().get(0).setStatus("O");
		}
	}

	public static BusinessEntity DeviceToken(Store store, BusinessEntity request) {
		TabDeviceToken token = Server.arg(request, 0, TabDeviceToken.class);
		store.deviceTokens.put(token.getUserId() == null ? "" : token.getUserId(), token.getToken());
		return null;
	}
}
