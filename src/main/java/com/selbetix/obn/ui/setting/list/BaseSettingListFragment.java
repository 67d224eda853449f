/*
 * An empty subclass of GridRecyclerFragment that adds no fields or behaviour of its own.
 */
package com.selbetix.obn.ui.setting.list;

import com.selbetix.obn.ui.base.grid.GridRecyclerFragment;

public class BaseSettingListFragment extends GridRecyclerFragment {

}
