/*
 * Checks the request and reply plumbing outside any screen flow: the business and done definitions
 * read from the shipped assets, a reply routed to the current BaseActivity when no done entry
 * claims its code, and the network-failure toast when the server cannot be reached.
 */
package com.bririvan.shopService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bririvan.shopService.bean.BusinessDefineBean;
import com.bririvan.shopService.bean.EntityDoneBean;
import com.bririvan.shopService.util.ConstUtil;
import com.bririvan.shopService.util.business.BusinessSender;
import com.bririvan.shopService.util.xml.DoneXmlUtil;
import com.bririvan.shopService.util.xml.XmlUtil;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.TabUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.Server;

public class ProtocolTest extends AppTest {

	/** A screen that keeps the replies no done_config entry names. */
	public static class Probe extends BaseActivity {
		final List<BusinessEntity> replies = new ArrayList<BusinessEntity>();

		@Override
		public void excute(BusinessEntity be) {
			// Collects each reply in arrival order so a test can wait on their count.
			replies.add(be);
		}
	}

	@Test
	public void shippedAssetsAreRead() {
		BusinessDefineBean regist = null;
		// The last entry with code Regist wins; with none, regist stays null and the asserts below
		// fail with a NullPointerException.
		for (BusinessDefineBean business : XmlUtil.readXml(RuntimeEnvironment.getApplication())) {
			if (business.getCode().equals("Regist")) {
				regist = business;
			}
		}
		assertEquals("Accounts", regist.getClassName());
		assertEquals(Integer.valueOf(1), regist.getJsonNum());
		boolean welcome = false;
		for (EntityDoneBean done : DoneXmlUtil.readXml(RuntimeEnvironment.getApplication())) {
			// OR-accumulates over every done entry, so one matching entry is enough.
			welcome |= done.getCode().equals("newest") && done.getMark().equals("54") && done.getClassName().equals("WelcomeActivity");
		}
		assertTrue(welcome);
	}

	@Test
	public void replyThatNoEntryNamesReachesTheBoundScreen() throws Exception {
		final Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
		// The mark passed here comes back unchanged on the reply, which is how the test tells it
		// is its own.
		BusinessSender.Regist("13000000000", "probe");
		waitFor(() -> probe.replies.size() == 1);
		BusinessEntity reply = probe.replies.get(0);
		assertEquals("RegistDone", reply.getCode());
		assertEquals("probe", reply.getMark());
		// The reply's first JSON payload is the registered user, decoded with the app's shared
		// Gson.
		TabUser owner = BaseActivity.gson.fromJson(reply.getJsons().get(0), TabUser.class);
		assertEquals("O", owner.getStatus());
		assertEquals("s1", owner.getShop().getShopId());
	}

	@Test
	public void serverDownBroadcastsTimeOut() throws Exception {
		Robolectric.buildActivity(Probe.class).setup();
		int port = ConstUtil.CurrentPORT;
		// Port 1 makes new connections fail; the finally block restores the port so later tests
		// reach the server.
		ConstUtil.CurrentPORT = 1;
		try {
			Server.dropClients();
			waitFor(() -> {
				// Each check sends again, so the wait ends as soon as any send has raised the
				// failure toast.
				BusinessSender.loadADS(null);
				return "网络连接失败,请检查网络".equals(ShadowToast.getTextOfLatestToast());
			});
		} finally {
			ConstUtil.CurrentPORT = port;
		}
	}
}
