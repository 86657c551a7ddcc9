package com.mq.db.module;

import java.io.Serializable;

/**
 * Serializable work type of a pattern; the app reads none of its fields.
 */
public class DictPro implements Serializable {

	/**
	 * Keep this value stable: a changed value rejects instances serialized earlier.
	 */
	private static final long serialVersionUID = 1650734209938155042L;
}
