// Stand-in server's handlers for patterns: the markets, a shop's own, labels, materials and comments.
package standin.server;

import com.mq.db.module.BusinessEntity;
import com.mq.db.module.DictLabel;
import com.mq.db.module.DictMaterial;
import com.mq.db.module.DictMaterialData;
import com.mq.db.module.DictMaterialType;
import com.mq.db.module.TabManicurePattern;
import com.mq.db.module.TabOrderComment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Patterns {

	/** Market nail patterns (typeId 1) that are published. */
	public static BusinessEntity QueryPatternsNew(Store store, BusinessEntity request) {
		return market(store, request, "1");
	}

	/** Market beauty patterns (typeId B) that are published. */
	public static BusinessEntity QueryCosmetologyPatterns(Store store, BusinessEntity request) {
		return market(store, request, "B");
	}

	/** The order is a sort key ("orders desc", "price asc|desc") or a price range ("0-100", "100-200"). */
	private static BusinessEntity market(Store store, BusinessEntity request, String typeId) {
		String order = Server.arg(request, 0, String.class);
		DictLabel label = Server.arg(request, 1, DictLabel.class);
		List<TabManicurePattern> rows = new ArrayList<TabManicurePattern>();
		for (TabManicurePattern pattern : store.patterns) {
			if (typeId.equals(pattern.getTypeId()) && "D".equals(pattern.getStatus()) && hasLabel(pattern, label)) {
				rows.add(pattern);
			}
		}
		if (order != null && order.matches("\\d+-\\d+")) {
			String[] range = order.split("-");
			List<TabManicurePattern> inRange = new ArrayList<TabManicurePattern>();
			for (TabManicurePattern pattern : rows) {
				if (pattern.getPrice() >= Float.parseFloat(range[0]) && pattern.getPrice() <= Float.parseFloat(range[1])) {
					inRange.add(pattern);
				}
			}
			rows = inRange;
			order = "price asc";
		}
		return list(request, rows, order, Server.arg(request, 2, Integer.class), Server.arg(request, 3, Integer.class));
	}

	private static boolean hasLabel(TabManicurePattern pattern, DictLabel label) {
		if (label == null) {
			return true;
		}
		for (DictLabel own : pattern.getLabels()) {
			if (own.getLabelId().equals(label.getLabelId())) {
				return true;
			}
		}
		return false;
	}

	/** A shop's own patterns, all or by status (D published, E not); answered with the market's reply code. */
	public static BusinessEntity QueryPatternByShop(Store store, BusinessEntity request) {
		String shopId = Server.arg(request, 0, String.class);
		String status = Server.arg(request, 2, String.class);
		List<TabManicurePattern> rows = new ArrayList<TabManicurePattern>();
		for (TabManicurePattern pattern : store.patterns) {
			if (shopId.equals(pattern.getShopId()) && (status == null || status.isEmpty() || status.equals(pattern.getStatus()))) {
				rows.add(pattern);
			}
		}
		return list(request, rows, Server.arg(request, 1, String.class), Server.arg(request, 3, Integer.class), Server.arg(request, 4, Integer.class));
	}

	/** Sorted by "orders desc" or "price asc|desc"; no key keeps the stored order. */
	private static BusinessEntity list(BusinessEntity request, List<TabManicurePattern> rows, String order, int page, int pageSize) {
		String[] key = (order == null ? "" : order).trim().split("\\s+");
		if (key[0].equals("orders") || key[0].equals("price")) {
			Comparator<TabManicurePattern> comparator = key[0].equals("orders")
					? Comparator.comparing(TabManicurePattern::getOrders)
					: Comparator.comparing(TabManicurePattern::getPrice);
			Collections.sort(rows, key.length > 1 && key[1].equals("desc") ? comparator.reversed() : comparator);
		}
		return Server.reply(request, "QueryPatternsNewdone", Orders.page(rows, page, pageSize).toArray());
	}

	/** Nail labels (type 1), or those of the type asked for. */
	public static BusinessEntity LoadLabel(Store store, BusinessEntity request) {
		DictLabel asked = Server.arg(request, 0, DictLabel.class);
		String type = asked == null || asked.getLabelType() == null ? "1" : asked.getLabelType();
		List<DictLabel> labels = new ArrayList<DictLabel>();
		for (DictLabel label : store.labels) {
			if (type.equals(label.getLabelType())) {
				labels.add(label);
			}
		}
		return Server.reply(request, "LoadLabeldone", labels.toArray());
	}

	public static BusinessEntity QueryPatternDetail(Store store, BusinessEntity request) {
		TabManicurePattern pattern = store.pattern(Server.arg(request, 0, String.class));
		if (pattern == null) {
			return Server.reply(request, "QueryPatternDetailerror");
		}
		TabManicurePattern detail = Store.copy(pattern);
		int comments = 0;
		for (TabOrderComment comment : store.comments) {
			if (pattern.getPatternId().equals(comment.getPatternId())) {
				comments++;
			}
		}
		detail.setCommentCount(comments);
		return Server.reply(request, "QueryPatternDetaildone", detail);
	}

	/** Copies a market pattern into the shop, not yet published, with materials of its own. */
	public static BusinessEntity AddPatternByShop(Store store, BusinessEntity request) {
		TabManicurePattern pattern = insert(store, Server.arg(request, 0, TabManicurePattern.class));
		pattern.setStatus("E");
		for (DictMaterial material : pattern.getMaterials()) {
			material.setMaterialId(store.id("mat_"));
		}
		return Server.reply(request, "UpdatePatternInfodone", pattern);
	}

	/** Publishes (D) or saves (E) a pattern: a new one without patternId, else the fields sent change. */
	public static BusinessEntity UpdatePatternInfo(Store store, BusinessEntity request) {
		TabManicurePattern sent = Server.arg(request, 0, TabManicurePattern.class);
		TabManicurePattern stored = sent.getPatternId() == null ? null : store.pattern(sent.getPatternId());
		if (stored == null) {
			return Server.reply(request, "UpdatePatternInfodone", insert(store, sent));
		}
		TabManicurePattern pattern = Store.merge(stored, sent);
		store.patterns.set(store.patterns.indexOf(stored), pattern);
		return Server.reply(request, "UpdatePatternInfodone", pattern);
	}

	private static TabManicurePattern insert(Store store, TabManicurePattern pattern) {
		pattern.setPatternId(store.id("sp"));
		pattern.setOrders(0);
		pattern.setCommentCount(0);
		if (pattern.getLabels() == null) {
			pattern.setLabels(new ArrayList<DictLabel>());
		}
		if (pattern.getMaterials() == null) {
			pattern.setMaterials(new ArrayList<DictMaterial>());
		}
		store.patterns.add(pattern);
		return pattern;
	}

	/** A pattern the editor starts before it is saved: no shop, not published. */
	private static TabManicurePattern draft(Store store, String method) {
		TabManicurePattern pattern = new TabManicurePattern();
		pattern.setTypeId(method.contains("Cosmetology") ? "A" : "2");
		pattern.setStatus("E");
		return insert(store, pattern);
	}

	/** The reply's mark is the sender's, "10". */
	public static BusinessEntity DeletePattern(Store store, BusinessEntity request) {
		TabManicurePattern pattern = store.pattern(Server.arg(request, 0, String.class));
		if (pattern == null) {
			return Server.reply(request, "DeletePatternerror");
		}
		store.patterns.remove(pattern);
		return Server.reply(request, "UpdatePatternInfodone");
	}

	/** Replaces the labels of a pattern, or of a new draft when none is given. */
	public static BusinessEntity setPatternLabel(Store store, BusinessEntity request) {
		List<DictLabel> labels = new ArrayList<DictLabel>(Arrays.asList(Server.arg(request, 0, DictLabel[].class)));
		TabManicurePattern sent = Server.arg(request, 1, TabManicurePattern.class);
		TabManicurePattern pattern = sent == null ? null : store.pattern(sent.getPatternId());
		if (pattern == null) {
			pattern = draft(store, request.getCode());
		}
		pattern.setLabels(labels);
		return Server.reply(request, "UpdatePatternInfodone", pattern, labels);
	}

	public static BusinessEntity setCosmetologyPatternLabel(Store store, BusinessEntity request) {
		return setPatternLabel(store, request);
	}

	/**
	 * Creates or changes one material of a pattern (creating a draft pattern when none is given):
	 * only the fields sent (price, orginPrice, takeTime, keepDay, color, name, types) change.
	 */
	public static BusinessEntity setMaterial(Store store, BusinessEntity request) {
		String patternId = Server.arg(request, 0, String.class);
		TabManicurePattern pattern = patternId == null ? null : store.pattern(patternId);
		if (pattern == null) {
			pattern = draft(store, request.getCode());
		}
		String materialId = Server.arg(request, 1, String.class);
		DictMaterial material = null;
		for (DictMaterial own : pattern.getMaterials()) {
			if (own.getMaterialId().equals(materialId)) {
				material = own;
			}
		}
		if (material == null) {
			material = new DictMaterial();
			material.setMaterialId(store.id("mat_"));
			material.setContent("");
			material.setTypes(new ArrayList<DictMaterialType>());
			pattern.getMaterials().add(material);
		}
		DictMaterial sent = new DictMaterial();
		sent.setPrice(Server.arg(request, 2, Integer.class));
		sent.setOrginPrice(Server.arg(request, 3, Integer.class));
		sent.setTakeTime(Server.arg(request, 4, Integer.class));
		sent.setKeepDay(Server.arg(request, 5, Integer.class));
		sent.setColor(Server.arg(request, 6, String.class));
		sent.setMaterialName(Server.arg(request, 7, String.class));
		DictMaterialType[] types = Server.arg(request, 8, DictMaterialType[].class);
		if (types != null) {
			sent.setTypes(new ArrayList<DictMaterialType>(Arrays.asList(types)));
		}
		List<DictMaterial> materials = pattern.getMaterials();
		materials.set(materials.indexOf(material), material = Store.merge(material, sent));
		return Server.reply(request, "UpdatePatternInfodone", pattern, material);
	}

	public static BusinessEntity setCosmetologyMaterial(Store store, BusinessEntity request) {
		return setMaterial(store, request);
	}

	public static BusinessEntity DeleteMaterial(Store store, BusinessEntity request) {
		String materialId = Server.arg(request, 0, String.class);
		for (TabManicurePattern pattern : store.patterns) {
			for (DictMaterial material : pattern.getMaterials()) {
				if (material.getMaterialId().equals(materialId)) {
					pattern.getMaterials().remove(material);
					return Server.reply(request, "UpdatePatternInfodone");
				}
			}
		}
		return Server.reply(request, "DeleteMaterialerror");
	}

	/** The nail material groups, with the counts the given material has chosen; one json, an array. */
	public static BusinessEntity LoadMaterialType(Store store, BusinessEntity request) {
		return groups(store, request, store.materialGroups);
	}

	public static BusinessEntity loadCosmetologyMaterial(Store store, BusinessEntity request) {
		return groups(store, request, store.cosmetologyGroups);
	}

	private static BusinessEntity groups(Store store, BusinessEntity request, List<DictMaterialData> stored) {
		String materialId = Server.arg(request, 0, String.class);
		List<DictMaterialType> chosen = new ArrayList<DictMaterialType>();
		for (TabManicurePattern pattern : store.patterns) {
			for (DictMaterial material : pattern.getMaterials()) {
				if (material.getMaterialId().equals(materialId)) {
					chosen = material.getTypes();
				}
			}
		}
		List<DictMaterialData> groups = new ArrayList<DictMaterialData>();
		for (DictMaterialData group : stored) {
			DictMaterialData copy = Store.copy(group);
			for (DictMaterialType type : copy.getTypes()) {
				for (DictMaterialType own : chosen) {
					if (own.getTypeId().equals(type.getTypeId())) {
						type.setCount(own.getCount());
					}
				}
			}
			groups.add(copy);
		}
		return Server.reply(request, "LoadMaterialTypedone", groups);
	}

	public static BusinessEntity QueryPatternComment(Store store, BusinessEntity request) {
		String patternId = Server.arg(request, 0, TabOrderComment.class).getPatternId();
		List<TabOrderComment> comments = new ArrayList<TabOrderComment>();
		for (TabOrderComment comment : store.comments) {
			if (comment.getPatternId().equals(patternId)) {
				comments.add(comment);
			}
		}
		return Server.reply(request, "QueryPatternCommentdone", comments.toArray());
	}
}
