// Stand-in for the Umeng update answer.
package com.umeng.update;

import java.io.Serializable;

public class UpdateResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public String updateLog;
}
