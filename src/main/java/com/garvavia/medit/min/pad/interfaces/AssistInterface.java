package com.garvavia.medit.min.pad.interfaces;

import com.garvavia.medit.min.pad.been.TaskInfo;

/**
 * 
 * 提供对TaskInfo类初始化并将返回值done更新到UI界面进度<br>
 * 若需要刷新界面则实现此接口<br>
 * void init(TaskInfo item);<br>
 * void refresh(Object... done);
 */
public interface AssistInterface {
	public void init(TaskInfo item);

	/**
	 * Arguments are untyped; EnrollAccService passes (1, reply text or "3").
	 */
	public void refresh(Object... done);
}
