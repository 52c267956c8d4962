/*
 * Appends a ServiceBean to the serialized list stored under "history" in IApplication, refusing a
 * bean whose id is already there. The list is read as a string, turned back into a List by
 * ObjectMutualString, extended and written back whole. getInstance hands out one shared instance,
 * which holds no state.
 */
package com.evrorex.tp005.util;

import android.content.Context;
import android.text.TextUtils;

import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.bean.ServiceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地收藏: the ServiceBean list stored under "history" (the format of CollectionActivity).
 */
public class AddToCollection {

	private static AddToCollection instance;

	public static AddToCollection getInstance() {
		if (instance == null) {
			instance = new AddToCollection();
		}
		return instance;
	}

	private AddToCollection() {
	}

	/**
	 * @return 1 added, -1 already collected (same id), 0 failed
	 */
	@SuppressWarnings("unchecked")
	public int add(Context context, ServiceBean bean) {
		String saved = IApplication.getInstance().getStrValue("history");
		try {
			List<ServiceBean> list = new ArrayList<ServiceBean>();
			if (!TextUtils.isEmpty(saved)) {
				// A missing or empty value starts a fresh list. A value that doesn't come back as
				// a list throws, and that ends in the 0 result.
				list = (List<ServiceBean>) ObjectMutualString.string2object(saved);
			}
			for (ServiceBean sb : list) {
				// Ids compare with TextUtils.equals, so two null ids count as the same item.
				if (TextUtils.equals(sb.getId(), bean.getId())) {
					return -1;
				}
			}
			list.add(bean);
			IApplication.getInstance().saveValue("history", ObjectMutualString.list2String(list));
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
