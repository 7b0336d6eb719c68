// Stand-in for the SwipeMenuListView library: builds the menu of one row type.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
